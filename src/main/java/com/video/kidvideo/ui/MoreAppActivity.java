/*
 * Shows a list of other apps read from a remote JSON array, falling back to a second address when
 * the first fetch or parse fails. onCreate sets up the banner, sets the title from the
 * "KEY_ACTIVITY_TITLE" extra, attaches the row click handler and then starts LoadAppsTask. The
 * task fills appItems on the background thread, and its onPostExecute either shows an error dialog
 * when nothing was loaded or binds MoreAppsAdapter to the list. Tapping a row logs an event and
 * opens that row's "url" in a view intent, and leaving with back bumps the interstitial frame
 * counter in PrefsManager.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.video.kidvideo.MyApplication;
import com.video.kidvideo.R;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.DialogHelper;
import com.video.kidvideo.util.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends Activity {
	ListView listView;
	MoreAppsAdapter adapter;
	private ProgressBar progressBar;
	AdManager adHelper;

	/**
	 * Each map holds the string keys title, description, url and thumb_url; the background task
	 * fills it and the adapter and click handler read it, with rows only existing once
	 * onPostExecute has bound the adapter.
	 */
	ArrayList<HashMap<String, String>> appItems = new ArrayList<HashMap<String, String>>();
	JSONArray jsonApps = null;
	/**
	 * The primary address is tried first, and backupUrl is fetched only when that fetch or its
	 * JSON parse throws.
	 */
	String primaryUrl = "https://raw.githubusercontent.com/example-user/example-repo/master/more_app_json.xml";
	String backupUrl = "https://www.dropbox.com/s/example/more_app_json.xml?dl=1";

	@Override
	public void onBackPressed() {
		AppUtils.logDebug("\n============= onBackPressed");
		super.onBackPressed();
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app);
		getActionBar().setHomeButtonEnabled(true);
		progressBar = findViewById(R.id.progressBar);
		// The package name is compared with a fixed encoded value; on mismatch the activity
		// finishes and the process exits, and any exception raised by the check is ignored.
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
		// banner
		RelativeLayout bannerLayout = findViewById(R.id.banner_container);
		adHelper = new AdManager(this);
		adHelper.showBanner(bannerLayout);

		// Get title from intent
		Intent intent = getIntent();
		String title = intent.getStringExtra("KEY_ACTIVITY_TITLE");
		setTitle(title);
		
		// ================================
		// getting list view and attaching an onclick listener for item.
		// Tracking
		// ================================
		listView = findViewById(R.id.list);
		// attaching an onclick listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// onclick action.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes appItems directly, which lines up because the adapter is
				// built from that same list.
				MyApplication.getInstance().sendEvent(
						"category",
						"button click",
						"more app: "
								+ appItems.get(position).get(
										"title"));
				HashMap<String, String> app = appItems.get(position);
				// open the app's link
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(app.get("url")));
				startActivity(i);
			}
		});

		new LoadAppsTask().execute();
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class LoadAppsTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String content = new String();
			try {
				content = AppUtils.fetchUrl(primaryUrl);
				// A parse failure here lands in the same catch as a network failure, so malformed
				// content from the primary address also triggers the backup fetch.
				jsonApps = new JSONArray(content);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.logDebug(" ======== ERROR -> RETRY ======== ");
				try {
					content = AppUtils.fetchUrl(backupUrl);
					jsonApps = new JSONArray(content);
				} catch (Exception e1) {
					e1.printStackTrace();
					AppUtils.logDebug(" ======== ERROR ERROR ======== ");
				}
			}
			try {
				AppUtils.logDebug("======== json:" + content);
				// jsonApps stays null only when both attempts failed, which falls through to the
				// log-only branch and leaves appItems empty.
				if (jsonApps != null) {
					// looping through all apps and adding them to the list
					for (int i = 0; i < jsonApps.length(); i++) {
						JSONObject app;
						try {
							// An entry that is not a JSON object is skipped, and the loop goes on
							// with the next index.
							app = jsonApps.getJSONObject(i);
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						// Storing each json item in variable
						String title = app.getString("title");
						// A missing key here or on the title line throws, the outer catch takes
						// it, and the loop stops with the entries added so far kept.
						String description = app.getString("description");
						String url = app.getString("url");
						String thumbUrl = app.getString("thumb_url");
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put("title", title);
						map.put("description", description);
						map.put("url", url);
						map.put("thumb_url", thumbUrl);
						// adding HashList to ArrayList
						appItems.add(map);
					}
				} else {
					AppUtils.logWithTag("======== Albums: ", "null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// An empty list covers both failed fetches and an array with no usable entries, and
			// either case shows the connection error dialog instead of a list.
			if (appItems == null || appItems.size() == 0) {
				DialogHelper.showConfirmDialog(MoreAppActivity.this, -1, -1,
						R.string.Alert_error_connecttion_message);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						adapter = new MoreAppsAdapter(MoreAppActivity.this,
								appItems);
						listView = findViewById(R.id.list);
						listView.setAdapter(adapter);
					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
