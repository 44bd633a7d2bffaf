/*
 * Gives Robolectric's device an Android id and a package signature. It then starts the
 * PlatformServer on the port taken from the platform_url string resource and builds whatever
 * activity the launcher intent names. It checks four things: the content is a focused
 * UnityPlayerWrapper; the static Constant fields hold the activity, package, game id, device id,
 * version, platform URL and Google client id; Play Games reports it started; and exactly one
 * anti-cheat data_push request, whose deciphered sig is not empty, reached the server. The server
 * is stopped in finally, so it stops even when an assertion fails.
 */
package com.zentatec.stoneage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;

import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import platformserver.AntiSpamEndpoints;
import platformserver.PlatformServer;

/**
 * The app's start as a user starts it: the launcher intent, the platform server stand-in on the
 * port platform_url names, and a screenshot of the window in target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartShowsTheGameViewWithConstantFilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device always has one; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // and an installed app is always signed
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        // The signing info is set on the package info the shadow package manager keeps for this
        // app, so a lookup of the package's signatures finds this one certificate.
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("308201a2a003020102")});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signingInfo;
        // The string is found by name through getIdentifier. The server listens on that URL's
        // port, so requests the app sends to platform_url reach it.
        String platformUrl = app.getString(app.getResources().getIdentifier("platform_url", "string", app.getPackageName()));
        PlatformServer server = new PlatformServer(URI.create(platformUrl).getPort()).start();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class is loaded by name from the launch intent's component, so the test
            // follows the manifest's launcher entry instead of naming a class.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(content instanceof UnityPlayerWrapper);
            assertTrue(content.hasFocus());
            assertEquals("Game view", activity.findViewById(R.id.unitySurfaceView).getContentDescription());
            assertEquals(activity, Constant.activity);
            assertEquals("com.zentatec.stoneage", Constant.packageName);
            assertEquals(107, Constant.gameID);
            // Equals the ANDROID_ID written above, showing deviceID is read from Settings.Secure.
            assertEquals("9774d56d682e549c", Constant.deviceID);
            assertEquals("2.2.904", Constant.appVersion);
            assertEquals(platformUrl, Constant.balancePlatformURL);
            assertTrue(Constant.googleClientID.endsWith(".apps.googleusercontent.com"));
            // the SDK parts it starts: Play Games, and the anti-cheat upload that reaches the server
            assertTrue(GooglePlayGamesHelperNew.isInitSuccess());
            // The upload arrives from another thread, so the test polls up to 400 times with 25 ms
            // sleeps, about 10 seconds in all. It stops as soon as one request is recorded.
            for (int i = 0; i < 400 && server.requests("apis/sdk_new/anticheat/data_push").isEmpty(); i++) {
                Thread.sleep(25);
            }
            // Exactly one: a second upload made during start would also fail this.
            assertEquals(1, server.requests("apis/sdk_new/anticheat/data_push").size());
            // sig arrives enciphered: the certificate's hashes are inside
            String sig = AntiSpamEndpoints.decipher(server.requests("apis/sdk_new/anticheat/data_push").get(0).get("sig"));
            assertFalse(sig.isEmpty());

            View window = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode is
            // what makes draw render real pixels into it.
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            // FileOutputStream throws if the target directory does not exist under the working
            // directory.
            try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
