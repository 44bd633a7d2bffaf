/*
 * Gathers device, root, emulator and debugging signals and sends them to the server's anti-cheat
 * endpoint, with a watchdog that reports an upload that stalls. init must run first: it stores the
 * activity that the collectors read and hands the singleton to the native library.
 * uploadAntiSpamParams runs the native checks and the screen query on the UI thread, then moves to
 * the io executor for the slower probes, the signing-certificate hashes and the request. A
 * RiskPushTrace records which step has begun, and startPushWatchdog leaves one in pendingTrace for
 * the upload to take over. The watchdog then inspects it 10 and 60 seconds later.
 */
package com.bravalio.platform.android.antispam;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.antispam.widget.ErrorSignatureWindow;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.GpuInfoUtils;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class XinydAntiSpam {
    /**
     * Created lazily by getInstance and returned on every later call.
     */
    private static XinydAntiSpam antiSpam;
    /**
     * Set by init and read by every collector. Methods that use it throw a NullPointerException if
     * init has not run.
     */
    private Activity mActivity;
    private static final String ANTI_CHEAT_VERSION = "1.261202.1";
    /**
     * Trace created by startPushWatchdog and waiting for the next upload to adopt it. Reads and
     * writes lock on the class, because the watchdog and the upload can run on different threads.
     */
    private static RiskPushTrace pendingTrace;

    static {
        // Runs once, when the class is initialized. If the library cannot be loaded,
        // initialization fails, and none of the native methods below can be called.
        System.loadLibrary("AntiSpam");
    }

    public static XinydAntiSpam getInstance() {
        if (null == antiSpam) {
            antiSpam = new XinydAntiSpam();
        }

        return antiSpam;
    }

    /**
     * The activity is stored before the native handoff, so anything the native side calls back
     * into can already use it.
     */
    public void init(Activity activity) {
        mActivity = activity;
        PassAntiSpamInstance();
    }
    public native void PassAntiSpamInstance();
    public native String GetCpuModelName();
    public native boolean CheckTracerPid();
    public native boolean CheckADBConnect();
    public native boolean DetectFromMaps();
    public native boolean CheckSELinux();
    public native boolean CheckDebugThread();
    public native boolean CheckSELinuxContext();
    public native boolean CheckMagiskPaths();
    public native boolean CheckZygiskInMaps();
    public native String GetVulkanDriverVersion();
    public native void AntiSpamTest();
    public native boolean CheckArmVirtualization();


    /**
     * Result flags go into the payload as "true"/"false" strings rather than JSON booleans. If
     * anything throws on the UI thread, the outer catch swallows it and no request is sent. The
     * trace then keeps the last step begun, and the watchdog reports that step.
     */
    public void uploadAntiSpamParams(){
        RiskPushTrace queuedTrace;
        // Take over the trace started by the watchdog, or start a fresh one
        synchronized (XinydAntiSpam.class) {
            queuedTrace = pendingTrace;
            if (queuedTrace == null) {
                queuedTrace = new RiskPushTrace();
            }
            // Cleared, so a later upload starts its own trace instead of reusing this one.
            pendingTrace = null;
        }
        queuedTrace.beginStep("queued");
        final RiskPushTrace trace = queuedTrace;
        // Posted to the UI thread because getScreenInfo reads the window's decor view and insets.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    trace.beginStep("cpu_detail");
                    String cpuDetail = getCpuDetail();
                    JSONObject debugThreadExtra = new JSONObject();
                    trace.beginStep("is_adb_connect");
                    debugThreadExtra.put("is_adb_connect", String.valueOf(CheckADBConnect()));
                    trace.beginStep("is_tracer");
                    debugThreadExtra.put("is_tracer", String.valueOf(CheckTracerPid()));
                    JSONObject androidJSON = new JSONObject();
                    androidJSON.put("sdk_version", "2.261202.1");
                    androidJSON.put("anticheat_version", ANTI_CHEAT_VERSION);
                    androidJSON.put("os_type", "android");
                    androidJSON.put("os_version", Build.VERSION.RELEASE);
                    androidJSON.put("app_v", Constant.appVersion);
                    androidJSON.put("package_name", mActivity.getPackageName());
                    androidJSON.put("cpu_detail", cpuDetail);
                    androidJSON.put("abi_info", getAbiInfo());
                    trace.beginStep("is_vap");
                    androidJSON.put("is_vap", String.valueOf(isVap()));
                    trace.beginStep("is_find_root_file");
                    androidJSON.put("is_find_root_file", String.valueOf(checkRootMethod1()));
                    trace.beginStep("is_execute_root_su");
                    androidJSON.put("is_execute_root_su", String.valueOf(checkRootMethod2()));
                    trace.beginStep("is_write_system");
                    androidJSON.put("is_write_system", String.valueOf(checkRootMethod3()));
                    trace.beginStep("is_exist_magisk");
                    androidJSON.put("is_exist_magisk", String.valueOf(CheckMagiskPaths()));
                    trace.beginStep("is_exist_zygisk");
                    androidJSON.put("is_exist_zygisk", String.valueOf(CheckZygiskInMaps()));
                    trace.beginStep("is_linux_context_abnormal");
                    androidJSON.put("is_linux_context_abnormal", String.valueOf(CheckSELinuxContext()));
                    trace.beginStep("is_exist_debug_thread");
                    androidJSON.put("is_exist_debug_thread", String.valueOf(CheckDebugThread()));
                    androidJSON.put("debug_thread_extra", debugThreadExtra.toString());
                    androidJSON.put("product", Build.PRODUCT);
                    androidJSON.put("manufacturer", Build.MANUFACTURER);
                    androidJSON.put("brand", Build.BRAND);
                    androidJSON.put("build_device", Build.DEVICE);
                    androidJSON.put("build_board", Build.BOARD);
                    androidJSON.put("fingerprint", Build.FINGERPRINT);
                    androidJSON.put("build_id", Build.ID);
                    androidJSON.put("device_model", Build.MODEL);
                    androidJSON.put("os_api_level", Build.VERSION.SDK_INT);
                    androidJSON.put("security_patch", Build.VERSION.SECURITY_PATCH);
                    androidJSON.put("device_time_zone", TimeZone.getDefault().getID());
                    trace.beginStep("screen_info");
                    androidJSON.put("screen_info", getScreenInfo());
                    // From here on, androidJSON is filled only by this io task. The UI thread
                    // stops touching it once the task is queued.
                    XinydExecutors.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                trace.beginStep("memory_info");
                                androidJSON.put("memory_info", getMemoryInfo());
                                trace.beginStep("storage_info");
                                androidJSON.put("storage_info", getStorageInfo());
                                trace.beginStep("is_vpn");
                                // Only the prefix of the VPN string is tested: a value starting
                                // with "1_" becomes "true", and anything else becomes "false".
                                androidJSON.put("is_vpn", String.valueOf(XinydUtils.getVPNInfo().startsWith("1_")));
                                trace.beginStep("gpu_info");
                                androidJSON.put("gpu_info", GpuInfoUtils.getGpuInfo(mActivity.getApplicationContext()));
                                trace.beginStep("crc_code");
                                // The CRC value is optional. If it fails, the key is simply left
                                // out and the upload goes on.
                                try {
                                    androidJSON.put("crc_code", CRCUtils.getInstance().getAntiSpamCRC());
                                } catch (Exception ignored) {
                                }
                                trace.beginStep("build_payload");
                                HashMap<String, String> params = new HashMap<>();
                                params.put("v", "1");
                                // The timestamp and the signature JSON are each passed through
                                // RSAUtils.encipherContent. The device JSON goes in as plain text
                                // under "android".
                                params.put("ts", RSAUtils.getInstance().encipherContent(String.valueOf(System.currentTimeMillis())));
                                params.put("sig", RSAUtils.getInstance().encipherContent(getSignatures()));
                                params.put("android", androidJSON.toString());
                                // The trace stays at "request" until the callback begins "done".
                                // The watchdog lets a pending request run until its 60-second
                                // check.
                                trace.beginStep("request");
                                XinydNetwork.makeRequest(params, "apis/sdk_new/anticheat/data_push", new XinydInterface.onRequestListener() {
                                    @Override
                                    public void onResult(int code, String msg, JSONObject data) {
                                        trace.beginStep("done");
                                        // Only a zero code is read. operation_type names a key in
                                        // the same object that holds that operation's settings.
                                        // For example,
                                        // {"operation_type":"alert","alert":{"title":…}} opens an
                                        // ErrorSignatureWindow, and any other type, or a missing
                                        // settings object, does nothing.
                                        if (code == 0) {
                                            JSONObject dataObj = data.optJSONObject("data");
                                            if (dataObj != null) {
                                                try{
                                                    JSONObject recommendOperationObj = dataObj.optJSONObject("recommend_operation");
                                                    if (recommendOperationObj != null) {
                                                        String operationType = recommendOperationObj.optString("operation_type", "");
                                                        JSONObject alertObj = recommendOperationObj.optJSONObject(operationType);
                                                        if (alertObj != null){
                                                            switch (operationType) {
                                                                case "alert":
                                                                    String title = alertObj.optString("title", "");
                                                                    String content = alertObj.optString("content", "");
                                                                    String btn_text = alertObj.optString("btn_text", "");
                                                                    ErrorSignatureWindow cstView = new ErrorSignatureWindow(title, content, btn_text);
                                                                    cstView.showWindow();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                SDKLog.writeExceptionLog(e);
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Must run before uploadAntiSpamParams for the upload to adopt this trace. Otherwise the
     * upload makes its own trace, and the checks scheduled here watch one that never advances.
     */
    public static void startPushWatchdog() {
        RiskPushTrace trace = new RiskPushTrace();
        synchronized (XinydAntiSpam.class) {
            pendingTrace = trace;
        }
        // Two checks: an early one at 10 seconds and a final one at 60 seconds. Each runs on the
        // scheduler with the delay it was scheduled with.
        int[] delays = new int[]{10, 60};
        for (final int seconds : delays) {
            XinydExecutors.scheduler().schedule(new Runnable() {
                @Override
                public void run() {
                    checkPushTrace(trace, seconds);
                }
            }, seconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Stays silent when the upload finished. It also stays silent when the request is still
     * pending at a check under 60 seconds. For example, step "request" at 10 seconds is skipped,
     * but the same step at 60 seconds is reported. Any other step at either check is reported.
     */
    private static void checkPushTrace(RiskPushTrace trace, int afterSeconds) {
        try {
            final JSONObject report = trace.snapshot();
            final String step = report.optString("step");
            if ("done".equals(step)) {
                return;
            }
            if ("request".equals(step) && afterSeconds < 60) {
                return;
            }

            // The check time is recorded, so the 10- and 60-second reports can be told apart.
            report.put("check_after_s", afterSeconds);
            XinydExecutors.io().execute(new Runnable() {
                @Override
                public void run() {
                    // The signature lookup and the log and track writes run on the io executor,
                    // keeping package-manager work off the scheduler thread.
                    putSignatureFlag(report);
                    String content = report.toString();
                    SDKLog.writeTOFile(content, "risk_push_watchdog", SDKLog.Level.WARNING);
                    BigDataTrack.logGameLoginEvent(content, 11001, Constant.appVersion);
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Writes has_signature as 1 when at least one signing certificate is found and 0 otherwise. It
     * also writes 0 when there is no activity or any lookup throws.
     */
    private static void putSignatureFlag(JSONObject report) {
        int hasSignature = 0;
        try {
            if (Constant.activity != null) {
                Context context = Constant.activity.getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                Signature[] signatures = null;
                // On API 28 and later, signingInfo is used. With several signers, the content
                // signers are taken. With one signer, the certificate history is taken, which
                // includes any rotated-out certificates.
                if (Build.VERSION.SDK_INT >= 28) {
                    PackageInfo signingInfoPackageInfo = packageManager.getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNING_CERTIFICATES);
                    if (signingInfoPackageInfo.signingInfo != null) {
                        if (signingInfoPackageInfo.signingInfo.hasMultipleSigners()) {
                            signatures = signingInfoPackageInfo.signingInfo.getApkContentsSigners();
                        } else {
                            signatures = signingInfoPackageInfo.signingInfo.getSigningCertificateHistory();
                        }
                    }
                } else {
                    signatures = packageManager.getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures;
                }
                hasSignature = (signatures != null && signatures.length > 0) ? 1 : 0;
            }
        } catch (Throwable ignored) {
        }

        try {
            report.put("has_signature", hasSignature);
        } catch (Exception ignored) {
        }
    }
    /**
     * Returns a JSON string with lowercase hex "md5" and "sha1" hashes of the signing certificate
     * bytes. It returns "" when the package name is empty or any step throws, including when no
     * signer array was obtained. The certificate lookup is the same as in putSignatureFlag.
     */
    public String getSignatures() {
        String result = "";
        try{
            Activity activity = mActivity;
            String packageName = activity.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return "";
            }
            PackageManager pm = activity.getPackageManager();
            Signature[] signs = null;
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo.signingInfo != null) {
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        signs = packageInfo.signingInfo.getApkContentsSigners();
                    } else {
                        signs = packageInfo.signingInfo.getSigningCertificateHistory();
                    }
                }
            } else {
                signs = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES).signatures;
            }
            JSONObject signatures = new JSONObject();
            // Both keys are rewritten on each pass, so the result holds the hashes of the last
            // certificate in the array.
            for (Signature signature : signs) {
                signatures.put("md5", getSignatureHash(signature, "MD5"));
                signatures.put("sha1", getSignatureHash(signature, "SHA1"));
            }
            result = signatures.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        XinydUtils.logD("reuslt -> " + result);
        return result;
    }

    /**
     * Returns "" when the digest algorithm is unavailable, so the caller still gets a string. The
     * result has two hex characters per digest byte: 32 for MD5 and 40 for SHA1.
     */
    private String getSignatureHash(Signature signature, String algorithm){
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(signature.toByteArray());
            return bytesToHex(md.digest());
        }catch (NoSuchAlgorithmException e){
            antiSpamLog(algorithm + " Algorithm not found." + e);
        }
        return "";
    }
    private String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte into its unsigned value. For example, byte
            // -1 gives 255, which becomes "ff".
            String hex = Integer.toHexString(0xFF & b);
            // A single hex digit is zero-padded. For example, byte 10 gives "a", which becomes
            // "0a", so every byte takes exactly two characters.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }
    /**
     * Builds a JSON string with the raw native CPU name, the SoC model and manufacturer, and the
     * core count.
     */
    private String getCpuDetail() throws JSONException {
        JSONObject cpuDetail = new JSONObject();
        String raw = GetCpuModelName();
        cpuDetail.put("raw", raw);

        String socModel = "";
        String socManu = "";
        // The SoC fields exist only on API 31 and later. Before that they stay empty, and the
        // model falls through to the fallbacks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            socModel = Build.SOC_MODEL;
            socManu = Build.SOC_MANUFACTURER;
        }
        // The model is chosen in order: the platform SoC model, then the reflection lookup when
        // the first is empty or "unknown", then Build.HARDWARE when that is still empty.
        if (TextUtils.isEmpty(socModel) || "unknown".equals(socModel)) {
            socModel = SystemInfoUtils.getCpuTypeByReflection();
        }

        if (TextUtils.isEmpty(socModel)) {
            socModel = Build.HARDWARE;
        }
        // The manufacturer has no fallback. An "unknown" value is reported as empty.
        if (TextUtils.isEmpty(socManu) || "unknown".equals(socManu)) {
            socManu = "";
        }
        cpuDetail.put("soc_model", socModel != null ? socModel : "");
        cpuDetail.put("soc_manufacturer", socManu != null ? socManu : "");

        int cpuCore = (int)SystemInfoUtils.getCpuCoreNumber();
        // Any non-positive core count is normalized to -1.
        if (cpuCore <= 0) {
            cpuCore = -1;
        }
        cpuDetail.put("cpu_core", cpuCore);
        return cpuDetail.toString();
    }
    private String getStorageInfo() throws JSONException {
        JSONObject thisStorageObject = new JSONObject();
        long totalStorage = SystemInfoUtils.getTotalStorageSize();
        long availableStorage = SystemInfoUtils.getAvailableStorageSize();
        thisStorageObject.put("storage_total", totalStorage > 0 ? totalStorage : -1);
        // Available storage is reported as -1 whenever total storage is not positive, whatever
        // value the available lookup returned.
        thisStorageObject.put("storage_available", totalStorage > 0 ? availableStorage : -1);
        return thisStorageObject.toString();
    }
    private String getMemoryInfo() throws JSONException {
        JSONObject meminfo = new JSONObject();
        ActivityManager am = (ActivityManager) mActivity.getSystemService(
                Context.ACTIVITY_SERVICE);
        long totalSystemMemory = -1;
        long memoryAvail = -1;
        if (am != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Shifting right by 20 converts bytes to MiB. For example, 8589934592 bytes gives
            // 8192. Both values stay -1 if the activity service is missing.
            totalSystemMemory = memInfo.totalMem >> 20;
            memoryAvail = memInfo.availMem >> 20;
        }
        meminfo.put("memory_total", totalSystemMemory);
        meminfo.put("memory_available", memoryAvail);
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        int totalPss = memoryInfo.getTotalPss();
        // Total PSS is given in KiB, so shifting right by 10 gives MiB. For example, 307200 gives
        // 300. A non-positive value becomes -1.
        meminfo.put("app_memory_used", totalPss > 0 ? totalPss >> 10 : -1);
        // The heap ceiling this VM allows the app, converted from bytes to MiB.
        final long maxMemory = Runtime.getRuntime().maxMemory() >> 20;
        meminfo.put("app_memory_limit", maxMemory);
        return meminfo.toString();
    }
    private String getScreenInfo() throws JSONException {
        JSONObject screenObj = new JSONObject();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        // Ordering the dimensions as short*long keeps the string the same in either orientation.
        // For example, 2400x1080 and 1080x2400 both give "1080*2400".
        int screenShortSide = Math.min(screenWidth, screenHeight);
        int screenLongSide = Math.max(screenWidth, screenHeight);
        String deviceResolution = screenShortSide + "*" + screenLongSide;
        screenObj.put("device_resolution", deviceResolution);
        float screenDensity = outMetrics.density;
        screenObj.put("screen_density", String.valueOf(screenDensity));
        int refreshRate = Math.round(display.getRefreshRate());
        screenObj.put("refresh_rate", refreshRate);
        // The starting value of -1 survives if no modes are listed. max_refresh_rate is then
        // Math.round(-1f), which is -1.
        float maxRate = -1f;
        for (Display.Mode mode : display.getSupportedModes()) {
            maxRate = Math.max(maxRate, mode.getRefreshRate());
        }
        int maxRefreshRate = Math.round(maxRate);
        screenObj.put("max_refresh_rate", maxRefreshRate);

        // The value stays empty below API 28, and also when the decor view has no insets yet.
        // "0,0,0,0" means insets were available but the display has no cutout. Otherwise the four
        // safe insets are listed in left, top, right, bottom order.
        String safeZone = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets winInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
            if (winInsets != null) {
                DisplayCutout displayCutout = winInsets.getDisplayCutout();
                if (displayCutout != null) {
                    safeZone = displayCutout.getSafeInsetLeft() + "," + displayCutout.getSafeInsetTop() + "," + displayCutout.getSafeInsetRight() + "," + displayCutout.getSafeInsetBottom();
                } else {
                    safeZone = "0,0,0,0";
                }
            }
        }
        screenObj.put("safe_area", safeZone);
        return screenObj.toString();
    }
    /**
     * Joins the supported ABIs in preference order with "|". For example, arm64-v8a and
     * armeabi-v7a give "arm64-v8a|armeabi-v7a", and an empty list gives "".
     */
    private String getAbiInfo(){
        String abi = "";
        for (String s : Build.SUPPORTED_ABIS) {
            abi += s + "|";
        }
        if (abi.endsWith("|")) {
            abi = abi.substring(0, abi.length() - 1);
        }
        return abi;
    }
    /**
     * True as soon as any listed path exists. Later paths are not checked after a match.
     */
    private boolean checkRootMethod1() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su" };
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the "which su" command prints at least one line. It is false if the command
     * produces no output or cannot be started. The process is destroyed in every case.
     */
    private boolean checkRootMethod2() {
        java.lang.Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * True only if a file can be created and written under /system. The file is deleted
     * afterwards, and any write failure gives false.
     */
    private boolean checkRootMethod3() {
        File f = new File("/system/test-root");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileWriter fw = new FileWriter(f);
            BufferedWriter out = new BufferedWriter(fw);
            out.write("Test Root");
            out.close();
            fw.close();
            f.delete();
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * The checks short-circuit in the order written: once one reports true, the later ones,
     * including the native checks, do not run.
     */
    private boolean isVap() {
        return VapUtils.isVirtualEnvironment() ||
                VapUtils.checkVirtualFiles() ||
                VapUtils.checkRunningProcesses() ||
                DetectFromMaps() ||
                CheckSELinux() ||
                CheckArmVirtualization();
    }
    public void test() {
        AntiSpamTest();
    }

    public void antiSpamLog(String msg){
        Log.d("antiSpamSDK", msg);
    }
}
