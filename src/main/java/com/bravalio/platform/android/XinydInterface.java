/*
 * The SDK's callback types.
 */
package com.bravalio.platform.android;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.HashMap;

import org.json.JSONObject;

public class XinydInterface {

    /**
     * A platform request's answer: the server's error_code and error_msg and its whole JSON reply;
     * a transport failure gives a non-zero code and null data.
     */
    public interface onRequestListener {
        void onResult(int code, String msg, JSONObject data);
    }

    public interface onXinydLoginListener {
        void onSuccessed(XinydUser user);

        void onFailed(int errorCode, String errorMessage);

        void onCanceled();
    }

    public interface onThirdPartyLoginListener {
        void onSuccessed(HashMap<String, String> params);

        void onFailed(int errorCode, String errorMessage);

        void onCanceled();
    }

    public interface onCheckGpgListener {
        void onSuccessed(String popType, String loginType, JSONObject gpgInfo, JSONObject lastUserByDevice);
    }
}
