/*
 * Shows the videos of one playlist, remembers which ones were opened, and starts
 * YoutubePlayVideoActivity for a tapped row. onCreate reads the Album passed under TOPIC_NAME,
 * keeps its name and two links, and starts LoadVideosTask. That task downloads the playlist JSON
 * from the primary link or the backup, builds one row map per usable item, and loads the album's
 * played flags from a file. onPostExecute binds the rows and flags to VideoListAdapter. A tap sets
 * that row's flag to "1", writes the flags back and records lastPlayedIndex, which onResume uses
 * to redraw the list once the player returns. PreloadTask fetches online config in parallel.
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
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosListActivity extends Activity {
    /**
     * Row maps with the keys thumb_url, title and url, appended only for items that parse fully.
     */
    ArrayList<HashMap<String, String>> videoItems = new ArrayList<HashMap<String, String>>();
    VideoListAdapter adapter;
    private ProgressBar progressBar;
    ListView listView;
    String primaryUrl, backupUrl;
    /**
     * Static, so the album key, flags and last played row outlive this instance and are shared by
     * every VideosListActivity.
     */
    static String albumKey;
    /**
     * One entry per playlist item: "1" once opened, and "" for each entry when no saved flags are
     * returned. Stored under the album name.
     */
    static String playedFlags[];
    /**
     * Aligned with videoItems by row position, so the URL and title of row n sit at index n.
     */
    String videoUrls[];
    String videoTitles[];
    Album album;
    /**
     * -1 means no video has been opened since the last redraw; any other value makes onResume
     * refresh the adapter.
     */
    static int lastPlayedIndex = -1;
    private Context activityContext = this;

    AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;
        setContentView(R.layout.video_list);
        progressBar = findViewById(R.id.progressBar);
        getActionBar().setHomeButtonEnabled(true);

        // anti-hack check package name
        try {
            if (!this
                    .getApplicationContext()
                    .getPackageName()
                    .equals(com.video.kidvideo.util.AppUtils
                            .decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
                com.video.kidvideo.util.AppUtils
                        .logDebug(" @@@@ anti hack: wrong when check package Name");
                super.finish();
                System.exit(0);
                System.gc();
            }
        } catch (Exception e) {
        }

        // The Album arrives under the TOPIC_NAME key; its name becomes both the title and the file
        // key for the played flags.
        album = (Album) getIntent().getSerializableExtra(
                "TOPIC_NAME");
        setTitle(album.getName());
        albumKey = album.getName();
        primaryUrl = album.getLink();
        backupUrl = album.getLinkBackup();

        listView = findViewById(R.id.listVideo);

        // start fetch videos list
        new LoadVideosTask().execute();
        // fetch online config
        new PreloadTask().execute();

        // banner ads
        RelativeLayout container = findViewById(R.id.banner_container);
        adManager = new AdManager(this);
        adManager.showBanner(container);

        // set on click listener
        setupItemClick();
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                adManager.showInterstitial();
                playedFlags[position] = "1";
                AppUtils.writeLinesToFile(activityContext, albumKey.trim(),
                        playedFlags);
                // Recorded so that onResume, after the player closes, redraws the list with the
                // new mark.
                lastPlayedIndex = position;
                Intent intent = new Intent(getApplicationContext(),
                        YoutubePlayVideoActivity.class);
                // The player receives the watch URL built from the video id, and the row title as
                // its screen title.
                intent.putExtra("url", videoUrls[position]);
                intent.putExtra("KEY_ACTIVITY_TITLE",
                        videoTitles[position]);
                startActivity(intent);
            }
        });
    }

    /**
     * Redraws the list only after a video was opened, once the list has loaded. It then resets the
     * marker so later resumes skip the redraw.
     */
    public void refreshAdapter() {
        if (lastPlayedIndex != -1 && adapter != null) {
            adapter.notifyDataSetChanged();
            lastPlayedIndex = -1;
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.logDebug("\n============= onBackPressed");
        super.onBackPressed();
        PrefsManager.getInstance()
                .incrementInterstitialFrameCounter();
        if (adapter != null) {
            // adapter.refresh runs only once the list has been bound; before that only the counter
            // changes.
            adapter.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void onResume() {
        super.onResume();
        adManager.loadInterstitial();
        // refreshAdapter also checks adapter, so lastPlayedIndex stays set until a resume happens
        // with the list already bound.
        if (lastPlayedIndex != -1) {
            refreshAdapter();
        }
    }

    private class LoadVideosTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            long t1 = System.currentTimeMillis();

            JSONObject jObject;

            // get data from url, falling back to the backup url
            try {
                String jsonString = new String();
                jObject = new JSONObject();

                try {
                    // The primary link is tried first. A failure in fetching it or in parsing its
                    // text as JSON falls back to the backup link. If that also fails, the task
                    // returns at once and leaves videoItems empty, so onPostExecute shows the
                    // error dialog.
                    jsonString = AppUtils.fetchUrl(primaryUrl.trim());
                    jObject = new JSONObject(jsonString);
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        jsonString = AppUtils.fetchUrl(backupUrl.trim());
                        jObject = new JSONObject(jsonString);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return null;
                    }
                }

                // Expects items[].snippet with title, resourceId.videoId and
                // thumbnails.maxres.url. An item missing any of these is left out of videoItems.
                // videoUrls and videoTitles are filled in list order, so a row's position indexes
                // them, and the slots after the last kept item stay null.
                JSONArray items = jObject.getJSONArray("items");
                // Arrays are sized to the full item count. Example: with three items where the
                // second lacks thumbnails.maxres, rows 0 and 1 take items 0 and 2, and index 2 of
                // both arrays stays null.
                videoUrls = new String[items.length()];
                videoTitles = new String[items.length()];

                // loop through each item and extract videoId and title
                for (int i = 0; i < items.length(); i++) {
                    try {
                        JSONObject item = items.getJSONObject(i);
                        JSONObject snippet = item.getJSONObject("snippet");
                        JSONObject resourceId = snippet
                                .getJSONObject("resourceId");
                        String title = item.getJSONObject("snippet")
                                .getString("title");
                        String videoId = resourceId.getString("videoId");
                        String urlThumbnail = item.getJSONObject("snippet")
                                .getJSONObject("thumbnails")
                                .getJSONObject("maxres").getString("url");
                        String url = "https://www.youtube.com/watch?v="
                                + videoId;
                        // videoItems.size() is the index this row will take once added, which
                        // keeps the arrays aligned with rows. Every value is read before these
                        // writes, so a failing item writes nothing.
                        videoUrls[videoItems.size()] = url;
                        videoTitles[videoItems.size()] = title;

                        // construct map and add it to a list
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("thumb_url", urlThumbnail);
                        map.put("title", title);
                        map.put("url", videoUrls[videoItems.size()]);
                        videoItems.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Loads the saved flags for this album, sized to the item count. When none are
                // returned, a fresh array of empty strings of that length is used. Flag positions
                // follow row positions, as the click handler writes them.
                playedFlags = AppUtils.readLinesFromFile(activityContext,
                        albumKey.trim(), videoUrls.length);

                if (playedFlags == null) {
                    playedFlags = new String[videoUrls.length];
                    for (int i = 0; i < playedFlags.length; i++) {
                        playedFlags[i] = "";

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            AppUtils.logDebug(" === duration getPlayList "
                    + (System.currentTimeMillis() - t1));

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // videoItems is never null here; an empty list means both links failed or no item
            // parsed.
            if (videoItems == null || videoItems.size() == 0) {
                DialogHelper.showConfirmDialog(VideosListActivity.this, -1, -1, R.string.Alert_error_connecttion_message);
                progressBar.setVisibility(View.GONE);
                return;
            } else {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Binding runs on the UI thread; the adapter receives the row maps and the
                        // played flags together.
                        adapter = new VideoListAdapter(VideosListActivity.this,
                                videoItems, playedFlags);
                        listView = findViewById(R.id.listVideo);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private class PreloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Downloads online config on a background thread; this screen does not use the result.
            AppUtils.fetchOnlineConfig();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
