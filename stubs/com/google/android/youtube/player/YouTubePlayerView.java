/*
 * Stand-in for the YouTube player library (no registry serves it, and a player is a renderer):
 * only what YoutubePlayVideoActivity calls. The "player" shows the loaded video id as plain text.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    private final Player player = new Player();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers the listener at once: a player for a given key, else the failure. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
        } else {
            listener.onInitializationSuccess(this, player, false);
        }
    }

    private class Player implements YouTubePlayer {
        boolean b;
        boolean c;
        PlayerStyle style;

        @Override
        public void loadVideo(String videoId) {
            setText(videoId);
        }

        @Override
        public void b(boolean value) {
            b = value;
        }

        @Override
        public void c(boolean value) {
            c = value;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }
    }
}
