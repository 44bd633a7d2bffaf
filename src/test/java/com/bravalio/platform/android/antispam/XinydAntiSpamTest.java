/*
 * Exercises the anti-spam module end to end against the local server. setUp starts the server and
 * then initialises SDKLog, CRCUtils and XinydAntiSpam in that order. The tests start the parameter
 * upload and inspect the pushed request, the warning dialog and the native tracer result. They
 * also check the push watchdog's track_event report and log file, and the CRC lookup over small
 * package files built on the fly. Results arrive through background threads and main-looper posts,
 * so await idles the looper between probes.
 */
package com.bravalio.platform.android.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.TestPlatform;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSigningInfo;

import platformserver.AntiSpamEndpoints;
import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XinydAntiSpamTest {
    /**
     * The anti-cheat push endpoint; first(PUSH) returns its earliest recorded request, or null
     * while there is none.
     */
    private static final String PUSH = "apis/sdk_new/anticheat/data_push";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestPlatform.start();
        // As the app's start does.
        SDKLog.init(activity);
        CRCUtils.getInstance().init(activity);
        XinydAntiSpam.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        TestPlatform.stop();
    }

    @Test
    public void uploadReachesServerAndAlertOpensWindow() throws Exception {
        byte[] cert = "signing certificate".getBytes(StandardCharsets.UTF_8);
        // SigningInfo has no public constructor, so Robolectric creates it. Its shadow gets the
        // same certificate as both current and past signature and is then attached to this
        // package's info.
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ShadowSigningInfo shadowSigningInfo = Shadow.extract(signingInfo);
        shadowSigningInfo.setSignatures(new Signature[]{new Signature(cert)});
        shadowSigningInfo.setPastSigningCertificates(new Signature[]{new Signature(cert)});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signingInfo;

        long before = System.currentTimeMillis();
        XinydAntiSpam.getInstance().uploadAntiSpamParams();
        PlatformServer.Request push = await(() -> first(PUSH));
        // The ts and sig fields arrive enciphered and AntiSpamEndpoints.decipher reverses that.
        // The timestamp must fall between the moment before the upload and now.
        long ts = Long.parseLong(AntiSpamEndpoints.decipher(push.get("ts")));
        assertTrue(ts >= before && ts <= System.currentTimeMillis());
        JSONObject sig = new JSONObject(AntiSpamEndpoints.decipher(push.get("sig")));
        // The expected md5 is the lower-case hex MD5 of the raw certificate bytes set above.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(cert)), sig.getString("md5"));

        // Unlike ts and sig, the android field is plain JSON and is parsed directly.
        JSONObject device = new JSONObject(push.get("android"));
        assertEquals(activity.getPackageName(), device.getString("package_name"));
        // The native check reads this process's status file.
        Matcher tracer = Pattern.compile("TracerPid:\\s*(\\d+)").matcher(Files.readString(Paths.get("/proc/self/status")));
        assertTrue(tracer.find());
        // Expected is_tracer is "false" when TracerPid is 0 and "true" for any other pid.
        String traced = String.valueOf(!"0".equals(tracer.group(1)));
        assertEquals(traced, new JSONObject(device.getString("debug_thread_extra")).getString("is_tracer"));
        // Robolectric keeps the app's files in a temporary folder, not under /data.
        assertEquals("true", device.getString("is_vap"));

        // The alert is posted to the main thread after the upload; await idles the looper until a
        // dialog exists.
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        // In the dialog's layout, child 1 holds the message text and child 2 is the control whose
        // click dismisses the dialog.
        ViewGroup window = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) window.getChildAt(1)).getText().toString().contains("a virtual environment"));
        assertTrue(dialog.isShowing());
        window.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());

        // test() logs the native tracer check under the antiSpamSDK tag, and its value must equal
        // the one uploaded earlier.
        XinydAntiSpam.getInstance().test();
        assertTrue(ShadowLog.getLogsForTag("antiSpamSDK").stream().anyMatch(log -> log.msg.equals("CheckTracerPid: " + traced)));
    }

    @Test
    public void watchdogReportsStalledTraceAndStaysSilentAfterUpload() throws Exception {
        // The first trace is never taken over; the upload takes over the second and finishes.
        XinydAntiSpam.startPushWatchdog();
        XinydAntiSpam.startPushWatchdog();
        // The upload takes over the second pending trace only, which leaves the first one stalled.
        XinydAntiSpam.getInstance().uploadAntiSpamParams();
        await(() -> first(PUSH));

        // await allows up to 20 seconds, longer than the 10-second check delay reported in
        // check_after_s.
        PlatformServer.Request report = await(() -> first("apis/sdk/track_event"));
        assertEquals("11001", report.get("event_id"));
        JSONObject content = new JSONObject(report.get("content"));
        assertEquals("not_entered", content.getString("step"));
        assertEquals(10, content.getInt("check_after_s"));
        // The finished trace's check runs right after on the same scheduler and sends nothing.
        Thread.sleep(1000);
        // Still exactly one track_event request: only the stalled trace is reported.
        assertEquals(1, TestPlatform.server.requests("apis/sdk/track_event").size());
        // The 60-second checks would outlive this test.
        ((ScheduledThreadPoolExecutor) XinydExecutors.scheduler()).getQueue().clear();

        // Flushes buffered log entries, passing 5000, before the file is read.
        SDKLog.flush(5000);
        File logDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The log sits under the external Downloads folder, or under the internal files folder
        // when no external folder is returned, at log_v3/sdk_log.txt.
        String log = Files.readString(new File(logDir == null ? activity.getFilesDir() : logDir, "log_v3/sdk_log.txt").toPath());
        assertTrue(log, log.contains("risk_push_watchdog") && log.contains("not_entered"));
    }

    @Test
    public void crcOfPackagedNativeLibrary() throws Exception {
        // The entry name uses the first supported ABI, which is the path whose CRC getAntiSpamCRC
        // is expected to report.
        String entry = "lib/" + Build.SUPPORTED_ABIS[0] + "/libAntiSpam.so";
        // Reads the built native library from java.library.path, so the packaged entry holds real
        // library bytes.
        byte[] library = Files.readAllBytes(Paths.get(System.getProperty("java.library.path"), "libAntiSpam.so"));
        File withLibrary = apk("with.apk", entry, library);
        // This package holds the same bytes under another file name, so the lookup must miss.
        File withoutLibrary = apk("without.apk", "lib/" + Build.SUPPORTED_ABIS[0] + "/libother.so", library);

        // Pointing the application's sourceDir at a built file makes getAntiSpamCRC read that file
        // as the installed package.
        activity.getApplicationInfo().sourceDir = withLibrary.getPath();
        JSONObject crc = new JSONObject(CRCUtils.getInstance().getAntiSpamCRC());
        try (ZipFile zip = new ZipFile(withLibrary)) {
            assertEquals(zip.getEntry(entry).getCrc(), crc.getLong(entry));
        }
        activity.getApplicationInfo().sourceDir = withoutLibrary.getPath();
        crc = new JSONObject(CRCUtils.getInstance().getAntiSpamCRC());
        // The result keeps one key per supported ABI, so a missing library shows up as "not found"
        // instead of being left out.
        assertEquals(Build.SUPPORTED_ABIS.length, crc.length());
        assertEquals("not found", crc.getString(entry));
        // the package is closed again once its entries are read
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().startsWith(activity.getCacheDir().getCanonicalPath()));
        }
    }

    /**
     * Builds a minimal zip with an empty AndroidManifest.xml followed by the given entry.
     * putNextEntry closes the previous entry, which is why the manifest stays empty.
     */
    private File apk(String name, String entry, byte[] data) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(data);
        }
        return file;
    }

    private static PlatformServer.Request first(String path) {
        List<PlatformServer.Request> requests = TestPlatform.server.requests(path);
        return requests.isEmpty() ? null : requests.get(0);
    }

    /** Idles the main looper until the probe answers, for up to 20 seconds. */
    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }
}
