/*
 * Answers whether the app holds a runtime permission, giving false while Constant.activity is
 * still unset instead of checking without a context.
 */
package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.bravalio.platform.android.Constant;

public class XinydPermission {
    public static boolean selfPermissionGranted(String permission) {
        return Constant.activity != null
                && ContextCompat.checkSelfPermission(Constant.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
