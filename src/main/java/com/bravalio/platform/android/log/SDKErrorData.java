/*
 * One record of an SDK error report: the formatted message and when it was taken.
 */
package com.bravalio.platform.android.log;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKErrorData {
    private String message;
    private final long time = System.currentTimeMillis();

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("message", message);
        json.put("time", time);
        return json;
    }
}
