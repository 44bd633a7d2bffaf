/*
 * Stand-in for AppsFlyer's AppsFlyerConversionListener: the app hears a deep link's attribution,
 * or why it could not be had.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
