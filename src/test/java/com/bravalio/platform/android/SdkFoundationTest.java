package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravalio.platform.android.log.CrashHandler;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydFileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void signedUploadReachesTheServer() throws Exception {
        File file = new File(activity.getFilesDir(), "report.txt");
        XinydFileUtils.writeContentToFile(file, "hello", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "sdk");
        String reply = XinydFileUtils.uploadFile(Constant.balancePlatformURL + "apis/sdk/upload_sdk_logs_new", file, params, "log_file");
        assertTrue(reply, reply.contains("\"error_code\":0"));
        PlatformServer.Request request = TestPlatform.server.requests("apis/sdk/upload_sdk_logs_new").get(0);
        assertEquals("hello", new String(request.files.get("log_file"), StandardCharsets.UTF_8));
        assertEquals("107", request.get("game_id"));
    }
}
