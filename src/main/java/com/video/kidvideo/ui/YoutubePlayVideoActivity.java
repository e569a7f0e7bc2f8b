/*
 * Plays one YouTube video. onCreate reads the video address and the title from the launching
 * intent, then initializes the YouTubePlayerView with a key decoded from a Base64 constant, with
 * this activity as the listener that receives the outcome. On success the video id parsed from the
 * address is loaded, unless the player was restored. On a recoverable failure an error dialog
 * opens with request code 1, and onActivityResult initializes again when that request returns.
 * Opening the activity and leaving it with back each increment the interstitial counter in
 * PrefsManager.
 */
package com.video.kidvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.video.kidvideo.R;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.PrefsManager;
import com.video.kidvideo.util.YoutubeUrlParser;

public class YoutubePlayVideoActivity extends YouTubeBaseActivity implements OnInitializedListener {
	private YouTubePlayerView playerView;
	/**
	 * Decoded when the instance's fields are set up, and passed to both initialize calls.
	 */
	String developerKey = AppUtils.decodeBase64("QUl6YVN5QkZMQ2VGc0w2NjFmVXk0THd1bUphbTRhSzJqZkJWMXpr");
	String videoUrl;
	
	private Provider getPlayerView() {
		return findViewById(R.id.youtubeplayerview);
	}

	@Override
	public void onInitializationFailure(Provider provider,
			YouTubeInitializationResult errorReason) {
		// Request code 1 must match the check in onActivityResult, which retries initialization
		// whatever result code the dialog returns.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, 1).show();
		} else {
			// The error_player string is used as a format pattern, with the failure reason filled
			// in.
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// When wasRestored is true, the player keeps its saved state, so the video is not loaded
		// again.
		if (!wasRestored) {
			String videoId = YoutubeUrlParser.extractVideoId(videoUrl);
			player.loadVideo(videoId);
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
			player.b(true);
			player.c(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 1) {
			getPlayerView().initialize(developerKey, this);
		}
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
    }

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.youtubeplayer);
		getActionBar().hide();
		
		//Anti hack
		try {
			Context context = getApplicationContext();
			String currentPackageName = context.getPackageName();
			// The running package name is compared with a name decoded from a Base64 constant; on
			// a mismatch the activity finishes and the process exits. Any exception thrown by the
			// check is swallowed, and startup goes on.
			if(!currentPackageName.equals(AppUtils.decodeBase64("Y29tLnZpZGVvLmtpZHZpZGVv"))) {
				AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
				super.finish();
				System.exit(0);
				System.gc();
			}
		} catch(Exception e) {
		}
		
		Intent intent = getIntent();
		// videoUrl must be set before initialize runs, because onInitializationSuccess parses it;
		// a missing "url" extra leaves it null.
		videoUrl = intent.getStringExtra("url");
		String activity_title = intent.getStringExtra("KEY_ACTIVITY_TITLE");
		setTitle(activity_title);
		
		playerView = findViewById(R.id.youtubeplayerview);
		// Initialization is asynchronous and reports back through the listener methods above.
		playerView.initialize(developerKey, this);
		
		// Counted once per creation here and once more on back, so a single viewing adds two to
		// the counter.
		PrefsManager.getInstance().incrementInterstitialFrameCounter();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
}
