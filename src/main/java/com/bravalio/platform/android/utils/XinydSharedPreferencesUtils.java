/*
 * Reads and writes string values in one private preferences file, reached through the application
 * context of Constant.activity, which must be set before any call.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalio.platform.android.Constant;

public class XinydSharedPreferencesUtils {
    private static final String NAME = "xinyd_sdk";

    private static SharedPreferences preferences() {
        return Constant.activity.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key) {
        // A key never saved reads as "" rather than null.
        return preferences().getString(key, "");
    }

    public static void saveStringValue(String key, String value) {
        // apply updates memory at once and writes to disk later, so an immediate read sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
