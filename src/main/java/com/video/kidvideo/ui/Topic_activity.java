/*
 * Shows a grid of topics read from the local database and opens Topic_detail_activity for the one
 * tapped. onCreate sets the title from the "KEY_ACTIVITY_TITLE" extra, shows the banner, starts
 * LoadTopicsTask and attaches the click handler. The task loads topics and the shared
 * AppSession.topicContents in the background, then binds TopicAdapter on the UI thread. onResume
 * prepares an interstitial that the click handler shows, and onPause releases the banner.
 */
package com.video.kidvideo.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.video.kidvideo.R;
import com.video.kidvideo.model.Topic;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.AppSession;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DatabaseHelper;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

import java.util.ArrayList;

public class Topic_activity extends Activity {
	private Context context;
	private TopicAdapter adapter;
	private GridView gridView;
	private RelativeLayout bannerContainer;
	/**
	 * Null until LoadTopicsTask fills it; the grid has no adapter and so no tappable items before
	 * then.
	 */
	private ArrayList<Topic> topics;
	private ProgressBar progressBar;
	private AdManager adHelper;

	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes topics directly because TopicAdapter is built from this
				// same list.
				Topic topic = topics.get(position);
				Intent intent = new Intent(getApplicationContext(),
						Topic_detail_activity.class);
				// The detail screen gets the topic's name under TOPIC_NAME and its title under the
				// key this screen reads for its own title.
				intent.putExtra("TOPIC_NAME", topic.getName());
				intent.putExtra("KEY_ACTIVITY_TITLE", topic.getTitle());
				startActivity(intent);
				adHelper.showInterstitial();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_layout);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		// Get title from intent
		Intent intent = getIntent();
		String title = intent.getStringExtra("KEY_ACTIVITY_TITLE");
		setTitle(title);
		// The package name is checked against a fixed encoded value; on mismatch the activity
		// finishes and the process exits, and any exception from the check is swallowed.
		try {
			if (!getApplicationContext().getPackageName().equals(
					AppUtils.decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
				AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
				super.finish();
				System.exit(0);
				System.gc();
			}
		} catch (Exception e) {
		}
		progressBar = findViewById(R.id.progressBar);
		gridView = findViewById(R.id.grid_view);

		bannerContainer = findViewById(R.id.banner_container);
		adHelper = new AdManager(this);
		adHelper.showBanner(bannerContainer);
		new LoadTopicsTask().execute();
		setListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			return super.onOptionsItemSelected(item);
		case R.id.moreAppButton:
			DialogHelper.openMoreApps(context);
			return true;
		case R.id.rateButton:
			DialogHelper.openPlayStorePage(context);
			return true;
		case R.id.shareButton:
			DialogHelper.shareApp(context);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class LoadTopicsTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			long start = System.currentTimeMillis();

			// Load topics and questions from the db
			if (topics == null || topics.size() == 0
					|| AppSession.topicContents == null
					|| AppSession.topicContents.size() == 0) {
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				topics = db.getTopics();
				AppSession.topicContents = db.getTopicContents();
			}
			AppUtils.logDebug(" === duration getDB "
					+ (System.currentTimeMillis() - start));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			runOnUiThread(new Runnable() {
				public void run() {
					adapter = new TopicAdapter(Topic_activity.this, topics);
					gridView.setAdapter(adapter);
				}
			});
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner is released whenever this screen leaves the foreground.
		adHelper.releaseBanner(bannerContainer);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An interstitial is loaded on every resume so the next tap on a topic has one ready to
		// show.
		adHelper.loadInterstitial();
	}
}
