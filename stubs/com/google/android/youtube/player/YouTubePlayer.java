/*
 * Stand-in for the YouTube player library (no registry serves it, and a player is a renderer):
 * only what YoutubePlayVideoActivity calls. The "player" shows the loaded video id as plain text.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Loads the video of this id. */
    void loadVideo(String videoId);

    void b(boolean value);

    void c(boolean value);

    void setPlayerStyle(PlayerStyle style);

    enum PlayerStyle {
        DEFAULT
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
