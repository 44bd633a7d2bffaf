/*
 * Stand-in for AppsFlyer's AppsFlyerLib (not served here): what the deep-link response handler
 * AppsFlyerLib$4 reaches. cacheValue keeps a value in the SDK's shared preferences;
 * attributionListener is the app's conversion listener; access$2500 hands a deep link's
 * attribution to it. Named classes only: an anonymous class here would take the handler's name.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    static AppsFlyerConversionListener attributionListener;

    static void cacheValue(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @SuppressWarnings("unchecked")
    static void access$2500(Map attribution) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(attribution);
        }
    }
}
