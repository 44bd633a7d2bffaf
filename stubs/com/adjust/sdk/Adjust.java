/*
 * Stand-in for Adjust's Android SDK (com.adjust.sdk.Adjust, not served here): the calls the
 * platform makes, worked out on this device. initSdk keeps the config and its listeners. A
 * processed deeplink stands for the click the SDK would report: its adj_ parameters become the
 * attribution (kept in shared preferences and handed to the attribution listener when it changed)
 * and the link goes to the deferred-deeplink listener. The device id (adid) is made once and kept
 * in shared preferences. Events, global callback parameters and third-party sharing are kept and
 * logged under the tag "Adjust". Listeners are called on the main looper, as the SDK calls them.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static Context context;
    private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> events = new ArrayList<>();
    private static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        context = adjustConfig.context.getApplicationContext();
        Log.i(TAG, "initSdk appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment
                + " fbAppId=" + adjustConfig.fbAppId + " sendInBackground=" + adjustConfig.sendInBackground);
    }

    public static void processDeeplink(AdjustDeeplink deeplink, Context from) {
        if (context == null) {
            context = from.getApplicationContext();
        }
        Uri uri = deeplink.url;
        Log.i(TAG, "processDeeplink " + uri);
        AdjustConfig current = config;
        AdjustAttribution attribution = AdjustAttribution.fromDeeplink(uri);
        // A link with a tracker re-attributes the device; the listener hears only of a change.
        if (attribution != null && !attribution.toString().equals(String.valueOf(readAttribution()))) {
            preferences().edit().putString("attribution_link", uri.toString()).apply();
            Log.i(TAG, "attribution " + attribution);
            if (current != null && current.attributionChangedListener != null) {
                post(() -> current.attributionChangedListener.onAttributionChanged(attribution));
            }
        }
        if (current != null && current.deferredDeeplinkListener != null) {
            post(() -> Log.i(TAG, "deferred deeplink " + uri + ", SDK to open it: "
                    + current.deferredDeeplinkListener.launchReceivedDeeplink(uri)));
        }
    }

    public static void getAdid(OnAdidReadListener listener) {
        post(() -> listener.onAdidRead(readAdid()));
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        post(() -> listener.onAttributionRead(readAttribution()));
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        synchronized (globalCallbackParameters) {
            globalCallbackParameters.put(key, value);
            Log.i(TAG, "global callback parameters " + globalCallbackParameters);
        }
    }

    public static void trackEvent(AdjustEvent event) {
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, "event " + event + " global " + globalCallbackParameters);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        synchronized (thirdPartySharings) {
            thirdPartySharings.add(thirdPartySharing);
        }
        Log.i(TAG, "third-party sharing " + thirdPartySharing);
    }

    public static void onResume() {
        Log.i(TAG, "session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "session paused");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE);
    }

    /** The device id, made on first use; null before the SDK has a context. */
    private static String readAdid() {
        if (context == null) {
            return null;
        }
        synchronized (Adjust.class) {
            String adid = preferences().getString("adid", "");
            if (adid.isEmpty()) {
                adid = UUID.randomUUID().toString().replace("-", "");
                preferences().edit().putString("adid", adid).apply();
            }
            return adid;
        }
    }

    private static AdjustAttribution readAttribution() {
        String link = context == null ? null : preferences().getString("attribution_link", null);
        return link == null ? null : AdjustAttribution.fromDeeplink(Uri.parse(link));
    }
}
