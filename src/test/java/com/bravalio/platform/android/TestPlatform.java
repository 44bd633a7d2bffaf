/*
 * Starts the local platform server on a port the system picks, builds a Robolectric activity and
 * fills the SDK's static Constant fields so SDK requests go to that server. Call start before a
 * test and stop after it, because every test class reads the static server field.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import org.robolectric.Robolectric;

import platformserver.PlatformServer;

/** Test helper: the platform server stand-in on a free port and the SDK's Constant filled. */
public class TestPlatform {
    public static PlatformServer server;

    public static Activity start() throws Exception {
        server = new PlatformServer(0).start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.packageName = activity.getPackageName();
        Constant.gameID = 107;
        Constant.deviceID = "device-1";
        Constant.appVersion = "2.2.904";
        // server.port() gives the port actually bound after asking for port 0, so the base URL
        // matches the running server.
        Constant.balancePlatformURL = "http://127.0.0.1:" + server.port() + "/";
        Constant.googleClientID = activity.getString(com.zentatec.stoneage.sdk.R.string.default_web_client_id);
        return activity;
    }

    public static void stop() {
        server.stop();
    }
}
