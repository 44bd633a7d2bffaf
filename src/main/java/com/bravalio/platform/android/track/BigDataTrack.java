/*
 * Game events for the platform's big-data tracking, posted on the io executor.
 */
package com.bravalio.platform.android.track;

import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydExecutors;

import java.util.HashMap;

/**
 * Builds the three event fields on the caller's thread, then posts them from the io executor, so
 * the call returns before any network work; eventId goes as its decimal text, e.g. 7 becomes "7".
 */
public class BigDataTrack {
    public static void logGameLoginEvent(String content, int eventId, String appVersion) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("event_id", String.valueOf(eventId));
        params.put("content", content);
        params.put("app_version", appVersion);
        XinydExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                // No listener is given, so nothing here reacts to how the request turns out.
                XinydNetwork.makeRequest(params, "apis/sdk/track_event", null);
            }
        });
    }
}
