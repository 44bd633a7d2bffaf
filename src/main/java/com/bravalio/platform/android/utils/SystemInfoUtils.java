/*
 * Device facts for the anti-cheat report: SoC name, CPU cores and the data partition's sizes.
 */
package com.bravalio.platform.android.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;

public class SystemInfoUtils {
    /**
     * The board platform property, read through the hidden SystemProperties class; "" if hidden.
     */
    public static String getCpuTypeByReflection() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, "ro.board.platform", "");
        } catch (Exception e) {
            XinydUtils.logE(e);
            return "";
        }
    }

    /**
     * The cpuN folders under /sys/devices/system/cpu, or the processors the VM sees without them.
     */
    public static long getCpuCoreNumber() {
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().matches("cpu[0-9]+");
            }
        });
        return cores == null || cores.length == 0 ? Runtime.getRuntime().availableProcessors() : cores.length;
    }

    public static long getTotalStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}
