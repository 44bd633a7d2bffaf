/*
 * Wraps Google Play Games Services sign-in for the SDK. It covers SDK initialization, a silent
 * authentication check, a server decision on whether to show a popup, and a login that trades a
 * server auth code for an access token. Calls depend on order: initGamsSDK sets initSuccess, and
 * initSignInClient then builds the shared gamesSignInClient and, if the player is already
 * authenticated, caches the Player in curPlayer. checkGpgPopup and login both read that cached
 * player, and login signs in interactively when it is missing and then calls itself again.
 * savePgsId stores the cached player's id so a later checkGpgPopup for the same player can skip
 * the server check.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * All fields are static, so every caller in the process shares one sign-in client, one cached
 * player and one timing baseline.
 */
public class GooglePlayGamesHelperNew {
    /**
     * Assigned only in initSignInClient; login dereferences it without a null check, so login
     * needs initSignInClient to have run after a successful initGamsSDK.
     */
    private static GamesSignInClient gamesSignInClient;
    /**
     * Becomes true only when PlayGamesSdk.initialize returns without throwing. Every public entry
     * point checks it first and falls back to no popup, auto login or a -1 failure when it is
     * false.
     */
    private static boolean initSuccess = false;

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Volatile because Task callbacks write it while the worker thread started by checkGpgPopup
     * polls it; without volatile, the polling loop might never see the new value.
     */
    private static volatile Player curPlayer;

    public static String getCurrentPlayerId() {
        // Reads the field once so the null check and getPlayerId use the same reference even if a
        // callback replaces it in between; returns an empty string before any player is cached.
        Player player = curPlayer;
        return player == null ? "" : player.getPlayerId();
    }

    private static String xydSDK = "xydSDK";

    /**
     * Baseline for the "cost time" logs. It is set by initSignInClient, so a player fetched later
     * through login reports time measured from that same start.
     */
    private static long startTime = 0;

    public static void initGamsSDK(Context context) {
        try {
            Log.d(xydSDK, "GooglePlayGamesHelper initGamsSDK success");
            //Make sure the class exist to avoid crash
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            // Reached only if the class lookup above succeeds; a failed lookup or initialization
            // jumps to the catch and leaves initSuccess false.
            PlayGamesSdk.initialize(context);
            initSuccess = true;
        } catch (Exception e) {
            Log.d(xydSDK, "GooglePlayGamesHelper initGamsSDK failed " + e.getMessage());
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void initSignInClient(Activity activity) {
        startTime = System.currentTimeMillis();
        Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient ： " + startTime);
        // Without a successful SDK init the method returns here, so gamesSignInClient stays null
        // and curPlayer is never filled by this path.
        if (!initSuccess) {
            Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient initSuccess false");
            return;
        }
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // isAuthenticated checks for an existing sign-in without prompting the user. The result
        // arrives asynchronously, so this method returns and logs "finish" before curPlayer is
        // known.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                try {
                    if (task.isCanceled()) {
                        Log.d(xydSDK, "GooglePlayGamesHelper isAuthenticated isCanceled");
                        return;
                    }

                    // The short-circuit ensures getResult is called only on a successful task,
                    // because calling it on a failed task throws.
                    if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                        // Continue with Play Games Services
                        Log.d(xydSDK, "GooglePlayGamesHelper isAuthenticated");

                        // Fetches the signed-in player; on success, curPlayer is filled and a
                        // waiting checkGpgPopup loop can proceed.
                        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> task) {
                                if (task.isSuccessful()) {
                                    curPlayer = task.getResult();
                                    long endTime = System.currentTimeMillis();
                                    Log.d(xydSDK, "GooglePlayGamesHelper getPlayerSuccess ： " + endTime + "，cost time： " + (endTime - startTime));
                                } else {
                                    Log.d(xydSDK, "GooglePlayGamesHelper getPlayersClient is failed");
                                }
                            }
                        });
                    } else {
                        // This branch only builds a log message; curPlayer is left untouched, so
                        // later callers see no player and fall back to auto login or an
                        // interactive signIn.
                        String reason;
                        if (!task.isSuccessful()) {
                            Exception e = task.getException();
                            if (e instanceof ApiException) {
                                reason = "task failed, statusCode=" + ((ApiException) e).getStatusCode()
                                        + ", message=" + e.getMessage();
                            } else {
                                reason = "task failed, message=" + (e == null ? "null" : e.getMessage());
                            }
                        } else {
                            reason = "task success but isAuthenticated=false";
                            // When the check succeeded but reports not authenticated, the Play
                            // services availability code and the games APP_ID meta-data are logged
                            // for diagnosis. The inner catch keeps a failed meta-data lookup from
                            // skipping the final reason log.
                            int gmsAvailableCode = GoogleApiAvailability.getInstance()
                                    .isGooglePlayServicesAvailable(activity);
                            Log.d(xydSDK, "GooglePlayGamesHelper gmsAvailableCode=" + gmsAvailableCode);
                            try {
                                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                                        activity.getPackageName(), PackageManager.GET_META_DATA);
                                Object appIdValue = appInfo.metaData != null
                                        ? appInfo.metaData.get("com.google.android.gms.games.APP_ID") : null;
                                Log.d(xydSDK, "GooglePlayGamesHelper packageName=" + activity.getPackageName()
                                        + ", gamesAppId=" + appIdValue);
                            } catch (Exception diagEx) {
                                Log.d(xydSDK, "GooglePlayGamesHelper read appId meta-data failed: " + diagEx.getMessage());
                            }
                        }
                        Log.d(xydSDK, "GooglePlayGamesHelper Authenticated is false, reason: " + reason);
                    }
                } catch (Exception e) {
                    // Swallows any exception thrown inside the callback so it only produces a log
                    // line.
                    Log.d(xydSDK, "GooglePlayGamesHelper Authenticated is failed: " + e.getMessage());
                }
            }
        });
        Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient finish");
    }

    public static void checkGpgPopup(String serverType, XinydInterface.onCheckGpgListener onCheckGpgListener) {
        // Runs on its own thread because the wait below can block for seconds; the listener is
        // therefore invoked on this worker thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess) {
                    XinydUtils.logD("GooglePlayGamesHelper checkGpgPopup init false");
                    // When the SDK failed to initialize, the result is always no popup with auto
                    // login and null JSON objects.
                    onCheckGpgListener.onSuccessed("no_pop", "auto_login", null, null);
                } else {
                    // Only the "CHECK" server type waits for the asynchronous player fetch: at
                    // most 20 polls × 500 ms, which is about 10 seconds. Other types decide
                    // immediately with whatever is cached.
                    if (serverType.equals("CHECK")) {
                        int count = 0;
                        while (curPlayer == null && count < 20){
                            count ++;
                            try {
                                Thread.sleep(500);
                                XinydUtils.logD("GooglePlayGamesHelper checkGpgPopup curPlayer is null, wait. num: "+count);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed; the loop keeps going and count
                                // still rises, so the wait stays bounded by 20 polls.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Still no player, either after the wait timed out or with no wait at all, so
                    // login falls back to auto login without asking the server.
                    if (curPlayer == null) {
                        XinydUtils.logD("curPlayer is null, auto login");
                        onCheckGpgListener.onSuccessed("no_pop", "auto_login", null, null);
                    } else {
                        // Written by savePgsId. When it matches the current player id, the server
                        // round trip is skipped and auto login is chosen; when it is empty or
                        // different, the server decides.
                        String localGPPlayerId = XinydSharedPreferencesUtils.getStringValue("local_pgs_id");
                        if (!TextUtils.isEmpty(localGPPlayerId)) {
                            if (localGPPlayerId.equals(curPlayer.getPlayerId())) {
                                XinydUtils.logD("local pgs id equals cur player psg id, start auto login");
                                onCheckGpgListener.onSuccessed("no_pop", "auto_login", null, null);
                            } else {
                                check(serverType, curPlayer.getPlayerId(), onCheckGpgListener);
                            }
                        } else {
                            check(serverType, curPlayer.getPlayerId(), onCheckGpgListener);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the server whether to show a popup for this player id; every outcome, including errors,
     * ends in exactly one onSuccessed call.
     */
    private static void check(String serverType, String pgsId, XinydInterface.onCheckGpgListener onCheckGpgListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("server_type", serverType);
        params.put("pgs_id", pgsId);
        XinydNetwork.makeRequest(params, "apis/sdk/check_gpg_popup", new XinydInterface.onRequestListener() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                try {
                    if (code == 0) {
                        String pop_type = "";
                        JSONObject gpg_info = null;
                        JSONObject last_user_by_device = null;
                        // The popup fields sit inside a nested "data" object; if it is absent,
                        // pop_type stays empty and the call is treated as no popup.
                        JSONObject data_obj = data.optJSONObject("data");
                        if (data_obj != null) {
                            pop_type = data_obj.optString("pop_type");
                            gpg_info = data_obj.optJSONObject("gpg_info");
                            last_user_by_device = data_obj.optJSONObject("last_user_by_device");
                        }
                        // For example, pop_type "" or "no_pop" gives ("no_pop", "gpg_login",
                        // gpg_info, last_user_by_device). Any other value is passed through with
                        // an empty login type.
                        if (TextUtils.isEmpty(pop_type) || pop_type.equals("no_pop")) {
                            onCheckGpgListener.onSuccessed("no_pop", "gpg_login", gpg_info, last_user_by_device);
                        } else {
                            // Before the popup result is handed on, the current player's display
                            // name and id are added to the server's gpg_info.
                            gpg_info.put("tp_nickname", curPlayer.getDisplayName());
                            gpg_info.put("tp_user_id", curPlayer.getPlayerId());
                            onCheckGpgListener.onSuccessed(pop_type, "", gpg_info, last_user_by_device);
                        }
                    } else {
                        //接口报错，直接不弹窗进入游戏
                        onCheckGpgListener.onSuccessed("no_pop", "auto_login", new JSONObject(), new JSONObject());
                    }
                } catch (Exception e) {
                    // A JSON error or any other exception in this callback also falls back to no
                    // popup with auto login and empty JSON objects.
                    SDKLog.writeExceptionLog(e);
                    onCheckGpgListener.onSuccessed("no_pop", "auto_login", new JSONObject(), new JSONObject());
                }
            }
        });
    }

    /**
     * Two-phase login. Without a cached player it signs in interactively, fetches the player and
     * calls itself again; with a player it requests a server auth code and exchanges it for a
     * token. Every failure reports the error, writes a log and calls onFailed with -1.
     */
    public static void login(final XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        try {
            if(!initSuccess) {
                // Any SDK init failure ends here with a fixed message, before gamesSignInClient is
                // touched.
                onThirdPartyLoginListener.onFailed(-1,"Play Game Service Player is null");
                return;
            }

            if (curPlayer == null) {
                // signIn may show the Play Games sign-in UI. Only an authenticated result goes on
                // to fetch the player.
                gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                            // Uses Constant.activity rather than an activity parameter, because
                            // login receives none.
                            PlayGames.getPlayersClient(Constant.activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(Task<Player> playerTask) {
                                    if (playerTask.isSuccessful()) {
                                        curPlayer = playerTask.getResult();
                                        long endTime = System.currentTimeMillis();
                                        Log.d(xydSDK, "GooglePlayGamesHelper getPlayerSuccess ： " + endTime + "，cost time： " + (endTime - startTime));
                                        // The second call finds curPlayer set and takes the
                                        // server-side access branch, so a fresh sign-in needs no
                                        // extra call from the caller.
                                        login(onThirdPartyLoginListener);
                                    } else {
                                        Log.d(xydSDK, "GooglePlayGamesHelper getPlayersClient is failed");
                                        Exception exception = playerTask.getException();
                                        String msg;
                                        if (exception instanceof ApiException) {
                                            msg = "statusCode=" + ((ApiException) exception).getStatusCode()
                                                    + ", message=" + exception.getMessage();
                                        } else {
                                            msg = "message=" + (exception == null ? "null" : exception.getMessage());
                                        }
                                        // The failure detail includes the ApiException status code
                                        // when available; the listener gets only a fixed message.
                                        XinydNetwork.reportTPLoginError("Login failed, getCurrentPlayer failed, " + msg, "login_gpg");
                                        SDKLog.writeTOFileLog("Play Game Service getCurrentPlayer failed, " + msg, "SDK_LOGIN_LOG");
                                        onThirdPartyLoginListener.onFailed(-1, "Play Game Service getCurrentPlayer failed");
                                    }
                                }
                            });
                        } else {
                            Log.d(xydSDK, "GooglePlayGamesHelper signIn failed");
                            String detail;
                            // A successful task that is still not authenticated is reported as its
                            // own case, separate from a task that failed with an exception.
                            if (task.isSuccessful()) {
                                detail = "task success but isAuthenticated=false";
                            } else {
                                Exception e = task.getException();
                                detail = (e instanceof ApiException)
                                        ? "statusCode=" + ((ApiException) e).getStatusCode() + ", message=" + e.getMessage()
                                        : "message=" + (e == null ? "null" : e.getMessage());
                            }
                            XinydNetwork.reportTPLoginError("Login failed, signIn failed, " + detail, "login_gpg");
                            SDKLog.writeTOFileLog("Play Game Service signIn failed, " + detail, "SDK_LOGIN_LOG");
                            onThirdPartyLoginListener.onFailed(-1, "Play Game Service signIn failed");
                        }
                    }
                });
            } else {
                // Passing false does not force a token refresh. Registering the listener with the
                // activity means it is removed when that activity stops, so no callback arrives
                // after that.
                gamesSignInClient.requestServerSideAccess(Constant.googleClientID, false).addOnCompleteListener(Constant.activity, new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // Forwards the one-time auth code together with the cached player,
                            // whose id the server request uses.
                            requestServerToken(task.getResult(), curPlayer, onThirdPartyLoginListener);
                        } else {
                            XinydNetwork.reportTPLoginError("Login failed, requestSeverSideAccess failed", "login_gpg");
                            Exception exception = task.getException();
                            String message = "";
                            if (exception instanceof ApiException) {
                                message = "statusCode=" + ((ApiException) exception).getStatusCode() + ", message=" + exception.getMessage();
                            } else {
                                message = "message=" + (exception == null ? "null" : exception.getMessage());
                            }
                            SDKLog.writeTOFileLog("requestSeverSideAccess failed, " + message, "SDK_LOGIN_LOG");
                            onThirdPartyLoginListener.onFailed(-1, "Play Game Service requestSeverSideAccess failed");
                        }
                    }
                });
            }
        } catch (Exception e) {
            XinydNetwork.reportTPLoginError("Login failed, login exception" + e.getMessage(), "login_gpg");
            SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            onThirdPartyLoginListener.onFailed(-1,"Login exception" + e.getMessage());
        }
    }

    /**
     * 通过get_third_token_by_code到server请求token
     */
    private static void requestServerToken(final String serverAuthcode, final Player user, final XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        // Runs on the executor returned by XinydExecutors.io(), so this method returns at once and
        // the result arrives through the listener.
        XinydExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("auth_code", serverAuthcode);
                    params.put("tp_code", "gpg");
                    params.put("tp_user_id", user.getPlayerId());
                    XinydNetwork.makeRequest(params, "apis/sdk/get_third_token_by_code", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, String msg, JSONObject jsonObject) {
                            XinydUtils.logE("get_third_token_by_code: code=" + code + ", msg=" + msg);
                            String apiServerToken = "";
                            String token_for_business = "";
                            // A non-zero code, a reply without data or a parse exception
                            // leaves the access token empty, and the login fails.
                            if (code == 0) {
                                try {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    apiServerToken = data.optString("access_token", "");
                                    token_for_business = data.optString("token_for_business", "");
                                } catch (Exception e) {
                                    SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                                    XinydNetwork.reportTPLoginError("Login failed. Login exception" + e.getMessage(), "login_gpg");
                                }
                            }
                            if (apiServerToken.isEmpty()) {
                                onThirdPartyLoginListener.onFailed(-1, "get_third_token_by_code failed, code=" + code + ", msg=" + msg);
                                return;
                            }
                            // The login map is built from the player id, display name and access
                            // token, and token_for_business is then added to it.
                            HashMap<String, String> loginParamsMap = XinydThirdPartyUtils.getParams(user.getPlayerId(), user.getDisplayName(), apiServerToken, "");
                            loginParamsMap.put("token_for_business", token_for_business);
                            onThirdPartyLoginListener.onSuccessed(loginParamsMap);
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while building or sending the request is logged to the
                    // login log file and reported as a login error.
                    SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                    XinydNetwork.reportTPLoginError("Login failed. Login exception" + e.getMessage(), "login_gpg");
                }
            }
        });
    }

    /**
     * Does nothing before a successful init or before a player is cached. The stored id lets a
     * later checkGpgPopup for the same player go straight to auto login.
     */
    public static void savePgsId() {
        if (initSuccess && curPlayer != null) {
            XinydSharedPreferencesUtils.saveStringValue("local_pgs_id", curPlayer.getPlayerId());
        }
    }
}
