package com.miririx;

import android.app.Activity;
import android.app.AlertDialog;

public class NKUtil {

    /**
     * Shows an alert with one button. It may be called from any thread: the dialog is shown on
     * the activity's UI thread.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String message) {
        // Runs at once when already on the UI thread; otherwise it is queued to that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
