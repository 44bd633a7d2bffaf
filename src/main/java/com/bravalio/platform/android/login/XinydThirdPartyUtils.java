/*
 * Third-party logins (Play Games, Google): the login fields a third-party account hands on.
 */
package com.bravalio.platform.android.login;

import java.util.HashMap;

public class XinydThirdPartyUtils {

    /**
     * The third-party account's id and nickname, the token the platform checks it by, and any
     * extra data the login type carries.
     */
    public static HashMap<String, String> getParams(String tpUserId, String tpNickname, String tpToken, String tpExtra) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tp_user_id", tpUserId);
        params.put("tp_nickname", tpNickname);
        params.put("tp_token", tpToken);
        params.put("tp_extra", tpExtra);
        return params;
    }
}
