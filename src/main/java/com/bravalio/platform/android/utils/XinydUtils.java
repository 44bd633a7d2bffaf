/*
 * Small helpers used across the SDK: logging, md5, process and VPN checks, and the sizes of the
 * SDK's screens. UI sizes are given on a 1920x1080 design and scaled to the activity's screen.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bravalio.platform.android.Constant;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class XinydUtils {
    private static final String TAG = "XinydSDK";
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    public static void logD(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logE(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logE(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * Whether this process is the app's main one, named as its package (a service may run in a
     * process of its own).
     */
    public static boolean isMainProcess(Application application) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return application.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; "" when hashing fails.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            logE(e);
            return "";
        }
    }

    /**
     * "1_" and the interface name when a VPN interface (tun, ppp, ipsec) is up, else "0_".
     */
    public static String getVPNInfo() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("ipsec"))) {
                    return "1_" + name;
                }
            }
        } catch (Exception e) {
            logE(e);
        }
        return "0_";
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getPXWidth(Activity activity, int uiWidth) {
        DisplayMetrics dm = metrics(activity);
        return Math.round(uiWidth * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    public static int getPXHeight(Activity activity, int uiHeight) {
        DisplayMetrics dm = metrics(activity);
        return Math.round(uiHeight * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT);
    }

    /**
     * The smaller of the width and height scalings, so a square design stays square.
     */
    public static int ui2pxMin(Activity activity, int uiSize) {
        return Math.min(getPXWidth(activity, uiSize), getPXHeight(activity, uiSize));
    }

    public static int ui2pxMin(int uiSize) {
        return ui2pxMin(Constant.activity, uiSize);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * metrics(context).scaledDensity);
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * metrics(context).density);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The app's string resource of that name, or the name itself when the app has none.
     */
    public static String getMessage(String name) {
        Context context = Constant.activity;
        if (context != null) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return name;
    }
}
