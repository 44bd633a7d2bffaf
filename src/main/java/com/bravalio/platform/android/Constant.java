/*
 * The SDK's shared state. The app's start fills it; every part of the SDK reads it.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.login.model.XinydUser;

import org.json.JSONObject;

public class Constant {
    public static Activity activity;
    public static String packageName = "";
    public static int gameID;
    public static String deviceID = "";
    public static String appVersion = "";
    /**
     * The platform server's base URL, ending in "/"; request paths are appended to it.
     */
    public static String balancePlatformURL = "";
    public static String googleClientID = "";

    public static String currentPlayerID = "";
    public static String displayPlayerID = "";
    public static String playerName = "";
    public static XinydUser currentUser;

    /**
     * The help article the game asked for, cleared once the player contacts the GM.
     */
    public static String helperTargetTiele = "";
    public static int helperTargetId = -1;
    public static JSONObject targetDocumentObject;
}
