/*
 * Writes SDK diagnostic records to a single text log and uploads that log on request. formatData
 * turns a message and its category into one line of fields joined by |#), in HEADING's column
 * order. appendToFile adds that line on the log executor under FILE_LOCK, starting a new file with
 * HEADING and trimming the file to its last 2.5 MB once it passes 5 MB. init must run first: it
 * sets the log path, replaces a file over 10 MB and installs CrashHandler. checkUploadLog asks the
 * server whether this device may upload, and uploadSdkLog moves the file aside under the same
 * lock, posts it and deletes it on success.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SDKLog {

    /**
     * The separator also follows the last field, so HEADING and every record end with |#) just
     * before the newline.
     */
    private static final String CSV_SEPARATOR = "|#)";
    private static final String HEADING = "project_id" + CSV_SEPARATOR + "category" + CSV_SEPARATOR
            + "type" + CSV_SEPARATOR + "timestamp" + CSV_SEPARATOR + "level" + CSV_SEPARATOR
            + "tid" + CSV_SEPARATOR + "content" + CSV_SEPARATOR + "device_id" + CSV_SEPARATOR
            + "\n";
    private static final String UPLOAD_LOG_MID = "apis/sdk/upload_sdk_logs_new";
    private static final String PROJECT_ID = "sdk_log";

    private static final String LOG_PATH = "log_v3";
    private static String fileName;
    /**
     * path and fileName stay null until init; writeTOFile returns early while path is null.
     */
    private static String path;
    // 1024byte * 1024=1M * 10 = 10M
    private static final long FILE_INIT_MAX_SIZE = 1024L * 1024 * 10;
    // 1024byte * 1024 * 5=1M * 5 = 5M
    private static final long FILE_MAX_SIZE = 1024L * 1024 * 5;
    // 1024byte * 1024 * 2.5=1M * 2.5 = 2.5M
    private static final long FILE_TRIM_SIZE = 1024L * 1024 * 5 / 2;


    /**
     * These strings are written into the type column of each record.
     */
    public class LogLevel {
        /**
         * 登陆日志
         */
        public static final String LOG_LOGIN = "SDK_LOGIN_LOG";
        /**
         * 内购日志
         */
        public static final String LOG_PURCHASE = "SDK_PURCHASE_LOG";
        /**
         * 异常日志
         */
        public static final String LOG_EXCEPTION = "SDK_EXCEPTION_LOG";
        /**
         * 网络异常日志
         */
        public static final String LOG_NETWORK = "SDK_NETWORK_LOG";
        /**
         * 闪退日志
         */
        public static final String LOG_CRASH = "SDK_CRASH_LOG";
        /**
         * 其他日志
         */
        public static final String LOG_OTHER = "SDK_OTHER_LOG";

    }

    /**
     * appendToFile and the rename in uploadSdkLog share this lock, so no append lands on the file
     * while it is being moved aside.
     */
    private static final Object FILE_LOCK = new Object();

    public static void init(Context context) {
        File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The log lives under the app's external Download directory when one exists, otherwise
        // under internal files, in the log_v3 subfolder.
        path = (externalDir == null ? context.getFilesDir() : externalDir).getAbsolutePath() + "/" + LOG_PATH;
        fileName = "sdk_log" + "." + "txt";

        try {
            File logFile = new File(path + "/" + fileName);
            // An oversized file is replaced by one holding only the heading line.
            if (logFile.exists() && logFile.length() > FILE_INIT_MAX_SIZE) {
                logFile.delete();
                XinydFileUtils.writeContentToFile(logFile, HEADING, false);
            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
        CrashHandler.getInstance().init(context);
    }

    public static void writeTOFileLog(String message, String logLevel) {
        XinydUtils.logE(message);
        writeTOFile(message, logLevel);
    }

    public static void writeOtherLog(String message) {
        XinydUtils.logE(message);
        writeTOFile(message, LogLevel.LOG_OTHER);
    }

    public static void writeTOFileLog(Exception e, String logLevel) {
        String exceptionAllInfo = XinydNetwork.getExceptionAllInfo(e);
        XinydUtils.logE("writeTOFileLog，Exception： " + exceptionAllInfo);
        writeTOFile(exceptionAllInfo, logLevel);
    }

    public static void writeExceptionLog(Exception e) {
        String exceptionAllInfo = XinydNetwork.getExceptionAllInfo(e);
        XinydUtils.logE("writeTOFileLog，Exception： " + exceptionAllInfo);
        writeTOFile(exceptionAllInfo, LogLevel.LOG_EXCEPTION);
    }

    public static void writeTOFile(final String message, final String logLevel) {
        writeTOFile(message, logLevel, Level.INFO);
    }

    public static void writeTOFile(final String message, final String logLevel, Level level) {
        // Records with an empty message or category, or written while Constant.activity is null,
        // are dropped.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(logLevel) || Constant.activity == null) {
            return;
        }
        // Formatting happens on the caller's thread, so the timestamp is the time of the call, not
        // the time of the write.
        final String formatData = SDKLog.formatData(message, logLevel, level);
        if (Constant.activity == null || path == null) {
            return;
        }
        XinydExecutors.log().execute(new Runnable() {
            @Override
            public void run() {
                appendToFile(formatData);
            }
        });
    }


    private static void appendToFile(String content) {
        try {
            synchronized (FILE_LOCK) {
                File pathFile = new File(path);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                File logFile = new File(path + "/" + fileName);
                // A fresh file, including the one started after an upload renames the old file,
                // always begins with the heading.
                if (!logFile.exists()) {
                    XinydFileUtils.writeContentToFile(logFile, HEADING, false);
                }
                XinydFileUtils.writeContentToFile(logFile, content, true);
                checkFileSize(logFile);
            }
        } catch (Exception e) {
            XinydUtils.logE("SDKLog appendToFile error: " + e.getMessage());
        }
    }

    public static void flush(long timeOut) {
        // Calls from threads named xyd-log return at once, so they do not wait on a task that may
        // be queued behind their own work.
        if (Thread.currentThread().getName().startsWith("xyd-log")) {
            return;
        }
        try {
            // The empty task only marks a place in the log queue. get waits up to timeOut
            // milliseconds for it to run, and every error, including the timeout, is swallowed.
            FutureTask futureTask = new FutureTask<>(new Runnable() {
                @Override
                public void run() {

                }
            }, null);
            XinydExecutors.log().execute(futureTask);
            futureTask.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {

        }
    }

    public static void checkUploadLog() {
        File logFile = new File(path + "/" + fileName);
        if (!logFile.exists()) {
            return;
        }
        // The upload happens only if the server's log config lists this device; see
        // isAllowedUpload.
        isAllowedUpload(new onAllowedUploadListener() {
            @Override
            public void onAllowed() {
                XinydUtils.logD("allow upload sdk log");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "sdk");
                try {
                    uploadSdkLog(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void uploadSdkLog(boolean isHaveConfig) {
        String url = Constant.balancePlatformURL + UPLOAD_LOG_MID;
        File originFile = new File(path + "/" + fileName);
        if (!originFile.exists()) {
            XinydUtils.logE("file don't exists: " + originFile.getAbsolutePath());
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "sdk");
        try {
            // For example, game 93 and device abc give log_93_abc.txt in the same folder.
            File file = new File(path, "log_" + Constant.gameID + "_" + Constant.deviceID + ".txt");
            synchronized (FILE_LOCK) {
                // Any copy left by an earlier failed upload is deleted so the rename can succeed;
                // its contents are replaced.
                if (file.exists()) {
                    file.delete();
                }
                originFile.renameTo(file);
            }

            // The upload blocks the calling thread, sending the file as the log_file part together
            // with type=sdk.
            String result = XinydFileUtils.uploadFile(url, file,
                    params, "log_file");

            JSONObject jobj = new JSONObject(result);
            // A missing error_code reads as -1 and counts as failure; the renamed file then stays
            // on disk.
            int errCode = jobj.optInt("error_code", -1);
            if (errCode == 0) {
                file.delete();
                if (isHaveConfig) {
                    // After a successful upload with isHaveConfig set, the server is also asked to
                    // delete this device's log config; the reply is ignored.
                    XinydNetwork.makeRequest(new HashMap<String, String>(),
                            "apis/sdk/del_sdk_log_config_device_id", new XinydInterface.onRequestListener() {
                                @Override
                                public void onResult(int err_code, String err_msg, JSONObject data) {

                                }
                            });
                }
            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    /**
     * For example, content "a\nb" in category SDK_OTHER_LOG at INFO gives
     * sdk_log|#)<package>|#)SDK_OTHER_LOG|#)<millis>|#)info|#)<tid>|#)a<br>b|#)<device>|#) and a
     * newline.
     */
    public static String formatData(String content, String logLevel, Level level) {

        XinydUtils.logD("log: " + content);

        long currentTimeMillis = System.currentTimeMillis();

        // build record line
        StringBuilder builder = new StringBuilder();

        appendData(builder, PROJECT_ID);
        appendData(builder, Constant.packageName);
        appendData(builder, logLevel);
        appendData(builder, String.valueOf(currentTimeMillis));
        appendData(builder, level.getValue());
        appendData(builder, generateTid(currentTimeMillis));
        content = parseContent(content);
        appendData(builder, content);
        appendData(builder, Constant.deviceID);

        builder.append("\n");
        return builder.toString();
    }

    private static void appendData(StringBuilder builder, String data) {
        builder.append(data);
        builder.append(CSV_SEPARATOR);
    }

    private static String parseContent(String content) {
        // The regex \n matches a newline, so every record stays on one line, which trimFileToSize
        // relies on when it cuts at line boundaries.
        return content.replaceAll("\\n", "<br>");
    }

    private static String generateTid(long currentTimeMillis) {
        // For example, millis 123456789012345 times 1000 gives 123456789012345000, and its last 14
        // digits are 56789012345000; substring needs at least 14 digits.
        long nanos = currentTimeMillis * 1000;
        String nanoValue = String.valueOf(nanos);
        nanoValue = nanoValue.substring(nanoValue.length() - 14);
        // The 14 ASCII digits Base64-encode to 20 characters with no line break.
        String tid = new String(Base64.encode(nanoValue.getBytes(), Base64.NO_WRAP));
        return tid;
    }


    private static void isAllowedUpload(final onAllowedUploadListener listener) {
        XinydExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                XinydNetwork.makeRequest(new HashMap<String, String>(),
                        "apis/sdk/get_sdk_log_config", new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int err_code, String err_msg, JSONObject data) {
                                // The listener fires only when err_code is 0 and
                                // data.is_white_device is true; every other reply does nothing.
                                if (err_code == 0) {
                                    try {
                                        JSONObject nodeData = data.optJSONObject("data");
                                        if (nodeData != null && nodeData.optBoolean("is_white_device", false)) {
                                            listener.onAllowed();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 检查文件大小，超过 FILE_MAX_SIZE 时只保留最后 FILE_TRIM_SIZE 字节
     */
    private static void checkFileSize(File logFile) {
        try {
            // This check runs after each append while FILE_LOCK is still held.
            if (logFile.exists() && logFile.length() > FILE_MAX_SIZE) {
                trimFileToSize(logFile, FILE_TRIM_SIZE, HEADING);
            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    /**
     * For example, a 6 MB file with size 2.5 MB is read from offset 3.5 MB, skips to just past the
     * next newline, and is rewritten as prefix plus the remaining bytes.
     */
    public static void trimFileToSize(File file, long size, String prefix) {
        try {
            long fileSize = file.length();
            if (fileSize > size) {
                byte[] content;
                try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                    raf.seek(fileSize - size);
                    // Move to next full line
                    while (raf.getFilePointer() < fileSize) {
                        // Skipping to the next newline drops the partial line at the cut. If there
                        // is no newline after that point, nothing is kept but the prefix.
                        if (raf.read() == '\n') break;
                    }
                    content = new byte[(int) (fileSize - raf.getFilePointer())];
                    raf.readFully(content);
                }

                try (FileOutputStream fos = new FileOutputStream(file, false)) {
                    if (prefix != null) {
                        // With HEADING as the prefix, a trimmed SDK log still starts with its
                        // column names; CrashHandler passes null.
                        fos.write(prefix.getBytes("UTF-8"));
                    }
                    fos.write(content);
                    fos.flush();
                }
            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }


    public interface onAllowedUploadListener {
        void onAllowed();
    }

    /**
     * Each value is written into the level column; writeTOFile uses INFO when no level is given.
     */
    public enum Level {
        INFO("info"),
        WARNING("warning"),
        ERROR("error");

        private String value;

        public String getValue() {
            return value;
        }

        Level(String value) {
            this.value = value;
        }
    }
}
