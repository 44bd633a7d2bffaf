/*
 * Share links: recordShareOpenData keeps the last link the app was opened through and its source
 * (3: the attribution SDK's deferred deeplink) in shared preferences for later use.
 */
package com.bravalio.platform.android.login;

import android.net.Uri;

import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class XinydShareUtils {
    public static void recordShareOpenData(Uri uri, int source) {
        try {
            JSONObject data = new JSONObject();
            data.put("uri", uri.toString());
            data.put("source", source);
            XinydSharedPreferencesUtils.saveStringValue("share_open_data", data.toString());
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }
}
