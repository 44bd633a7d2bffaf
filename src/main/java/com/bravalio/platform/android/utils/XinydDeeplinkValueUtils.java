/*
 * Hands a deeplink value unchanged to one XinydFileUtils call.
 */
package com.bravalio.platform.android.utils;

public class XinydDeeplinkValueUtils {
    public static void setDeeplinkValue(String deeplinkValue) {
        XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue(deeplinkValue);
    }
}
