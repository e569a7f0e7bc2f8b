/*
 * Stand-in for the YouTube player library (no registry serves it, and a player is a renderer):
 * only what YoutubePlayVideoActivity calls. The "player" shows the loaded video id as plain text.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
