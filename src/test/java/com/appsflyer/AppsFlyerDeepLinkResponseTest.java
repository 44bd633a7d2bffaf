/*
 * Tests a deep-link response callback built on a map with media_source "share" and campaign "old".
 * On success the callback merges the reply into that map, caches the result as JSON in shared
 * preferences and passes it to the static attribution listener. On error it reaches only a
 * listener that has been set. The listener is static, so tearDown clears it between tests.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerDeepLinkResponseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences cache = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    private final List<Object> heard = new ArrayList<>();
    /**
     * A HashMap copy, because maps made by Map.of cannot be changed.
     */
    private final Map<String, String> params = new HashMap<>(Map.of("media_source", "share", "campaign", "old"));
    private final AppsFlyerLib$4 response = new AppsFlyerLib$4(new AppsFlyerLib(), params, new WeakReference<>(context));

    private void listen() {
        AppsFlyerLib.attributionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attribution) {
                heard.add(attribution);
            }

            @Override
            public void onAttributionFailure(String error) {
                heard.add(error);
            }
        };
    }

    @After
    public void tearDown() {
        AppsFlyerLib.attributionListener = null;
    }

    @Test
    public void responseMergesCachesAndReachesTheListener() throws Exception {
        listen();
        // The reply's campaign "spring" replaces "old" and deep_link_value is added, so both the
        // listener's map and the cached JSON end up with three keys.
        response.onSuccess(Map.of("campaign", "spring", "deep_link_value", "guild_42"));
        Map<String, String> merged = Map.of("media_source", "share", "campaign", "spring", "deep_link_value", "guild_42");
        assertEquals(List.of(merged), heard);
        JSONObject cached = new JSONObject(cache.getString("deeplinkAttribution", ""));
        assertEquals(3, cached.length());
        assertEquals("spring", cached.getString("campaign"));
    }

    @Test
    public void errorIsReportedOnlyToAListener() throws Exception {
        // With no listener set, the error is dropped and nothing is written to the cache.
        response.onError("timeout");
        assertTrue(heard.isEmpty());
        assertTrue(cache.getAll().isEmpty());
        listen();
        // Once a listener exists, the error string is delivered to it and the unmerged params are
        // cached, so the cached campaign is still "old".
        response.onError("timeout");
        assertEquals(List.of("timeout"), heard);
        assertEquals("old", new JSONObject(cache.getString("deeplinkAttribution", "")).getString("campaign"));
    }
}
