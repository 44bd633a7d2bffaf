/*
 * Catches uncaught exceptions for the process. After init installs it, it flushes pending SDK log
 * writes, appends the full stack trace to sdkcrash/crash.log in internal storage, and passes the
 * exception on to the default handler that was set before it. The file is deleted at init when it
 * is over 10 MB and trimmed after each write when it passes 5 MB. reportCrash later uploads the
 * file as one sdk_crash error record on a new thread and deletes it only after the server reports
 * success. filename is set only in init, so writeCrash and reportCrash depend on init having run.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * This holds the handler that was installed before this one, so a crash can still be passed on
     * to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler = null;

    private Context mContext;
    private String folderPath;
    private String filename;

    private static final long FILE_INIT_MAX_SIZE = 10 * 1024 * 1024; // 10MB
    private static final long FILE_MAX_SIZE = 5 * 1024 * 1024; // 5MB
    private static final long FILE_TRIM_SIZE = 2 * 1024 * 1024 + 512 * 1024; // 2.5MB

    private static CrashHandler sInstance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The null check keeps the setup to one run when a previous default handler exists.
        if (mDefaultCrashHandler == null) {
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            // Storing the application context means a passed Activity is not kept alive by this
            // singleton.
            mContext = context.getApplicationContext();
            folderPath = context.getFilesDir().getAbsolutePath() + "/" + "sdkcrash";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            filename = folderPath + "/" + "crash.log";
            File recordFile = new File(filename);
            // A file over 10 MB at startup is deleted whole rather than trimmed.
            if (recordFile.exists() && recordFile.length() > FILE_INIT_MAX_SIZE) {
                recordFile.delete();
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The flush waits up to one second so that log lines queued before the crash reach the SDK
        // log file.
        SDKLog.flush(1000);
        String crashinfo = getExceptionAllInfo(t, e);
        writeCrash(crashinfo);
        if (mDefaultCrashHandler != null) {
            // Chaining to the previous handler keeps the platform's normal crash handling after
            // the record is written.
            mDefaultCrashHandler.uncaughtException(t, e);
        }
    }

    public String getExceptionAllInfo(Thread t, Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream pw = new PrintStream(baos);
        // printStackTrace writes the trace and its causes into the in-memory buffer, which is then
        // read back as a string.
        e.printStackTrace(pw);
        String info = baos.toString();
        pw.close();
        try {
            baos.close();
        } catch (Exception e2) {
        }
        return info;
    }


    public void writeCrash(String crashInfo) {
        File file = new File(filename);
        XinydUtils.logD("crashInfo: " + crashInfo);
        XinydFileUtils.writeContentToFile(file, crashInfo, true);
        // For example, if an append brings the file to 5.1 MB, it is cut to about its last 2.5 MB,
        // starting after a newline; the null prefix means no heading line is added.
        if (file.exists() && file.length() > FILE_MAX_SIZE) {
            SDKLog.trimFileToSize(file, FILE_TRIM_SIZE, null);
        }
    }


    public void reportCrash() {
        File file = new File(filename);
        if (file.exists()) {
            final String contents = XinydFileUtils.readContentFromFile(file);
            // A missing or empty file sends nothing.
            if (!TextUtils.isEmpty(contents)) {
                XinydUtils.logD("has crash, start report");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            JSONArray array = new JSONArray();

                            SDKErrorData errorData = new SDKErrorData();
                            // The whole file becomes one error-level record in the crash category,
                            // with newlines turned into <br> by formatData.
                            errorData.setMessage(SDKLog.formatData(contents, "crash", SDKLog.Level.ERROR));
                            array.put(errorData.toJson());

                            params.put("type", "sdk_crash");
                            params.put("data", String.valueOf(array));

                            SdkReport.receiveSdkErrorInfo(params, new XinydInterface.onRequestListener() {

                                @Override
                                public void onResult(int err_code, String err_msg, JSONObject data) {
                                    if (err_code == 0) {
                                        XinydUtils.logD("reportCrash onSuccess");
                                        // The file is deleted only on err_code 0, so a failed
                                        // report leaves it in place for the next reportCrash call.
                                        file.delete();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            SDKLog.writeExceptionLog(e);
                        }
                    }
                });
                thread.start();
            }

        }
    }
}
