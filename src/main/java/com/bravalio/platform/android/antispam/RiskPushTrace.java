/*
 * Records how long each named step of a process takes, timed with the elapsed-realtime clock so
 * wall-clock changes do not skew it; synchronized methods let different threads advance and read
 * it.
 */
package com.bravalio.platform.android.antispam;

import android.os.SystemClock;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class RiskPushTrace {
    private String step;
    private long stepBegin;
    private final LinkedHashMap<String, Long> stepCosts = new LinkedHashMap<>();

    /**
     * Closing the current step stores its duration; a repeated step name overwrites its earlier
     * cost.
     */
    synchronized void beginStep(String nextStep) {
        long now = SystemClock.elapsedRealtime();
        if (step != null) {
            stepCosts.put(step, now - stepBegin);
        }
        step = nextStep;
        stepBegin = now;
    }

    synchronized JSONObject snapshot() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("step", step == null ? "not_entered" : step);
        result.put("step_elapsed_ms", step == null ? 0L : SystemClock.elapsedRealtime() - stepBegin);
        result.put("step_costs", new JSONObject(stepCosts));
        return result;
    }
}
