/*
 * Lists the video playlists (albums) in a ListView and opens VideosListActivity for the one
 * tapped. onCreate starts LoadAlbumsTask, which asks AppSession.getAlbums for the list off the UI
 * thread. On success the task binds the list through VideoLearningAdapter; on an empty or missing
 * result it shows a connection error dialog instead. A tap shows an interstitial, then either
 * warns that there is no network or starts the list screen with the album. Banner ads are shown in
 * onCreate and released in onPause, and an interstitial is loaded in each onResume.
 */
package com.video.kidvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.video.kidvideo.R;
import com.video.kidvideo.model.Album;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.AppSession;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

import java.util.ArrayList;

public class Video_learning_activity extends Activity {

    /**
     * Filled by LoadAlbumsTask in the background and read by the click handler; row positions
     * index into it.
     */
    private ArrayList<Album> albums;
    private VideoLearningAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    private Context activityContext;

    private AdManager adManager;
    private RelativeLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        super.onCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.video_learning);
        setTitle(getIntent().getStringExtra("KEY_ACTIVITY_TITLE"));


        // anti-hack check package name
        try {
            // Same package-name guard as the other screens: a mismatch with the decoded constant
            // finishes the activity and exits the process, and exceptions are ignored.
            if (!this.getApplicationContext().getPackageName().equals(com.video.kidvideo.util.AppUtils.decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
                com.video.kidvideo.util.AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
                super.finish();
                System.exit(0);
                System.gc();
            }
        } catch (Exception e) {
        }

        progressBar = findViewById(R.id.progressBar);
        listView = findViewById(R.id.list);
        // start fetch albums
        new LoadAlbumsTask().execute();
        // The click listener is set before any adapter exists, but rows appear only after
        // onPostExecute binds albums, so albums.get(position) is reached only after loading.
        setupItemClick();

        // banner ads
        bannerContainer = findViewById(R.id.banner_container);
        adManager = new AdManager(this);
        adManager.showBanner(bannerContainer);

    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The interstitial is requested before the network check, so it happens for every
                // tap, online or not.
                adManager.showInterstitial();

                // With no connection only a dialog appears, and the activity stays where it is.
                if (!AppUtils.isNetworkConnected(activityContext)) {
                    DialogHelper.showConfirmDialog(Video_learning_activity.this, -1, -1, R.string.Alert_connecttion_message_to_watch_video);
                } else {

                    Intent intent = new Intent(getApplicationContext(), VideosListActivity.class);
                    // POSITION carries the tapped row index alongside the album.
                    intent.putExtra("POSITION", position);
                    // The playlist object is passed whole under "TOPIC_NAME", which
                    // VideosListActivity reads back with getSerializableExtra. That requires
                    // Album to be Serializable.
                    intent.putExtra("TOPIC_NAME", albums.get(position));
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PrefsManager.getInstance().incrementInterstitialFrameCounter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * LoadAlbumsTask to fetch videos from online
     */
    private class LoadAlbumsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // Fetched only when no list is held yet. Two sources are passed to getAlbums, a
            // primary list and a mirror.
            if (albums == null || albums.size() == 0) {
                albums = AppSession.getAlbums(Video_learning_activity.this,
                        "https://lists.example/video_list_v2.txt",
                        "https://mirror.example/video_list_v2.txt?dl=1");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result from getAlbums ends here with the progress bar hidden and an
            // error dialog shown; the list is left without an adapter.
            if (albums == null || albums.size() == 0) {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showConfirmDialog(Video_learning_activity.this, -1, -1, R.string.Alert_error_connecttion_message);
                return;
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Binding happens on the UI thread; listView is looked up again by the same id
                    // before the adapter is set.
                    adapter = new VideoLearningAdapter(Video_learning_activity.this, albums);
                    listView = findViewById(R.id.list);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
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
            case android.R.id.home:
                // Runs onBackPressed, then continues into default and returns the superclass
                // result.
                onBackPressed();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the banner placed in bannerContainer during onCreate when the screen leaves the
        // foreground.
        adManager.releaseBanner(bannerContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.loadInterstitial();
    }
}
