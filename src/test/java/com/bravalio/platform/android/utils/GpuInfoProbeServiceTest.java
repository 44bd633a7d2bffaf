/*
 * Checks that GpuInfoUtils.getGpuInfo, asked from a worker thread, gets its answer from
 * GpuInfoProbeService through the service's binder, and that the JSON it returns matches, key for
 * key, the Bundle that probeGpuInfo builds in the test process. Robolectric is told which binder a
 * bind for the service's intent should yield, so the request reaches the service instance created
 * here.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpuInfoProbeServiceTest {

    @Test
    public void serviceAnswersAMessengerRequestWithTheProbe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system hands a binding the service's binder
        Intent intent = new Intent(app, GpuInfoProbeService.class);
        GpuInfoProbeService service = Robolectric.buildService(GpuInfoProbeService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, GpuInfoProbeService.class), service.onBind(intent));

        // the anti-spam upload asks from a worker thread while the main thread runs its looper
        FutureTask<String> ask = new FutureTask<>(() -> GpuInfoUtils.getGpuInfo(app));
        new Thread(ask).start();
        // The worker waits for its reply while Robolectric's main looper stays paused, so the test
        // keeps idling that looper, letting anything the exchange posts to it run, until the task
        // is done.
        while (!ask.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        JSONObject reply = new JSONObject(ask.get());
        Bundle probe = GpuInfoUtils.probeGpuInfo();
        // Equal sizes together with the per-key loop below mean the reply holds exactly the
        // probe's keys, each with the same string value.
        assertEquals(probe.size(), reply.length());
        for (String key : probe.keySet()) {
            assertEquals(probe.getString(key), reply.getString(key));
        }
    }
}
