/*
 * Throwaway for this branch only, so the anti-cheat report compiles: issue 3 writes the real
 * GpuInfoUtils, which replaces this file.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.os.Bundle;

public class GpuInfoUtils {
    public static String getGpuInfo(Context context) {
        return "{}";
    }

    public static Bundle probeGpuInfo() {
        return new Bundle();
    }
}
