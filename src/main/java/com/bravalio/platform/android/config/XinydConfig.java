/*
 * Flags of the SDK's start: whether the game's PackageInfo is being read or has been read.
 */
package com.bravalio.platform.android.config;

public class XinydConfig {
    public static volatile boolean isGetGamePackageInfoing = false;
    public static volatile boolean isGetGamePackageInfoFinished = false;
}
