/*
 * Checks the Adjust wrapper against the local platform server and Robolectric's captured log.
 * setUp initialises the wrapper as the app's start does. Each test then drives a deep link or a
 * privacy call and reads the result back from the server's recorded requests, shared preferences
 * or the messages logged under the "Adjust" tag. Uploads finish on background threads, so the
 * tests poll with waitUntil after idling the main looper.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XinydAdjustTest {
    /**
     * The device-info endpoint; its recorded requests carry the attribution upload as a JSON
     * string in the aj_data field.
     */
    private static final String UPDATE = "apis/sdk/update_device_info";

    @Before
    public void setUp() throws Exception {
        TestPlatform.start();
        XinydConfig.isGetGamePackageInfoFinished = true;
        // As the app's start calls it.
        XinydAdjust.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPlatform.stop();
    }

    @Test
    public void startInitializesAdjustWithThePackagesToken() {
        // The token and environment logged by init come from this package's configuration. The new
        // activity built afterwards runs the lifecycle that logs "session resumed".
        assertTrue(adjustLog(), adjustLog().contains("initSdk appToken=ADJUST_APP_TOKEN_06 environment=production"));
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(adjustLog(), adjustLog().contains("session resumed"));
    }

    @Test
    public void handledDeeplinkUploadsItsAttributionAndStoresTheAdjustId() throws Exception {
        XinydAdjust.handleDeeplink(Uri.parse("stoneage://open?adj_t=abc123&adj_campaign=spring&adj_adgroup=eu&adj_creative=banner1"));
        // handleDeeplink posts its work to the main looper, and idling runs that work before the
        // upload is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        // The upload is sent off the test thread, so the test polls for up to ten seconds until
        // the server has recorded it.
        waitUntil(() -> !TestPlatform.server.requests(UPDATE).isEmpty());
        // The adj_t, adj_campaign, adj_adgroup and adj_creative query parameters come back as
        // tracker_token, campaign, adgroup and creative in aj_data.
        JSONObject data = new JSONObject(TestPlatform.server.requests(UPDATE).get(0).get("aj_data"));
        assertEquals("abc123", data.getString("tracker_token"));
        assertEquals("spring", data.getString("campaign"));
        assertEquals("eu", data.getString("adgroup"));
        assertEquals("banner1", data.getString("creative"));
        String adjustId = data.getString("adjust_id");
        // The uploaded adjust_id may reach shared preferences later than the request, so the test
        // waits for it before comparing it with getAdjustId.
        waitUntil(() -> adjustId.equals(XinydSharedPreferencesUtils.getStringValue("adjust_id")));
        assertEquals(adjustId, XinydAdjust.getAdjustId());
    }

    @Test
    public void deferredDeeplinkStoresAndUploadsOnlyADeepLinkValue() throws Exception {
        XinydAdjust.handleDeeplink(Uri.parse("stoneage://share?from=friend"));
        shadowOf(Looper.getMainLooper()).idle();
        // A link with neither adj_ parameters nor deep_link_value is only saved as
        // share_open_data, holding the full URI and the source value 3.
        JSONObject open = new JSONObject(XinydSharedPreferencesUtils.getStringValue("share_open_data"));
        assertEquals("stoneage://share?from=friend", open.getString("uri"));
        assertEquals(3, open.getInt("source"));

        // Only this second link, carrying deep_link_value, triggers an upload, so the server holds
        // exactly one request and the first link sent none.
        XinydAdjust.handleDeeplink(Uri.parse("stoneage://share?deep_link_value=guild_42"));
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !TestPlatform.server.requests(UPDATE).isEmpty());
        assertEquals("guild_42", XinydFileUtils.getAppsFlyerDeeplinkValue());
        List<PlatformServer.Request> uploads = TestPlatform.server.requests(UPDATE);
        assertEquals(1, uploads.size());
        assertEquals("guild_42", new JSONObject(uploads.get(0).get("aj_data")).getString("deep_link_value"));
    }

    @Test
    public void privacyStatusGrantsBothOutsideTheEea() {
        // The arguments map to eea, ad_user_data and ad_personalization. Outside the EEA, though,
        // all-false arguments still log both grants as 1. Inside it, (true, false, true) gives
        // eea=1, ad_user_data=0 and ad_personalization=1.
        XinydAdjust.setPrivacyStatus(false, false, false);
        assertTrue(adjustLog(), adjustLog().contains("{google_dma={eea=0, ad_user_data=1, ad_personalization=1}}"));
        XinydAdjust.setPrivacyStatus(true, false, true);
        assertTrue(adjustLog(), adjustLog().contains("{google_dma={eea=1, ad_user_data=0, ad_personalization=1}}"));
    }

    /**
     * Joins every message logged under the "Adjust" tag, one per line, so a contains check can
     * match any earlier call. The same text serves as the assertion message.
     */
    private static String adjustLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /**
     * Polls every 20 ms for up to ten seconds without running the main looper, so it only suits
     * conditions met on other threads. The final assert turns a timeout into a "timed out"
     * failure.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
