/*
 * Routes SDK error reports. reportSdkError may show a toast with the error code and may append the
 * error text to the SDK log. receiveSdkErrorInfo posts prepared parameters to the error-info
 * endpoint and passes the server result to an optional listener.
 */
package com.bravalio.platform.android.log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SdkReport {
    public static void reportSdkError(ReportConfig config) {

        if (config.showToast
        ) {
            // Games 138, 170, 175 and 179 never show the toast.
            if (Constant.gameID != 138 && Constant.gameID != 170 && Constant.gameID != 175 && Constant.gameID != 179) {
                // For example, errorInfo "timeout" with code 12 gives "timeout[12]"; without
                // showErrorInfo, the localized unknown_error text is followed by the same
                // bracketed code.
                String showMessage = config.showErrorInfo
                        ? (config.errorInfo + "[" + config.errorCode.getCode() + "]")
                        : (XinydUtils.getMessage("unknown_error") + "[" + config.errorCode.getCode() + "]");
                XinydToastUtil.showMessage(Constant.activity, showMessage);
            }
        }
        boolean reportPlatform = config.reportToPlatform;
        if (config.writeToFile) {
            // The text goes into the SDK log under the other category at info level.
            SDKLog.writeTOFileLog(config.errorInfo, SDKLog.LogLevel.LOG_OTHER);
        }
    }

    public static void receiveSdkErrorInfo(final HashMap<String, String> params) {
        receiveSdkErrorInfo(params, null);
    }

    public static void receiveSdkErrorInfo(final HashMap<String, String> params, final XinydInterface.onRequestListener listener) {
        XinydNetwork.makeRequest(params, "apis/sdk/receive_sdk_error_info_new", new XinydInterface.onRequestListener() {
            @Override
            public void onResult(int err_code, String err_msg, JSONObject data) {
                // A null listener, as the one-argument overload passes, means the server result is
                // ignored.
                if (listener != null) {
                    listener.onResult(err_code, err_msg, data);
                }
            }
        });
    }
}
