/*
 * Shows a short toast from any thread by posting it to the activity's UI thread; a null activity
 * means nothing is shown.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.widget.Toast;

public class XinydToastUtil {
    public static void showMessage(final Activity activity, final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
