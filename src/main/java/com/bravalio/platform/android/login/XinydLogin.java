/*
 * The platform's account logins. LoginManager calls these on its own thread, so each request runs
 * on the XinydExecutors.io() executor and the listener hears back on that thread. A login that
 * works becomes Constant.currentUser and is saved through UserDBManager, so the next
 * showLoginView can log it in again with its token; a failure passes on the server's error_code
 * and error_msg (or the transport failure's).
 */
package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydExecutors;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XinydLogin {

    /**
     * Guest login: the server keeps one anonymous account per device id.
     */
    public static void autoLogin(XinydInterface.onXinydLoginListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", Constant.deviceID);
        login(params, "apis/sdk/guest_login", listener);
    }

    /**
     * Logs a saved account in again with the token its last login returned.
     */
    public static void savedAccountLogin(XinydUser user, XinydInterface.onXinydLoginListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.getUserID());
        params.put("token", user.getToken());
        login(params, "apis/sdk/token_login", listener);
    }

    private static void login(final Map<String, String> params, final String path, final XinydInterface.onXinydLoginListener listener) {
        XinydExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                XinydNetwork.makeRequest(params, path, new XinydInterface.onRequestListener() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            listener.onFailed(code, msg);
                            return;
                        }
                        JSONObject userJson = data.optJSONObject("data");
                        XinydUser user = new XinydUser(userJson.optString("uid"), userJson.optString("user_name"),
                                userJson.optString("tp_type"), userJson.optString("token"));
                        Constant.currentUser = user;
                        UserDBManager.saveUser(Constant.activity, user);
                        listener.onSuccessed(user);
                    }
                });
            }
        });
    }
}
