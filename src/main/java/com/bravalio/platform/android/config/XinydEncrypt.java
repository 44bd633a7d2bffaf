/*
 * The request key that goes with each signed platform request.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class XinydEncrypt {
    /**
     * For example, rtime 1700000000000 for game 93 gives md5("1700000000000_93_" + package name).
     */
    public static String getHttpRKey(String time) {
        return XinydUtils.md5(time + "_" + Constant.gameID + "_" + Constant.packageName);
    }
}
