/*
 * Stand-in for the YouTube player library (no registry serves it, and a player is a renderer):
 * only what YoutubePlayVideoActivity calls. The "player" shows the loaded video id as plain text.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** No developer key was given: the user can do nothing about it. */
    INVALID_DEVELOPER_KEY(false),
    /** The player service is missing: the user is offered to install it. */
    SERVICE_MISSING(true);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
