/*
 * Wires the Adjust attribution SDK into the platform. init picks an app token from the package
 * name, sets up the attribution and deferred-deeplink listeners, and registers lifecycle callbacks
 * that pass resume and pause to Adjust. Attribution results flow through
 * updateAdjustDataToPlatform, which reads the Adjust device id, posts the attribution as JSON to
 * the update_device_info endpoint and caches the id in memory and in shared preferences for
 * getAdjustId. init must run before the other methods, because getAppToken also sets the
 * loginEventToken that loginTracking uses.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydDeeplinkValueUtils;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class XinydAdjust {

    /**
     * Event token for login tracking; it is assigned as a side effect of getAppToken during init,
     * and only for some packages.
     */
    public static String loginEventToken;

    /**
     * In-memory copy of the Adjust device id, filled asynchronously by getAdid callbacks; it stays
     * empty until the first callback arrives.
     */
    private static String adjustId = "";

    /**
     * Runs only in the main process, so secondary processes of the app do not start their own
     * Adjust instance. Uses the production environment and allows sending while the app is in the
     * background.
     */
    public static void init(Application application) {
        if (!XinydUtils.isMainProcess(application)) {
            return;
        }
        String appToken = getAppToken(application.getPackageName());
        AdjustConfig config = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.enableSendingInBackground();
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                XinydUtils.logD("onAttributionChanged attribution");
                updateAdjustDataToPlatform(attribution);
            }
        });
        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                XinydUtils.logD("launchReceivedDeeplink: " + uri.toString());
                XinydShareUtils.recordShareOpenData(uri, 3);
                // The share-open record above is made for every deferred link, but only a
                // non-empty deep_link_value query parameter leads to the store and upload below.
                String deepLinkValue = uri.getQueryParameter("deep_link_value");
                if (!TextUtils.isEmpty(deepLinkValue)) {
                    // Storing and uploading run on the io executor so the network request does not
                    // hold up the listener's return.
                    XinydExecutors.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            XinydDeeplinkValueUtils.setDeeplinkValue(deepLinkValue);
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                String propertiesStr = "";
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deep_link_value", deepLinkValue);
                                propertiesStr = jsonObject.toString();
                                params.put("aj_data", propertiesStr);
                                // The request result is ignored, so a failed upload is not retried
                                // here.
                                XinydNetwork.makeRequest(params, "apis/sdk/update_device_info", new XinydInterface.onRequestListener() {
                                    @Override
                                    public void onResult(int code, String msg, JSONObject data) {

                                    }
                                });
                            } catch (Exception exception) {
                                SDKLog.writeTOFileLog(exception, "SDK_EXCEPTION_LOG");
                            }
                        }
                    });
                }

                // Returning false tells Adjust not to open the deferred link itself; the link is
                // handled through the data recorded above.
                return false;
            }
        });
        // The app must define a string resource named facebook_app_id; getIdentifier returns 0
        // when it is absent, and getString then throws.
        int facebookAppIdId = application.getResources().getIdentifier("facebook_app_id", "string", application.getPackageName());
        String facebookAppId = application.getString(facebookAppIdId);
        Log.d("XYDSDK", "fbAppId: " + facebookAppId);
        config.setFbAppId(facebookAppId);
        Adjust.initSdk(config);
        // The adid is read right after init so getAdjustId can answer from memory; until this
        // callback arrives, getAdjustId falls back to shared preferences.
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                XinydUtils.logE("=====adjust init sdk get adid======= " + adid);
                adjustId = adid;
            }
        });
        // Passing resume and pause to Adjust gives it the foreground and background transitions it
        // needs for session tracking.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Attaches platform identifiers to every later Adjust callback. Class.forName probes for the
     * SDK first, so a build without it logs and skips instead of failing. Values are read from
     * Constant at call time, so call this after the device and player ids are known.
     */
    public static void initSessionParameter() {
        try {
            Class.forName("com.adjust.sdk.Adjust");
            Adjust.addGlobalCallbackParameter("device_id", Constant.deviceID);
            Adjust.addGlobalCallbackParameter("player_id", Constant.currentPlayerID);
            Adjust.addGlobalCallbackParameter("os_type", "android");
            Adjust.addGlobalCallbackParameter("game_id", String.valueOf(Constant.gameID));
            Adjust.addGlobalCallbackParameter("sdk_version", "2.261202.1");
            Adjust.addGlobalCallbackParameter("package_name", Constant.packageName);
        }catch (Exception e){
            XinydUtils.logE("no adjust sdk");
        }
    }

    /**
     * Sends the login event only for four specific game ids, with the user id as a callback
     * parameter; any exception is caught and printed, so tracking errors do not reach the caller.
     */
    public static void loginTracking(XinydUser user) {
        try {
            int gameID = Constant.gameID;
            if (gameID == 133 || gameID == 143 || gameID == 137 || gameID == 138) {
                AdjustEvent event = new AdjustEvent(loginEventToken);
                event.addCallbackParameter("uid", user.getUserID());
                Adjust.trackEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outside the EEA, both consents are forced to granted. Example: isEEA true, adPersonalization
     * false and adCustomization true send eea 1, ad_user_data 0 and ad_personalization 1; isEEA
     * false sends eea 0 and 1 for both others.
     */
    public static void setPrivacyStatus(boolean isEEA, boolean adPersonalization, boolean adCustomization) {
        String deniedValue = "0";
        if (!isEEA) {
            adPersonalization = true;
            adCustomization = true;
        }
        // Passes null as the enabled flag; consent is expressed only through the granular
        // google_dma options below.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma", "eea",isEEA?"1":"0");
        // ad_user_data follows adPersonalization and ad_personalization follows adCustomization; a
        // denied option is sent as deniedValue, which is always 0.
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", adPersonalization ? "1" : deniedValue);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", adCustomization ? "1" : deniedValue);
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    public static void updateAttribution() {
        // The local variable shadows the adjustId field and reads only the persisted copy.
        String adjustId = XinydSharedPreferencesUtils.getStringValue("adjust_id");
        // 本地没有存的情况下才主动获取
        if (TextUtils.isEmpty(adjustId)) {
            // Pulls the current attribution only when no adjust_id is stored;
            // updateAdjustDataToPlatform stores one after an upload is issued.
            Adjust.getAttribution(new OnAttributionReadListener() {
                @Override
                public void onAttributionRead(AdjustAttribution adjustAttribution) {
                    // A null attribution is skipped, because updateAdjustDataToPlatform calls
                    // toString on it.
                    if (adjustAttribution != null) {
                        updateAdjustDataToPlatform(adjustAttribution);
                    }
                }
            });
        }
    }

    /**
     * Returns the in-memory id when it is set, otherwise the value persisted by
     * updateAdjustDataToPlatform, which may also be empty before any upload has happened.
     */
    public static String getAdjustId() {
        if (!TextUtils.isEmpty(adjustId)) {
            return adjustId;
        } else {
            return XinydSharedPreferencesUtils.getStringValue("adjust_id");
        }
    }

    /**
     * Passes an incoming deeplink to Adjust; it does nothing without a current activity, and any
     * exception is swallowed.
     */
    public static void handleDeeplink(Uri deeplink) {
        try {
            if (Constant.activity != null) {
                Adjust.processDeeplink(new AdjustDeeplink(deeplink), Constant.activity.getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploading waits until game package info has been fetched. If fetching has finished, it
     * re-reads the adid and then builds and posts the attribution JSON on the io executor. If
     * fetching is still in progress, it polls from a new thread and calls itself again. In any
     * other state the attribution is not sent.
     */
    private static void updateAdjustDataToPlatform(final AdjustAttribution attribution) {
        XinydUtils.logD("updateAdjustDataToPlatform -> " + attribution.toString());
        if (XinydConfig.isGetGamePackageInfoFinished) {
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String adid) {
                    // Overwrites the cached field, so getAdjustId returns the id used in this
                    // upload.
                    adjustId = adid;
                    XinydExecutors.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                String propertiesStr = "";
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("tracker_token", attribution.trackerToken);
                                jsonObject.put("tracker_name", attribution.trackerName);
                                jsonObject.put("network", attribution.network);
                                jsonObject.put("campaign", attribution.campaign);
                                jsonObject.put("adgroup", attribution.adgroup);
                                jsonObject.put("creative", attribution.creative);
                                jsonObject.put("click_label", attribution.clickLabel);
                                jsonObject.put("adjust_id", adjustId);
                                jsonObject.put("cost_type", attribution.costType);
                                // costAmount is stored in its string form, so 1.5 becomes "1.5".
                                jsonObject.put("cost_amount", String.valueOf(attribution.costAmount));
                                jsonObject.put("cost_currency", attribution.costCurrency);
                                propertiesStr = jsonObject.toString();
                                params.put("aj_data", propertiesStr);
                                XinydNetwork.makeRequest(params, "apis/sdk/update_device_info", new XinydInterface.onRequestListener() {
                                    @Override
                                    public void onResult(int code, String msg, JSONObject data) {

                                    }
                                });
                                // The id is persisted right after the request is issued, without
                                // waiting for its result; once it is stored, updateAttribution no
                                // longer fetches.
                                XinydSharedPreferencesUtils.saveStringValue("adjust_id", adjustId);
                            } catch (Exception exception) {
                                SDKLog.writeTOFileLog(exception, "SDK_EXCEPTION_LOG");
                            }
                        }
                    });
                }
            });
        } else if (XinydConfig.isGetGamePackageInfoing) {
            // Polls every 500 ms on a new thread and leaves the loop once isGetGamePackageInfoing
            // is false or count exceeds 20, about 10.5 seconds. It then calls this method again,
            // which checks both flags afresh.
            new Thread() {
                @Override
                public void run() {
                    int count = 0;
                    while (true) {
                        try {
                            // An interrupted sleep throws before the count increment, so that
                            // round does not count toward the limit.
                            sleep(500);
                            // 等待时间过长默认主动结束
                            count++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!XinydConfig.isGetGamePackageInfoing || count > 20) {
                            break;
                        }
                    }
                    updateAdjustDataToPlatform(attribution);
                }
            }.start();
        }
    }

    /**
     * Maps the package name to its Adjust app token, first through a switch and then through an
     * if-else chain; some branches also set loginEventToken. Unknown packages reach the final
     * else, which returns the same two tokens as one of the named branches above.
     */
    private static String getAppToken(String packageName) {
        switch (packageName) {
            case "com.slg.topmafia":
                return "ADJUST_APP_TOKEN_22";
            case "com.slg.dino":
                return "ADJUST_APP_TOKEN_09";
            case "com.slg.dinoisle":
                return "ADJUST_APP_TOKEN_28";
            case "com.slg.policewar":
                return "ADJUST_APP_TOKEN_14";
            case "com.slg.police":
                return "ADJUST_APP_TOKEN_18";
            case "com.slg.msrnew":
                return "ADJUST_APP_TOKEN_17";
            case "com.slg.jurassicwar":
                return "ADJUST_APP_TOKEN_10";
            case "com.slg.dinocataclysm":
                return "ADJUST_APP_TOKEN_12";
            case "com.rpg.acealliance":
                return "ADJUST_APP_TOKEN_02";
            case "com.slg.savagesurvival":
                return "ADJUST_APP_TOKEN_01";
            case "com.slg.sniper":
                return "ADJUST_APP_TOKEN_20";
            case "com.slg.novasurvival":
                return "ADJUST_APP_TOKEN_21";
        }
        // Branches in this chain that return a token without assigning loginEventToken leave it
        // unassigned, so loginTracking gets no token from here for those packages.
        if ("com.rpg.warspell".equals(packageName)) {
            loginEventToken = "ADJUST_LOGIN_EVENT_TOKEN_1";
            return "ADJUST_APP_TOKEN_08";
        } else if ("com.hollywood.merge".equals(packageName)) {
            return "ADJUST_APP_TOKEN_23";
        } else if ("com.match.hollywood".equals(packageName)) {
            loginEventToken = "ADJUST_LOGIN_EVENT_TOKEN_3";
            return "ADJUST_APP_TOKEN_24";
        } else if ("com.merge.foodtruck".equals(packageName)) {
            return "ADJUST_APP_TOKEN_05";
        } else if ("com.game.yumscape".equals(packageName)) {
            return "ADJUST_APP_TOKEN_19";
        } else if ("com.matchrella.pirate".equals(packageName)) {
            loginEventToken = "ADJUST_LOGIN_EVENT_TOKEN_4";
            return "ADJUST_APP_TOKEN_27";
        } else if ("com.carolgames.everlegion".equals(packageName)) {
            loginEventToken = "ADJUST_LOGIN_EVENT_TOKEN_2";
            return "ADJUST_APP_TOKEN_13";
        } else if ("com.nirvanagames.nexuswar".equals(packageName)
                || "com.nirvanagames.nexuswarthird".equals(packageName)) {
            return "ADJUST_APP_TOKEN_07";
        } else if ("com.zentatec.mafiawar".equals(packageName)
                || "com.zentatec.hdfy".equals(packageName)) {
            return "ADJUST_APP_TOKEN_11";
        } else if ("com.zentatec.stoneage".equals(packageName)
                || "com.zentatec.stoneagethird".equals(packageName)) {
            return "ADJUST_APP_TOKEN_06";
        } else if ("com.zentatec.stoneageru".equals(packageName)) {
            return "ADJUST_APP_TOKEN_15";
        } else if ("com.game168.hdfy".equals(packageName)) {
            return "ADJUST_APP_TOKEN_03";
        } else if ("com.mafia.mafiasniper".equals(packageName)) {
            return "ADJUST_APP_TOKEN_04";
        } else if ("com.zentatec.tgmafia".equals(packageName)
                || "com.zentatec.gameofmafia".equals(packageName)) {
            return "ADJUST_APP_TOKEN_16";
        } else if ("com.game168.gameofmafia".equals(packageName)) {
            return "ADJUST_APP_TOKEN_03";
        } else if ("com.zentatec.gameofmafiajp".equals(packageName)) {
            return "ADJUST_APP_TOKEN_25";
        } else if ("com.zentatec.gameofmafiakr".equals(packageName)) {
            return "ADJUST_APP_TOKEN_26";
        }else {
            loginEventToken = "ADJUST_LOGIN_EVENT_TOKEN_2";
            return "ADJUST_APP_TOKEN_13";
        }
    }

    /**
     * Only resume and pause are passed on; the other callbacks are required by the interface and
     * do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
    }
}
