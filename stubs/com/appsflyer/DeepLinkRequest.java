/*
 * Stand-in for AppsFlyer's DeepLinkRequest: only its ResponseListener, which hears the deep link's
 * attribution or the request's error.
 */
package com.appsflyer;

import java.util.Map;

public class DeepLinkRequest {
    interface ResponseListener {
        void onSuccess(Map<String, String> attribution);

        void onError(String error);
    }
}
