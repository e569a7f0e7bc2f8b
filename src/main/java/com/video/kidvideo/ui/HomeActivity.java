/*
 * Main menu that opens the app's learning screens and offers share and rate links. onCreate calls
 * setupAds before setListeners because every menu tap calls showInterstitial on the AdManager
 * created there, and onResume reloads the interstitial on that same object. Each launch passes a
 * screen title under "KEY_ACTIVITY_TITLE" and starts a fresh InitTask to refresh the online config
 * off the UI thread. The video and more-apps entries check the network first and show an alert
 * instead when offline. Back asks for exit confirmation rather than closing at once.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.video.kidvideo.R;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

public class HomeActivity extends Activity {
    LinearLayout startLayout;
    LinearLayout videoLayout;
    LinearLayout lookChooseLayout;
    LinearLayout listenLayout;
    LinearLayout quizLayout;
    LinearLayout moreAppLayout;
    ImageView shareImage;
    ImageView rateImage;

    AdManager adHelper;

    /**
     * Starts the Mobile Ads SDK with an empty completion callback, so nothing waits for
     * initialization to finish. It then creates the AdManager that the click handlers and onResume
     * rely on.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
        });

        adHelper = new  AdManager(this);
    }

    /**
     * Runs AppUtils.fetchOnlineConfig on a background thread; the pre and post hooks do no extra
     * work. Because an AsyncTask instance can execute only once, each launch site creates a new
     * one.
     */
    private class InitTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            AppUtils.fetchOnlineConfig();

            return null;
        }

        protected void onPostExecute(String result) {
            HomeActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }
    }

    /**
     * Opens the store page with a plain view intent, leaving it to whichever app handles the https
     * link.
     */
    public void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.video.kidvideo"));
        startActivity(intent);
    }

    /**
     * Sends the store link as plain text through a chooser, so the user picks the target app each
     * time.
     */
    public void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.video.kidvideo");
        startActivity(Intent.createChooser(i, "Share to..."));
    }


    public void setListeners () {
        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Topic_activity.class);
                i.putExtra("KEY_ACTIVITY_TITLE", getString(R.string.mm_Start));
                startActivity(i);
                new InitTask().execute();

                // Each menu tap asks AdManager for an interstitial after starting the next screen.
                adHelper.showInterstitial();
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Video needs a connection, so when offline an alert is shown and no screen or
                // config task is started.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    DialogHelper.showConfirmDialog(HomeActivity.this, -1, -1, R.string.Alert_connecttion_message_to_watch_video);
                } else {
                    Intent i = new Intent(getApplicationContext(), Video_learning_activity.class);
                    i.putExtra("KEY_ACTIVITY_TITLE", getString(R.string.mm_VideoLearning));

                    startActivity(i);
                    new InitTask().execute();
                }

                // This call sits outside the if/else, so an interstitial is requested even when
                // the offline alert was shown instead.
                adHelper.showInterstitial();
            }
        });

        lookChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Look_and_choose_activity.class);
                i.putExtra("KEY_ACTIVITY_TITLE", getString(R.string.mm_LookAndChoose));

                startActivity(i);
                new InitTask().execute();

                adHelper.showInterstitial();
            }
        });

        listenLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Listen_and_guess_activity.class);
                i.putExtra("KEY_ACTIVITY_TITLE", getString(R.string.mm_ListenAndGuess));
                startActivity(i);
                new InitTask().execute();

                adHelper.showInterstitial();
            }
        });

        quizLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Quiz_activity.class);
                i.putExtra("KEY_ACTIVITY_TITLE", getString(R.string.mm_Quiz));
                startActivity(i);
                new InitTask().execute();

                adHelper.showInterstitial();
            }
        });

        moreAppLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(HomeActivity.this)) {
                    DialogHelper.showConfirmDialog(HomeActivity.this, -1, -1, R.string.Alert_connecttion_message_to_watch_moreApp);
                } else {
                    // Unlike the learning screens, this launch does not start an InitTask.
                    Intent i = new Intent(getApplicationContext(), MoreAppActivity.class);
                    i.putExtra("KEY_ACTIVITY_TITLE", getString(R.string.mm_MoreApp));

                    startActivity(i);
                }
                adHelper.showInterstitial();
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        rateImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
    }

    public void setupAds() {
        // The time is saved only when the stored value is zero or negative, so the first setup
        // records when ads began and later launches keep that original value.
        long timeShowAds = PrefsManager.getInstance().getValue("KEY_TIME_SHOW_ADS", Long.class);
        if (timeShowAds <= 0) {
            PrefsManager.getInstance().putValue("KEY_TIME_SHOW_ADS", System.currentTimeMillis());
        }

        initAds();
    }

    void findViews() {
        startLayout = findViewById(R.id.mm_start);
        videoLayout = findViewById(R.id.mm_video);
        moreAppLayout = findViewById(R.id.mm_MoreApp);
        lookChooseLayout = findViewById(R.id.mm_look_choose);
        listenLayout = findViewById(R.id.mm_listen);
        quizLayout = findViewById(R.id.mm_quiz);
        shareImage = findViewById(R.id.shareButton);
        rateImage = findViewById(R.id.rateButton);
    }

    @Override
    public void onBackPressed() {
    	// Counts one interstitial frame, then defers closing to the exit dialog instead of calling
    	// super.onBackPressed.
    	PrefsManager.getInstance().incrementInterstitialFrameCounter();
        DialogHelper.showExitDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup ads
        setupAds();

        // Views are bound only after setContentView. setListeners needs the fields from findViews
        // as well as adHelper from setupAds, so these three calls must stay in this order.
        setContentView(R.layout.home);
        findViews();
        setListeners();

        // The online config is also refreshed once when the menu is first created, not only after
        // taps.
        new InitTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the menu stays empty and the action_settings
        // branch below has nothing to match.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloads an interstitial every time the menu returns to view, so one is ready for the
        // next tap. adHelper already exists here because onCreate always runs before onResume.
        adHelper.loadInterstitial();
        super.onResume();
    }

}
