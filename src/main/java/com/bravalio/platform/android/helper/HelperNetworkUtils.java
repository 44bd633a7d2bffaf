/*
 * The help center's reports to the platform: what the player did with a help article (liked it,
 * disliked it, contacted the GM from it), posted on the io executor since callers may be on the
 * UI thread.
 */
package com.bravalio.platform.android.helper;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class HelperNetworkUtils {
    /**
     * type is the action, e.g. "desc_like", "desc_dislike" or "desc_GM"; articleId the article it
     * was taken on. A failed report is only logged.
     */
    public static void sendHelper(String type, int articleId) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("article_id", String.valueOf(articleId));
        XinydExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                XinydNetwork.makeRequest(params, "apis/sdk/send_helper", new XinydInterface.onRequestListener() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            XinydUtils.logE("sendHelper " + params + " failed: " + code + " " + msg);
                        }
                    }
                });
            }
        });
    }
}
