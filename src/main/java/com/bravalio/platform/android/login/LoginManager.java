/*
 * Drives the SDK's account screens and the email-binding, email-change and password-reset
 * requests, and keeps a small on-disk count of guest logins. showLoginView is the main entry: it
 * loads the login count, tries the first saved account or an automatic guest login, and hands the
 * outcome to a ViewManager, which calls back into the package-private methods here. Each email or
 * password method builds a parameter map, posts it through XinydNetwork.makeRequest on the
 * XinydExecutors.io() executor, and reports to a DoRequestListener. The listeners stored by
 * showLoginView, bindEmailView and changeBindEmailView stay in fields and are used by later calls,
 * so those view methods must run first.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginManager {
    /**
     * Activity passed to every ViewManager and to UserDBManager for database access.
     */
    private Activity activity;
    /**
     * Caller's login listener, replaced on each showLoginView or showChooseAccountView call;
     * loginSuccess forwards to whichever was stored last.
     */
    private XinydInterface.onXinydLoginListener listener;
    /**
     * Rebuilt by each login or choose-account entry point; the email-binding entry points only
     * create one if none exists yet.
     */
    private ViewManager viewManager;
    /**
     * In-memory copy of the count in login_count.txt; it is loaded only in showLoginView, and
     * addLoginCount writes it back after every increment.
     */
    private int loginCount;
    /**
     * Starts false and is set by showLoginView; isShowGuestLoginPrompt and later ViewManager
     * instances read it.
     */
    private boolean isGuestAutoLogin;
    /**
     * Stored by bindEmailView and notified by bindEmail_bind on success or by bindEmailCancel, so
     * bindEmailView has to run before either.
     */
    private DoRequestListener bindEmailListener;
    /**
     * Stored by changeBindEmailView and notified by changeBindEmail_bind on success, by
     * changeBindEmailCancel, or when the first unbind-code request fails.
     */
    private DoRequestListener changeBindEmailListener;

    public LoginManager(Activity act) {
        this.isGuestAutoLogin = false;
        activity = act;
    }

    /**
     * Same as the three-argument form with canLeave set to true.
     */
    public void showLoginView(XinydInterface.onXinydLoginListener listener, boolean isGuestAutoLogin) {
        showLoginView(listener, isGuestAutoLogin, true);
    }

    public void showLoginView(final XinydInterface.onXinydLoginListener listener, boolean isGuestAutoLogin, boolean canLeave) {
        this.listener = listener;
        this.isGuestAutoLogin = isGuestAutoLogin;
        // Reloads the count from disk so later addLoginCount calls add to the saved value rather
        // than to a stale field.
        loginCount = readFileLoginCount();

        List<XinydUser> users = getUserList();

        // Only the first user returned by UserDBManager is tried automatically; any failure or
        // cancel falls back to the full login view.
        if (users.size() > 0) {
            //have saved login user
            viewManager = new ViewManager(this, activity, isGuestAutoLogin, false, canLeave);
            // Success here means the account login worked; savedAccountLogin has already counted
            // it if it was anonymous.
            savedAccountLogin(users.get(0), new XinydInterface.onXinydLoginListener() {
                @Override
                public void onSuccessed(final XinydUser user) {
                    viewManager.showLoginSuccess(user);
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    XinydUtils.logE("errorMessage:" + errorMessage);
                    viewManager.showToast(errorMessage);
                    viewManager.showLogin();
                }

                @Override
                public void onCanceled() {
                    viewManager.showLogin();
                }
            });

        } else {
            // never login
            viewManager = new ViewManager(this, activity, isGuestAutoLogin, true, canLeave);
            // With no saved users, an automatic guest login is tried only when the caller asked
            // for it; otherwise the login view opens at once.
            if (isGuestAutoLogin) {
                XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                    @Override
                    public void onSuccessed(final XinydUser user) {
                        // Only an anonymous result counts as a guest auto-login and is counted;
                        // any other account type is not accepted and the login view is shown.
                        if (user.getUserTpType().equals("anonymous")) {
                            addLoginCount();
                            viewManager.showLoginSuccess(user);
                        } else {
                            viewManager.showLogin();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        XinydUtils.logE("errorMessage:" + errorMessage);
                        viewManager.showToast(errorMessage);
                        viewManager.showLogin();
                    }

                    @Override
                    public void onCanceled() {
                        viewManager.showLogin();
                    }
                });
            } else {
                viewManager.showLogin();
            }
        }
    }

    /**
     * Package-private hook that hands the logged-in user to the listener stored by the last
     * showLoginView or showChooseAccountView.
     */
    void loginSuccess(XinydUser user) {
        listener.onSuccessed(user);
    }

    /**
     * Always uses a ViewManager whose fourth flag is false and canLeave true, and keeps the
     * current isGuestAutoLogin value.
     */
    public void showChooseAccountView(final XinydInterface.onXinydLoginListener listener) {
        viewManager = new ViewManager(this, activity, isGuestAutoLogin, false, true);
        this.listener = listener;
        viewManager.showChooseAccount();
    }

    /**
     * Keeps any existing ViewManager so the bind screen opens on the current view state; the
     * listener is stored for bindEmail_bind and bindEmailCancel.
     */
    public void bindEmailView(DoRequestListener listener) {
        if (viewManager == null) {
            viewManager = new ViewManager(this, activity);
        }
        this.bindEmailListener = listener;
        viewManager.showBindEmail();
    }

    /**
     * Reports a cancel as OnFail with code 0 and a null message, so callers must tell it apart
     * from server failures, which use the server's code or -1.
     */
    void bindEmailCancel() {
        bindEmailListener.OnFail(0, null);
    }

    /**
     * First asks the server to send a code to the currently bound address; only on success does
     * the change screen open, showing the masked address the server returned.
     */
    public void changeBindEmailView(final DoRequestListener listener) {
        if (viewManager == null) {
            viewManager = new ViewManager(this, activity);
        }
        this.changeBindEmailListener = listener;
        changeBindEmail_sendVerificationCode(new DoRequestListener() {

            @Override
            public void OnSuccess(String maskedEmail) {
                viewManager.showChangeBindEmail(maskedEmail);
            }

            @Override
            public void OnFail(int errorCode, String errorMsg) {
                // A failed first request ends the flow here by reporting straight to the caller's
                // listener.
                changeBindEmailListener.OnFail(errorCode, errorMsg);
            }

            @Override
            public void OnException(Exception e) {
                changeBindEmailListener.OnException(e);
            }
        });
    }

    /**
     * Same cancel convention as bindEmailCancel: OnFail(0, null) on the stored change listener.
     */
    void changeBindEmailCancel() {
        changeBindEmailListener.OnFail(0, null);
    }

    /**
     * Passes the masked bound address to OnSuccess, or an empty string when the data object lacks
     * asterisk_bind_email.
     */
    public void checkBindEmail(final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // If there is no current user, the resulting exception is caught below and
                    // reported through OnException rather than thrown.
                    params.put("uid", Constant.currentUser.getUserID());
                    XinydNetwork.makeRequest(params, "apis/sdk/check_bind_email", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                            try {
                                if (errorCode == 0) {
                                    JSONObject dataJson = jobj.optJSONObject("data");
                                    listener.OnSuccess(dataJson.optString("asterisk_bind_email", ""));
                                }
                                else {
                                    // The server's own error_code and error_msg win over the
                                    // transport values; with jobj null and errorCode 5, OnFail
                                    // gets -1 and the original errorMsg.
                                    int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                    String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                    listener.OnFail(real_errorCode, real_errorMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.OnException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Validates the address inside the background task, so even a rejected address is reported
     * from the executor thread rather than the caller's.
     */
    public void bindEmail_sendVerificationCode(final String email, final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
                    Matcher matcher = pattern.matcher(email);
                    if (!matcher.matches()) {
                        // Code 1 marks a local format rejection; no request is sent.
                        listener.OnFail(1, LanguageSupport.getString(164));
                    }
                    else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", Constant.currentUser.getUserID());
                        params.put("bind_email", email);
                        XinydNetwork.makeRequest(params, "apis/sdk/send_bind_email", new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                                try {
                                    if (errorCode == 0) {
                                        JSONObject dataJson = jobj.optJSONObject("data");
                                        listener.OnSuccess(dataJson.optString("asterisk_bind_email", ""));
                                    }
                                    else {
                                        int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                        String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                        listener.OnFail(real_errorCode, real_errorMsg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.OnException(e);
                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Completes the first binding with the address and the code the user received; both the call's
     * listener and the one stored by bindEmailView hear about success.
     */
    public void bindEmail_bind(final String email, final String code, final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("bind_email", email);
                    params.put("token", code);
                    XinydNetwork.makeRequest(params, "apis/sdk/bind_email", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                            try {
                                if (errorCode == 0) {
                                    // The per-call listener is told first, then the stored
                                    // bindEmailView listener, which must have been set or this
                                    // call throws inside the try.
                                    listener.OnSuccess("");
                                    bindEmailListener.OnSuccess("");
                                }
                                else {
                                    int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                    String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                    listener.OnFail(real_errorCode, real_errorMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.OnException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Sends a code to the address currently bound to the user; the reply carries the masked
     * address, which changeBindEmailView shows.
     */
    public void changeBindEmail_sendVerificationCode(final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    XinydNetwork.makeRequest(params, "apis/sdk/send_unbind_email", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                            try {
                                if (errorCode == 0) {
                                    JSONObject dataJson = jobj.optJSONObject("data");
                                    listener.OnSuccess(dataJson.optString("asterisk_bind_email", ""));
                                }
                                else {
                                    int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                    String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                    listener.OnFail(real_errorCode, real_errorMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.OnException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Checks the code sent by changeBindEmail_sendVerificationCode; the type value tells
     * validate_email_token which kind of code to check, the same endpoint that password reset uses
     * with reset_pwd.
     */
    public void changeBindEmail_checkVerificationCode(final String code, final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("token", code);
                    params.put("type", "unbind_email");
                    XinydNetwork.makeRequest(params, "apis/sdk/validate_email_token", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                            try {
                                if (errorCode == 0) {
                                    listener.OnSuccess("");
                                }
                                else {
                                    int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                    String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                    listener.OnFail(real_errorCode, real_errorMsg);
                                }
                            } catch (Exception e) {
                                listener.OnException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    // Unlike the other requests, failures here are passed to OnException without
                    // printing a stack trace.
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Asks for a code to be sent to the new address; the token sent is the code passed in, which
     * is separate from the newCode later given to changeBindEmail_bind.
     */
    public void changeBindEmail_sendNewVerificationCode(final String newEmail, final String code, final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    // Same character check as bindEmail_sendVerificationCode, done on the executor
                    // thread, but with a different localized message on rejection.
                    Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
                    Matcher matcher = pattern.matcher(newEmail);
                    if (!matcher.matches()) {
                        listener.OnFail(1, LanguageSupport.getString(185));
                    }
                    else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", Constant.currentUser.getUserID());
                        params.put("rebind_email", newEmail);
                        params.put("token", code);
                        XinydNetwork.makeRequest(params, "apis/sdk/send_rebind_email", new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                                try {
                                    if (errorCode == 0) {
                                        JSONObject dataJson = jobj.optJSONObject("data");
                                        listener.OnSuccess(dataJson.optString("asterisk_bind_email", ""));
                                    }
                                    else {
                                        int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                        String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                        listener.OnFail(real_errorCode, real_errorMsg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.OnException(e);
                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Finishes the address change with the new address and the code sent to it; success reaches
     * both this call's listener and the one stored by changeBindEmailView.
     */
    public void changeBindEmail_bind(final String newEmail, final String newCode, final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("rebind_email", newEmail);
                    params.put("token", newCode);
                    XinydNetwork.makeRequest(params, "apis/sdk/rebind_email", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                            try {
                                if (errorCode == 0) {
                                    listener.OnSuccess("");
                                    // Throws inside the try, and so ends in OnException, if
                                    // changeBindEmailView was never called and the stored listener
                                    // is null.
                                    changeBindEmailListener.OnSuccess("");
                                }
                                else {
                                    int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                    String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                    listener.OnFail(real_errorCode, real_errorMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.OnException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }
            }
        });
    }

    /**
     * Unlike the other methods, the format check runs on the caller's thread, so a rejected input
     * calls OnFail synchronously before anything is queued.
     */
    public void forgetPassword_sendVerificationCode(final boolean isEmail, final String email, final DoRequestListener listener) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
        Matcher matcher = pattern.matcher(email);
        if (!matcher.matches()) {
            // The message index depends on isEmail, so the rejection text matches whichever field
            // the user typed into.
            listener.OnFail(1, LanguageSupport.getString(isEmail ? 136 : 137));
        }
        else {
            XinydExecutors.io().execute(new Runnable(){
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        // isEmail picks which server field carries the input: bind_email for a
                        // bound address, login_email otherwise; no user ID is sent because the
                        // user is not logged in.
                        if (isEmail) {
                            params.put("bind_email", email);
                        }
                        else {
                            params.put("login_email", email);
                        }
                        XinydNetwork.makeRequest(params, "apis/sdk/send_reset_pwd_email", new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                                try {
                                    if (errorCode == 0) {
                                        JSONObject dataJson = jobj.optJSONObject("data");
                                        listener.OnSuccess(dataJson.optString("asterisk_bind_email", ""));
                                    }
                                    else {
                                        int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                        String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                        listener.OnFail(real_errorCode, real_errorMsg);
                                    }
                                } catch (Exception e) {
                                    listener.OnException(e);
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        listener.OnException(e);
                    }
                }
            });
        }
    }

    /**
     * Checks a reset code against the same field choice as forgetPassword_sendVerificationCode, so
     * isEmail and email must match the earlier call.
     */
    public void forgetPassword_checkVerificationCode(final boolean isEmail, final String email, final String code, final DoRequestListener listener) {
        XinydExecutors.io().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    if (isEmail) {
                        params.put("bind_email", email);
                    }
                    else {
                        params.put("login_email", email);
                    }
                    params.put("token", code);
                    // The reset_pwd type keeps this check separate from the unbind_email codes
                    // that the same endpoint validates.
                    params.put("type", "reset_pwd");
                    XinydNetwork.makeRequest(params, "apis/sdk/validate_email_token", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, JSONObject jobj) {
                            try {
                                if (errorCode == 0) {
                                    listener.OnSuccess("");
                                }
                                else {
                                    int real_errorCode = jobj != null ? jobj.optInt("error_code", -1) : -1;
                                    String real_errorMsg = jobj != null ? jobj.optString("error_msg", errorMsg) : errorMsg;
                                    listener.OnFail(real_errorCode, real_errorMsg);
                                }
                            } catch (Exception e) {
                                listener.OnException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    listener.OnException(e);
                }
            }
        });
    }


    /**
     * Reads all saved users from the database on every call; showLoginView treats the first entry
     * as the account to try automatically.
     */
    public List<XinydUser> getUserList() {
        return UserDBManager.getAllUser(activity);
    }

    public void deleteUser(String userID) {
        UserDBManager.deleteUser(activity, userID);
    }

    /**
     * Wraps XinydLogin.savedAccountLogin so a successful anonymous login increments the persisted
     * count before the caller's listener runs.
     */
    public void savedAccountLogin(XinydUser user, final XinydInterface.onXinydLoginListener listener) {
        XinydLogin.savedAccountLogin(user, new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                // Only anonymous account types are counted; the count feeds
                // isShowGuestLoginPrompt.
                if (user.getUserTpType().equals("anonymous")) {
                    addLoginCount();
                }

                listener.onSuccessed(user);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode, errorMessage);
            }

            @Override
            public void onCanceled() {
                listener.onCanceled();
            }
        });
    }

    /**
     * Returns the count parsed from login_count.txt; a missing, empty or non-numeric file causes
     * an exception, which resets the field and file to 0 and returns 0.
     */
    public int readFileLoginCount() {
        try {
            // On success this only returns the value; showLoginView is what stores it in
            // loginCount.
            return Integer.parseInt(XinydFileUtils.readContentFromFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt")));
        } catch (Exception e) {
            loginCount = 0;
            XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"), "0", false);
            return 0;
        }
    }

    /**
     * Increments the in-memory count and overwrites the file with the new total, so after loading
     * 3 the file ends up holding "4".
     */
    public void addLoginCount() {
        loginCount += 1;
        XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"), Integer.toString(loginCount), false);
    }

    /**
     * Both branches return true for counts 1, 4, 7 and so on, since 1 % 3 is also 1; counts 0, 2,
     * 3, 5 and 6 return false.
     */
    public boolean isShowGuestLoginPrompt() {
        if (isGuestAutoLogin && loginCount % 3 == 1) {
            return true;
        }
        else if (!isGuestAutoLogin && (loginCount == 1 || loginCount % 3 == 1)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Callback for the email and password requests: OnSuccess gets the masked address or an empty
     * string, OnFail gets a server or local code and message, and OnException gets any exception
     * thrown while building or handling a request.
     */
    public static interface DoRequestListener {
        public void OnSuccess(String maskedEmail);
        public void OnFail(int errorCode, String errorMsg);
        public void OnException(Exception e);
    }
}
