/*
 * Platform requests. makeRequest blocks the calling thread: it posts the parameters, with the
 * common fields and the signature that XinydFileUtils.uploadFile also builds, to
 * Constant.balancePlatformURL + path and hands the listener the reply's error_code, error_msg and
 * whole JSON. A transport failure answers TRANSPORT_ERROR and null JSON.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKErrorData;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class XinydNetwork {
    /**
     * Code given to the listener when no readable reply comes back: a connection failure, an error
     * HTTP status or a reply that is not JSON.
     */
    public static final int TRANSPORT_ERROR = 5;

    public static void makeRequest(Map<String, String> params, String path, XinydInterface.onRequestListener listener) {
        int code = TRANSPORT_ERROR;
        String msg;
        JSONObject json = null;
        try {
            // A TreeMap keeps the fields sorted by key, so the signed string below lists them in
            // the same order whatever map the caller passed.
            TreeMap<String, String> fields = new TreeMap<String, String>(params);
            // Caller values win for device_id and game_id; the five fields after them are always
            // overwritten.
            if (!fields.containsKey("device_id")) {
                fields.put("device_id", Constant.deviceID);
            }
            if (!fields.containsKey("game_id")) {
                fields.put("game_id", Constant.gameID + "");
            }
            fields.put("sdk_version", "2.261202.1");
            fields.put("package_name", Constant.packageName);
            fields.put("player_id", Constant.currentPlayerID);
            // The time is taken once so rtime and the rkey built from it agree.
            String time = getmicTime();
            fields.put("rtime", time);
            fields.put("rkey", XinydEncrypt.getHttpRKey(time));
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                formParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // The signature is the md5 of the decoded form string: {a: "x y", b: "1"} encodes to
            // a=x+y&b=1 and is hashed as a=x y&b=1; sign is added afterwards, so it is not part of
            // what it signs.
            String sign = XinydUtils.md5(URLDecoder.decode(URLEncodedUtils.format(formParams, "utf-8"), "utf-8"));
            formParams.add(new BasicNameValuePair("sign", sign));
            byte[] body = URLEncodedUtils.format(formParams, "utf-8").getBytes("UTF-8");

            HttpURLConnection conn = (HttpURLConnection) new URL(Constant.balancePlatformURL + path).openConnection();
            // Up to 10 s to connect and 15 s per read, all blocking the calling thread; Android
            // rejects network calls on the UI thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // getInputStream throws for an error status, which lands in the catch as
            // TRANSPORT_ERROR.
            String res = readInputStream(conn.getInputStream());
            conn.disconnect();
            XinydUtils.logD("makeRequest " + path + ", response: " + res);
            json = new JSONObject(res);
            // A reply without error_code gives -1 and a missing error_msg an empty string; callers
            // such as sendHelper treat only 0 as success.
            code = json.optInt("error_code", -1);
            msg = json.optString("error_msg", "");
        } catch (Exception e) {
            XinydUtils.logE("makeRequest " + path + " failed: " + e);
            json = null;
            code = TRANSPORT_ERROR;
            // String.valueOf turns a null exception message into "null" rather than passing null
            // on.
            msg = String.valueOf(e.getMessage());
        }
        // The listener runs outside the try, so an exception it throws reaches the caller instead
        // of becoming a second result; a null listener makes the request fire-and-forget.
        if (listener != null) {
            listener.onResult(code, msg, json);
        }
    }

    public static String getExceptionAllInfo(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        ps.close();
        return baos.toString();
    }

    /**
     * A third-party login failure goes to the SDK log and to the platform's error report, typed
     * by the login that failed.
     */
    public static void reportTPLoginError(String message, String loginType) {
        SDKLog.writeTOFileLog(message, SDKLog.LogLevel.LOG_LOGIN);
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            SDKErrorData errorData = new SDKErrorData();
            errorData.setMessage(message);
            params.put("type", loginType);
            // data is a JSON array holding one record, e.g. [{"message": ..., "time": ...}].
            params.put("data", String.valueOf(new JSONArray().put(errorData.toJson())));
            SdkReport.receiveSdkErrorInfo(params);
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    public static String getmicTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Reads to end of stream in 4 KB chunks, closes it, and decodes all bytes at once as UTF-8, so
     * a multi-byte character split across chunks stays whole.
     */
    public static String readInputStream(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        is.close();
        return baos.toString("UTF-8");
    }
}
