/*
 * Shows one picture card at a time from the topic chosen by the caller, plays its sound, and lets
 * the user step through the cards with buttons or a horizontal swipe. onCreate reads the topic key
 * and starts LoadTopicTask. That task fills the shared AppSession.topicContents cache from
 * DatabaseHelper only when the cache is empty, then filters it by the key into items on the UI
 * thread. index and itemCount are shared by the click, swipe and loading code, and each move wraps
 * index around the ends before calling showItem, which redraws the card and plays its audio.
 * Banner and interstitial ads are driven through AdManager alongside these steps.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.video.kidvideo.R;
import com.video.kidvideo.model.TopicContent;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.AppSession;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DatabaseHelper;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

import java.util.ArrayList;
import java.util.Calendar;

public class Topic_detail_activity extends Activity {

    /**
     * Position of the card on screen within items; starts at 0 and is set back to 0 each time
     * loading finishes.
     */
    private int index = 0;
    private Context activityContext;
    /**
     * Null until LoadTopicTask finishes; showItem and playAudio return early while it is null.
     */
    private ArrayList<TopicContent> items;
    private ImageView nextButton;
    private ImageView backButton;
    private ImageView currentImage;
    private TextView nameText;
    private TextView idText;
    /**
     * Size of items, copied once after loading; it is both the wrap bound and the total in the
     * counter text.
     */
    private int itemCount;
    private ProgressBar progressBar;
    AdManager adManager;
    /**
     * X positions at finger down and finger up; their difference decides the swipe direction.
     */
    private float downX;
    private float upX;
    private String topicName;
    /**
     * Time in milliseconds of the last finger down, used to reject slow drags.
     */
    private long downTime;

    /**
     * create instance of activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_v2);
        getActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("KEY_ACTIVITY_TITLE"));

        // anti-hack check package name
        try {
            // Compares the running package name with a Base64-decoded constant; on a mismatch the
            // activity finishes and the process exits. Any exception thrown by the check is
            // swallowed, so the screen carries on loading.
            if (!this.getApplicationContext().getPackageName().equals(AppUtils.decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
                AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
                super.finish();
                System.exit(0);
                System.gc();
            }
        } catch (Exception e) {
        }

        // Key used as the filter value passed to AppSession.filterByKey once the questions are
        // loaded.
        topicName = getIntent().getStringExtra("TOPIC_NAME");
        progressBar = findViewById(R.id.progressBar);
        nextButton = findViewById(R.id.btnNext);
        backButton = findViewById(R.id.btnBack);
        currentImage = findViewById(R.id.current_item_image);
        nameText = findViewById(R.id.current_item_name);
        idText = findViewById(R.id.current_item_id);

        // start fetching and generate data
        new LoadTopicTask().execute();

        // Listeners are attached before the data arrives; taps in that window reach showItem and
        // playAudio, which return while items is null.
        setupListeners();

        // banner ads
        adManager = new AdManager(this);
        RelativeLayout container = findViewById(R.id.banner_container);
        // The banner goes into banner_container; interstitials are loaded in onResume and shown
        // from the button handlers.
        adManager.showBanner(container);
    }

    private void setupListeners() {
        currentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(index);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps forward: with itemCount 5, index 4 becomes 5, which is reset to 0.
                index++;
                if (index >= itemCount) {
                    index = 0;
                }
                showItem(index, itemCount);
                // Only the button paths request an interstitial; swipes change the card without
                // one.
                adManager.showInterstitial();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index--;
                if (index < 0) {
                    // Wraps backward: with itemCount 5, index 0 becomes -1 and is set to 4.
                    index = itemCount - 1;
                }
                showItem(index, itemCount);
                adManager.showInterstitial();
            }
        });

        // swipe left or right to change the item
        currentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Minimum horizontal travel in pixels for a gesture to count as a swipe.
                int threshHold = 150;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = Calendar.getInstance().getTimeInMillis();
                        downX = event.getX();
                        AppUtils.logDebug("current_item_image MotionEvent.ACTION_DOWN x " + downX);
                        break;
                    case MotionEvent.ACTION_UP:
                        long upTime = Calendar.getInstance().getTimeInMillis();
                        long diff = upTime - downTime;
                        upX = event.getX();
                        AppUtils.logDebug("current_item_image MotionEvent.ACTION_UP x " + upX);
                        // Example: down at x 300 and up at x 100 within 1200 ms gives deltaX_up
                        // -200, whose size exceeds 150, so the left-swipe branch moves to the next
                        // card. A drag of 100 pixels, or one lasting 1200 ms or more, changes
                        // nothing.
                        float deltaX_up = upX - downX;

                        if (deltaX_up > 0 && Math.abs(deltaX_up) > threshHold && diff < 1200) {
                            // swipe right
                            index--;
                            if (index < 0) {
                                index = itemCount - 1;
                            }
                            showItem(index, itemCount);
                        }

                        if (deltaX_up < 0 && Math.abs(deltaX_up) > threshHold && diff < 1200) {
                            // swipe left
                            index++;
                            if (index >= itemCount) {
                                index = 0;
                            }
                            showItem(index, itemCount);
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling,
                // including its click listener, still runs.
                return false;
            }
        });
    }

    /**
     * Plays the asset audiodata/<sound>.mp3 for the card at the given position, where the name
     * comes from TopicContent.getSound.
     */
    private void playAudio(int index) {
        // nothing to play while the words are still loading
        if (items == null) {
            return;
        }
        AppUtils.playAudioAsset(this, "audiodata",
                items.get(index).getSound() + ".mp3");
    }

    /**
     * Redraws the card at index. The icon name is looked up as a drawable in the
     * com.video.kidvideo package, and the title is shown. The counter is written as one-based
     * position over total, so index 2 of 5 shows "3/5". Then the card's sound is played.
     */
    private void showItem(int index, int itemCount) {
        // nothing to show while the words are still loading
        if (items == null) {
            return;
        }
        TopicContent item = items.get(index);
        int id = getResources().getIdentifier(item.getIcon(), "drawable",
                "com.video.kidvideo");
        currentImage.setImageResource(id);
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nameText.setText(item.getTitle());
        idText.setText((index + 1) + "/" + itemCount);
        playAudio(index);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Counts this exit in a counter kept by PrefsManager, after the activity has started
        // finishing.
        PrefsManager.getInstance().incrementInterstitialFrameCounter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.moreAppButton:
                DialogHelper.openMoreApps(activityContext);
                return true;
            case R.id.rateButton:
                DialogHelper.openPlayStorePage(activityContext);
                return true;
            case R.id.shareButton:
                DialogHelper.shareApp(activityContext);
                return true;
            // onBackPressed runs first, then control continues into default, which returns the
            // superclass result.
            case android.R.id.home:
                onBackPressed();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * LoadTopicTask to load the topic items from the database.
     */
    private class LoadTopicTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress bar
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            long t1 = System.currentTimeMillis();

            // Reads the database only when the shared cache is missing or empty. Later openings of
            // this screen, for any topic, therefore reuse the same full list and only filter it
            // again.
            if (AppSession.topicContents == null
                    || AppSession.topicContents.size() == 0) {
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                AppSession.topicContents = db.getAllTopicDetail();
            }

            AppUtils.logDebug(" === duration getDB "
                    + (System.currentTimeMillis() - t1));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the Runnable
            // at once and the first card is shown before the progress bar is hidden.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    index = 0;
                    // filterByKey narrows the cached list to the chosen topic; with index back at
                    // 0 the first card of that topic is shown and its sound plays.
                    items = AppSession.filterByKey(AppSession.topicContents, topicName);
                    itemCount = items.size();
                    showItem(index, itemCount);
                }
            });
            // hide progress bar
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks AdManager to load an interstitial each time the screen returns to the foreground,
        // ahead of the showInterstitial calls in the button handlers.
        adManager.loadInterstitial();
    }
}
