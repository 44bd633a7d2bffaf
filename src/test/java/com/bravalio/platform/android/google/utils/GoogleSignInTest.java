/*
 * Drives the Play Games and Google sign-in helpers against the local server. Every listener
 * callback pushes one object into a bounded queue: a parameter map on success, the error code on
 * failure, "canceled" on cancel, or an array for the popup check. next() drains that queue while
 * idling the main looper. setUp turns off the framework credential service and clears the helper's
 * private static fields by reflection, so each test starts uninitialised.
 */
package com.bravalio.platform.android.google.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bravalio.platform.android.TestPlatform;
import com.bravalio.platform.android.XinydInterface;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    private Activity activity;
    /**
     * Holds up to four results; ArrayBlockingQueue.add throws IllegalStateException if a fifth
     * arrives before any is taken.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

    private final XinydInterface.onThirdPartyLoginListener loginListener = new XinydInterface.onThirdPartyLoginListener() {
        public void onSuccessed(HashMap<String, String> params) { results.add(params); }
        public void onFailed(int errorCode, String errorMessage) { results.add(errorCode); }
        public void onCanceled() { results.add("canceled"); }
    };

    /**
     * Keeps popType, loginType and gpgInfo in that order and drops lastUser.
     */
    private final XinydInterface.onCheckGpgListener gpgListener = (popType, loginType, gpgInfo, lastUser) ->
            results.add(new Object[]{popType, loginType, gpgInfo});

    @Before
    public void setUp() throws Exception {
        // this device has no framework credential service: Credential Manager takes the provider
        // the manifest names, as it does before Android 14
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        activity = TestPlatform.start();
        // a fresh process: the helper's static state from an earlier test is gone
        for (String name : new String[]{"initSuccess", "curPlayer", "gamesSignInClient"}) {
            Field field = GooglePlayGamesHelperNew.class.getDeclaredField(name);
            field.setAccessible(true);
            // initSuccess is a flag reset to false; curPlayer and gamesSignInClient are reset to
            // null.
            field.set(null, name.equals("initSuccess") ? false : null);
        }
    }

    @After
    public void tearDown() {
        TestPlatform.stop();
    }

    /** Runs the main looper until a result arrives, at most 10 s. */
    private Object next() throws InterruptedException {
        // Up to 200 rounds of idling plus a 50 ms poll bound the wait at about ten seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    @Test
    public void playGamesLoginSignsInAndTradesTheCode() throws Exception {
        GooglePlayGamesHelperNew.initGamsSDK(activity);
        GooglePlayGamesHelperNew.initSignInClient(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any login the helper reports an empty player id rather than null.
        assertEquals("", GooglePlayGamesHelperNew.getCurrentPlayerId());

        GooglePlayGamesHelperNew.login(loginListener);
        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) next();
        assertEquals("a_7461823950124", params.get("tp_user_id"));
        assertEquals("Stone Player", params.get("tp_nickname"));
        // The first login succeeds with a 32-character tp_token. The server saw the code exchange,
        // with tp_code "gpg".
        assertEquals(32, params.get("tp_token").length());
        assertFalse(params.get("token_for_business").isEmpty());
        assertEquals("gpg", TestPlatform.server.requests("apis/sdk/get_third_token_by_code").get(0).get("tp_code"));

        // the token server can't be reached: the login fails rather than passing an empty token
        TestPlatform.server.stop();
        // With the server stopped the code exchange fails, and the listener gets -1 instead of a
        // success with an empty token.
        GooglePlayGamesHelperNew.login(loginListener);
        assertEquals(-1, next());
    }

    @Test
    public void checkGpgPopupAsksTheServerUntilThePlayerIdIsSaved() throws Exception {
        // the player signed in on an earlier run: initSignInClient finds them
        PlayGamesSdk.initialize(activity);
        // Signing in before the helper is initialised gives initSignInClient an already signed-in
        // player to find.
        PlayGames.getGamesSignInClient(activity).signIn();
        GooglePlayGamesHelperNew.initGamsSDK(activity);
        GooglePlayGamesHelperNew.initSignInClient(activity);
        shadowOf(Looper.getMainLooper()).idle();

        GooglePlayGamesHelperNew.checkGpgPopup("CHECK", gpgListener);
        // The first check answers no_pop with gpg_login. The second offers gpg_account with the
        // player's profile as gpgInfo.
        Object[] first = (Object[]) next();
        assertEquals("no_pop", first[0]);
        assertEquals("gpg_login", first[1]);
        // the server has seen this player id now: it offers the account
        GooglePlayGamesHelperNew.checkGpgPopup("CHECK", gpgListener);
        Object[] second = (Object[]) next();
        assertEquals("gpg_account", second[0]);
        assertEquals("Stone Player", ((JSONObject) second[2]).getString("tp_nickname"));

        GooglePlayGamesHelperNew.savePgsId();
        // After savePgsId the check answers auto_login with no gpgInfo.
        GooglePlayGamesHelperNew.checkGpgPopup("CHECK", gpgListener);
        Object[] third = (Object[]) next();
        assertEquals("auto_login", third[1]);
        assertNull(third[2]);
        // The server count stays at two, so the check after savePgsId was answered without a
        // request.
        assertEquals(2, TestPlatform.server.requests("apis/sdk/check_gpg_popup").size());
    }

    @Test
    public void playGamesLoginBeforeInitFails() throws Exception {
        // With initSuccess reset and no init call, login reports -1.
        GooglePlayGamesHelperNew.login(loginListener);
        assertEquals(-1, next());
    }

    @Test
    public void googleLoginReachesTheCredential() throws Exception {
        GoogleLoginHelperNew.initGoogleSignIn(activity);
        GoogleLoginHelperNew.login(loginListener);
        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) next();
        assertEquals("stone.player@example.com", params.get("tp_user_id"));
        assertEquals("Stone Player", params.get("tp_nickname"));
        // tp_token is a JWT: its middle, dot-separated part decodes from base64url to the JSON
        // claims, whose aud must equal the web client id.
        String claims = new String(Base64.getUrlDecoder().decode(params.get("tp_token").split("\\.")[1]), StandardCharsets.UTF_8);
        assertEquals(activity.getString(com.zentatec.stoneage.sdk.R.string.default_web_client_id),
                new JSONObject(claims).getString("aud"));

        // a device without the Google sign-in provider: the listener hears the failure
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).services = null;
        GoogleLoginHelperNew.initGoogleSignIn(activity);
        GoogleLoginHelperNew.login(loginListener);
        assertEquals(-1, next());
    }
}
