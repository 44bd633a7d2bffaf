/*
 * Robolectric tests of the SDK's base services. TestPlatform starts an activity and a local
 * PlatformServer before each test and stops them after, and each request the SDK sends is read
 * back from that server by its path. The tests cover the SDK log file and its upload, file
 * trimming, crash capture and reporting, error reports with toasts, the executors, the file
 * helpers and signed uploads.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;

import com.bravalio.platform.android.log.CrashHandler;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydFileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SdkFoundationTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.stop();
    }

    /**
     * Polls up to 200 times at 25 ms each, about 5 s in all, then asserts, so a condition that
     * never turns true fails with the given message instead of hanging.
     */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The log file sits under the app's external Download files directory; the upload check later
     * expects it to have been deleted.
     */
    private File sdkLogFile() {
        return new File(activity.getExternalFilesDir("Download"), "log_v3/sdk_log.txt");
    }

    @Test
    public void sdkLogRecordsUnderItsHeadingAndUploadsForAnAllowedDevice() throws Exception {
        SDKLog.init(activity);
        SDKLog.writeTOFile("line one\nline two", SDKLog.LogLevel.LOG_LOGIN, SDKLog.Level.WARNING);
        // flush is called before the file is read, so the lines just written are in it.
        SDKLog.flush(2000);
        String[] lines = XinydFileUtils.readContentFromFile(sdkLogFile()).split("\n");
        // The first line is a header of field names joined by the |#) separator.
        assertTrue(lines[0].startsWith("project_id|#)category|#)type|#)"));
        // The category sdk_log, the package name and the type SDK_LOGIN_LOG, which comes from
        // LOG_LOGIN, lead the record.
        assertTrue(lines[1], lines[1].startsWith("sdk_log|#)" + activity.getPackageName() + "|#)SDK_LOGIN_LOG|#)"));
        // Field 5 is split out of the line itself, so this check accepts whatever that field holds
        // and pins the rest: the level, the message with its newline turned into <br>, and the
        // device id.
        assertTrue(lines[1], lines[1].endsWith("|#)warning|#)" + lines[1].split("\\|#\\)")[5] + "|#)line one<br>line two|#)device-1|#)"));

        // a device the server's log config does not list uploads nothing
        SDKLog.checkUploadLog();
        waitFor("config asked", () -> TestPlatform.server.requests("apis/sdk/get_sdk_log_config").size() == 1);
        // The pause gives any upload time to arrive before the test asserts that none was sent.
        Thread.sleep(300);
        assertTrue(TestPlatform.server.requests("apis/sdk/upload_sdk_logs_new").isEmpty());

        // The property is set across a restart of TestPlatform so that the new server lists
        // device-1 for log upload, and it is cleared right away so later tests start without it.
        System.setProperty("platform.logDevices", "device-1");
        TestPlatform.stop();
        TestPlatform.start();
        System.clearProperty("platform.logDevices");
        SDKLog.checkUploadLog();
        // The deletion of the device's config entry marks the end of the upload, so after it the
        // request's type, the log content and the removal of the local file are checked.
        waitFor("config deleted", () -> TestPlatform.server.requests("apis/sdk/del_sdk_log_config_device_id").size() == 1);
        PlatformServer.Request upload = TestPlatform.server.requests("apis/sdk/upload_sdk_logs_new").get(0);
        assertEquals("sdk", upload.get("type"));
        assertTrue(new String(upload.files.get("log_file"), StandardCharsets.UTF_8).contains("line one<br>line two"));
        assertFalse(sdkLogFile().exists());
    }

    @Test
    public void trimmingKeepsWholeLinesAfterThePrefix() throws Exception {
        File file = new File(activity.getFilesDir(), "trim.txt");
        XinydFileUtils.writeContentToFile(file, "aaaa\nbbbb\ncccc\n", false);
        // Of the 15 bytes "aaaa\nbbbb\ncccc\n", only the last line (5 bytes) fits within 7, since
        // the last two lines together need 10, so the result is the prefix followed by cccc.
        SDKLog.trimFileToSize(file, 7, "HEAD\n");
        assertEquals("HEAD\ncccc", XinydFileUtils.readContentFromFile(file));
        // A file that is already short, trimmed to a larger limit, stays as it is and gets no
        // second prefix.
        SDKLog.trimFileToSize(file, 100, "HEAD\n");
        assertEquals("HEAD\ncccc", XinydFileUtils.readContentFromFile(file));
    }

    @Test
    public void crashIsWrittenChainedAndReportedOnce() throws Exception {
        SDKLog.init(activity);
        AtomicInteger chained = new AtomicInteger();
        CrashHandler handler = CrashHandler.getInstance();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // mDefaultCrashHandler is swapped through reflection for a counter, so the test can see
        // the crash handed on exactly once; the finally block then sets the field to the thread's
        // current default handler.
        java.lang.reflect.Field field = CrashHandler.class.getDeclaredField("mDefaultCrashHandler");
        field.setAccessible(true);
        field.set(handler, (Thread.UncaughtExceptionHandler) (t, e) -> chained.incrementAndGet());
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            field.set(handler, previous);
        }
        assertEquals(1, chained.get());
        // The crash text is written to sdkcrash/crash.log under the app's files directory.
        File crashLog = new File(activity.getFilesDir(), "sdkcrash/crash.log");
        assertTrue(XinydFileUtils.readContentFromFile(crashLog).contains("IllegalStateException: boom"));

        handler.reportCrash();
        // The crash file's deletion is the signal that the report has been sent.
        waitFor("crash file deleted", () -> !crashLog.exists());
        PlatformServer.Request report = TestPlatform.server.requests("apis/sdk/receive_sdk_error_info_new").get(0);
        assertEquals("sdk_crash", report.get("type"));
        String message = new JSONArray(report.get("data")).getJSONObject(0).getString("message");
        // The reported message uses the same |#) fields as the SDK log, with the category crash,
        // the level error and newlines written as <br>.
        assertTrue(message, message.contains("|#)crash|#)") && message.contains("|#)error|#)") && message.contains("boom<br>"));
    }

    @Test
    public void errorReportToastsItsCodeAndWritesTheLog() throws Exception {
        SDKLog.init(activity);
        ReportConfig config = new ReportConfig();
        config.showToast = true;
        config.showErrorInfo = true;
        config.writeToFile = true;
        config.errorInfo = "timeout";
        config.errorCode = new ReportConfig.ErrorCode(12);
        SdkReport.reportSdkError(config);
        // The main looper is idled so that any toast that was posted is shown before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // With showErrorInfo set, the toast shows the error info followed by the code in brackets.
        assertEquals("timeout[12]", ShadowToast.getTextOfLatestToast());
        config.showErrorInfo = false;
        SdkReport.reportSdkError(config);
        shadowOf(Looper.getMainLooper()).idle();
        // Without showErrorInfo, the text falls back to "Unknown error" with the same code.
        assertEquals("Unknown error[12]", ShadowToast.getTextOfLatestToast());
        SDKLog.flush(2000);
        // writeToFile puts the report into the SDK log under the type SDK_OTHER_LOG.
        assertTrue(XinydFileUtils.readContentFromFile(sdkLogFile()).contains("|#)SDK_OTHER_LOG|#)"));

        // games 138, 170, 175 and 179 never toast
        ShadowToast.reset();
        Constant.gameID = 175;
        SdkReport.reportSdkError(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void errorInfoReachesTheServerAndTheListener() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "sdk_error");
        params.put("data", "[{\"message\":\"m\"}]");
        // Starts at -9 so that the assertion below proves the callback ran and set 0 for an
        // accepted report.
        int[] code = {-9};
        SdkReport.receiveSdkErrorInfo(params, (c, msg, data) -> code[0] = c);
        assertEquals(0, code[0]);
        assertEquals("sdk_error", TestPlatform.server.requests("apis/sdk/receive_sdk_error_info_new").get(0).get("type"));

        // a transport failure answers code 5 with no JSON
        Constant.balancePlatformURL = "http://127.0.0.1:1/";
        Object[] reply = new Object[2];
        SdkReport.receiveSdkErrorInfo(params, (c, msg, data) -> { reply[0] = c; reply[1] = data; });
        assertEquals(5, reply[0]);
        assertNull(reply[1]);
    }

    @Test
    public void executorsRunTasksAndSurviveAFailingOne() throws Exception {
        CountDownLatch done = new CountDownLatch(3);
        String[] names = new String[3];
        // The first task throws, and the next task on the same log executor must still run, so one
        // failing task does not stop later ones.
        XinydExecutors.log().execute(() -> { throw new IllegalStateException("task fails"); });
        XinydExecutors.log().execute(() -> { names[0] = Thread.currentThread().getName(); done.countDown(); });
        XinydExecutors.io().execute(() -> { names[1] = Thread.currentThread().getName(); done.countDown(); });
        XinydExecutors.scheduler().schedule(() -> { names[2] = Thread.currentThread().getName(); done.countDown(); }, 10, TimeUnit.MILLISECONDS);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Each executor names its threads with its own prefix, which shows which pool ran each
        // task.
        assertTrue(names[0].startsWith("xyd-log-"));
        assertTrue(names[1].startsWith("xyd-io-"));
        assertTrue(names[2].startsWith("xyd-scheduler-"));
    }

    @Test
    public void fileHelpersKeepTextPlayerInfoArticlesAndDeeplinks() throws Exception {
        File file = new File(activity.getFilesDir(), "text.txt");
        XinydFileUtils.writeContentToFile(file, "a\r\nb\n", false);
        XinydFileUtils.writeContentToFile(file, "c", true);
        // The \r\n written first reads back as \n, and the second write with append true adds to
        // the end.
        assertEquals("a\nb\nc", XinydFileUtils.readContentFromFile(file));

        // A later setPlayerInfo keeps any field that the new call leaves empty: p2 replaces the
        // id, Name survives from p1 and D2 is added; clearing Constant before initPlayerInfo shows
        // the values were saved and read back.
        XinydFileUtils.setPlayerInfo("p1", "Name", "");
        XinydFileUtils.setPlayerInfo("p2", "", "D2");
        Constant.currentPlayerID = Constant.playerName = Constant.displayPlayerID = null;
        XinydFileUtils.initPlayerInfo();
        assertEquals("p2", Constant.currentPlayerID);
        assertEquals("Name", Constant.playerName);
        assertEquals("D2", Constant.displayPlayerID);

        // An article id has no cached content until cacheDocumentContent stores it, after which
        // both lookups find it.
        assertNull(XinydFileUtils.getContentFromFiles("42"));
        assertFalse(XinydFileUtils.canFindArticleInLocal("42"));
        XinydFileUtils.cacheDocumentContent("42", "article");
        assertEquals("article", XinydFileUtils.getContentFromFiles("42"));
        assertTrue(XinydFileUtils.canFindArticleInLocal("42"));

        XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("first");
        // A second deeplink value replaces the first.
        XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("second");
        assertEquals("second", XinydFileUtils.getAppsFlyerDeeplinkValue());

        // storage files under the app's files path (no shared storage from API 29)
        assertTrue(XinydFileUtils.writeSdcardFile("saved", "a/b.txt"));
        // A leading slash reads the same file that was written without one.
        assertEquals("saved", XinydFileUtils.readSdcardFile("/a/b.txt"));
        assertTrue(new File(activity.getFilesDir(), "a/b.txt").isFile());
        assertTrue(XinydFileUtils.deleteSdcardFile("a/b.txt"));
        // Deleting a missing file returns false, and reading one returns an empty string.
        assertFalse(XinydFileUtils.deleteSdcardFile("a/b.txt"));
        assertEquals("", XinydFileUtils.readSdcardFile("a/b.txt"));
        // A file that the media store has no row for gives null.
        assertNull(XinydFileUtils.getImageContentUriFromInternal(new File(activity.getFilesDir(), "none.png")));
        // an image the media store has a row for: that row's uri, and the query's cursor closed
        RoboCursor images = new RoboCursor();
        images.setColumnNames(Collections.singletonList(MediaStore.MediaColumns._ID));
        images.setResults(new Object[][]{{5}});
        // The media provider is registered, and the internal images URI answers with a cursor
        // holding a single row of _ID 5, from which the expected URI is built.
        ShadowContentResolver.registerProviderInternal("media", null);
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.INTERNAL_CONTENT_URI, images);
        assertEquals("content://media/internal/images/media/5",
                XinydFileUtils.getImageContentUriFromInternal(new File(activity.getFilesDir(), "shot.png")).toString());
        assertTrue(images.isClosed());
    }

    @Test
    public void signedUploadReachesTheServer() throws Exception {
        File file = new File(activity.getFilesDir(), "report.txt");
        XinydFileUtils.writeContentToFile(file, "hello", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "sdk");
        // uploadFile returns the reply text; error_code 0 in it marks success.
        String reply = XinydFileUtils.uploadFile(Constant.balancePlatformURL + "apis/sdk/upload_sdk_logs_new", file, params, "log_file");
        assertTrue(reply, reply.contains("\"error_code\":0"));
        PlatformServer.Request request = TestPlatform.server.requests("apis/sdk/upload_sdk_logs_new").get(0);
        assertEquals("hello", new String(request.files.get("log_file"), StandardCharsets.UTF_8));
        // game_id 107 is added to the fields even though params does not hold it.
        assertEquals("107", request.get("game_id"));
        // the file-name field was signed but left out of the text fields
        assertFalse(request.fields.containsKey("log_file"));
        // An empty URL returns this text in place of a server reply.
        assertEquals("param is empty", XinydFileUtils.uploadFile("", file, params, "log_file"));
    }
}
