// Stand-in for the YouTube Android Player API: why a player could not be initialized.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The YouTube app is not installed. The user can fix this by installing it. */
    SERVICE_MISSING(true, "The YouTube app is missing. Install it to play videos."),
    /** Something went wrong inside the player service. */
    INTERNAL_ERROR(false, "The YouTube player could not start.");

    private final boolean userRecoverable;
    private final String message;

    YouTubeInitializationResult(boolean userRecoverable, String message) {
        this.userRecoverable = userRecoverable;
        this.message = message;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /** Returns a dialog, not yet shown, that tells the user what is wrong. */
    public Dialog getErrorDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public String toString() {
        return name() + ": " + message;
    }
}
