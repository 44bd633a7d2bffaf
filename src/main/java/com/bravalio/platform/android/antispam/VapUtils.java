/*
 * Virtual-environment checks for the anti-cheat report. A virtual-app container runs the game
 * inside its own process and data folders, which shows in where the app's files live, in which
 * processes share the app's uid and in the container's own files on the device.
 */
package com.bravalio.platform.android.antispam;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

public class VapUtils {
    /**
     * Data folders of known virtual-app containers.
     */
    private static final String[] VIRTUAL_FILES = { "/data/data/io.va.exposed", "/data/data/com.lody.virtual",
            "/data/data/com.lbe.parallel.intl", "/data/data/com.excelliance.dualaid", "/data/data/com.qihoo.magic" };

    /**
     * The system keeps the app's files at /data/data/<package>/files or /data/user/<n>/<package>/files;
     * anywhere else they were redirected, as a container does.
     */
    public static boolean isVirtualEnvironment() {
        Context context = Constant.activity;
        String filesDir = context.getFilesDir().getAbsolutePath();
        return !filesDir.matches("/data/(data|user/\\d+)/" + Pattern.quote(context.getPackageName()) + "/files");
    }

    /**
     * A container runs every app it hosts under its own uid, so a process of this uid that is not
     * this package (or one of its ":name" processes) belongs to another app.
     */
    public static boolean checkRunningProcesses() {
        Context context = Constant.activity;
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.uid == Process.myUid() && !process.processName.equals(packageName)
                    && !process.processName.startsWith(packageName + ":")) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkVirtualFiles() {
        for (String path : VIRTUAL_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
