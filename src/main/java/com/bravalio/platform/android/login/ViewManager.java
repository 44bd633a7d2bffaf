/*
 * The SDK's account screens, built in code: each screen is one column of plain views in a Dialog
 * over the activity, and showing a screen closes the one before it. LoginManager calls the show
 * methods from its own thread or from the io executor, so every screen is built and shown on the
 * UI thread. The buttons call back into LoginManager, whose listeners report on the io executor;
 * what they show goes back through the UI thread again.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.List;

/**
 * One instance owns one account-screen Dialog at a time: each screen replaces the previous one
 * through open, and close or closeLater ends it.
 */
class ViewManager {
    /**
     * Text keyboard suited to email addresses, used for every address field.
     */
    private static final int EMAIL = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    /**
     * Digits-only keyboard for the verification-code fields.
     */
    private static final int NUMBER = InputType.TYPE_CLASS_NUMBER;

    private LoginManager loginManager;
    private Activity activity;
    /**
     * True when no account was saved yet, so the login screen offers no saved accounts.
     */
    private boolean isFirstLogin;
    /**
     * Whether the back key may close the login and choose-account screens.
     */
    private boolean canLeave;
    /**
     * The screen now showing, or null; open and close change it only on the UI thread, so it needs
     * no lock.
     */
    private Dialog dialog;

    /**
     * isGuestAutoLogin is already held by LoginManager, whose isShowGuestLoginPrompt reads it.
     */
    ViewManager(LoginManager loginManager, Activity activity, boolean isGuestAutoLogin, boolean isFirstLogin, boolean canLeave) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.isFirstLogin = isFirstLogin;
        this.canLeave = canLeave;
    }

    /**
     * Defaults: saved accounts are offered and the back key may close the login and choose-account
     * screens.
     */
    ViewManager(LoginManager loginManager, Activity activity) {
        this(loginManager, activity, false, false, true);
    }

    void showLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Title, then two or three buttons: guest play, saved accounts unless this is the
                // first login, and forgot password.
                LinearLayout column = column(LanguageSupport.getString(200));
                column.addView(button(LanguageSupport.getString(201), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guestLogin();
                    }
                }));
                if (!isFirstLogin) {
                    column.addView(button(LanguageSupport.getString(202), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showChooseAccount();
                        }
                    }));
                }
                column.addView(button(LanguageSupport.getString(203), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showForgetPassword();
                    }
                }));
                // Cancelable only when canLeave; with no cancel listener, backing out just closes
                // the screen and tells LoginManager nothing.
                open(column, canLeave, null);
            }
        });
    }

    /**
     * The guest prompt shows while LoginManager's count says so; OK hands the user on.
     */
    void showLoginSuccess(final XinydUser user) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getString(211) ends in a space, so this reads e.g. "Welcome, guest1".
                LinearLayout column = column(LanguageSupport.getString(211) + user.getUserName());
                // Asked at build time, so a count guestLogin has just raised is already seen.
                if (loginManager.isShowGuestLoginPrompt()) {
                    column.addView(text(LanguageSupport.getString(212)));
                }
                column.addView(button(LanguageSupport.getString(213), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen closes first, then LoginManager takes the user; both run here
                        // on the UI thread.
                        close();
                        loginManager.loginSuccess(user);
                    }
                }));
                // Not cancelable: the back key can't leave this screen, so OK is the way out and
                // the way loginSuccess gets called.
                open(column, false, null);
            }
        });
    }

    void showChooseAccount() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout column = column(LanguageSupport.getString(214));
                // The saved accounts as LoginManager gives them, read fresh each time the screen
                // is built.
                List<XinydUser> users = loginManager.getUserList();
                // With no accounts the screen shows only this notice and Back.
                if (users.isEmpty()) {
                    column.addView(text(LanguageSupport.getString(216)));
                }
                for (final XinydUser user : users) {
                    // One row per account: its name logs in with it, and Delete beside it removes
                    // it.
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(button(user.getUserName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            savedLogin(user);
                        }
                    }));
                    row.addView(button(LanguageSupport.getString(215), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginManager.deleteUser(user.getUserID());
                            // Rebuilding the screen drops the deleted row; open closes the old
                            // dialog first, so screens never stack.
                            showChooseAccount();
                        }
                    }));
                    column.addView(row);
                }
                column.addView(button(LanguageSupport.getString(208), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back returns to the login screen, which closes this one.
                        showLogin();
                    }
                }));
                open(column, canLeave, null);
            }
        });
    }

    /**
     * Cancel, or the back key, reports to LoginManager.bindEmailCancel.
     */
    void showBindEmail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout column = column(LanguageSupport.getString(217));
                // Fields are made first so the listeners can read them, then placed between the
                // buttons in display order: address, Send code, code, Bind, Cancel.
                final EditText email = field(LanguageSupport.getString(204), EMAIL);
                final EditText code = field(LanguageSupport.getString(205), NUMBER);
                column.addView(email);
                column.addView(button(LanguageSupport.getString(206), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address is read when tapped, so whatever is typed at that moment is
                        // sent.
                        loginManager.bindEmail_sendVerificationCode(email.getText().toString(), new CodeSentListener());
                    }
                }));
                column.addView(code);
                column.addView(button(LanguageSupport.getString(218), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginManager.bindEmail_bind(email.getText().toString(), code.getText().toString(), new ToastListener() {
                            @Override
                            public void OnSuccess(String maskedEmail) {
                                showToast(LanguageSupport.getString(220));
                                // LoginManager reports on the io executor, so closing is posted to
                                // the UI thread instead of touching the dialog here.
                                closeLater();
                            }
                        });
                    }
                }));
                // Cancel calls dialog.cancel, which fires the same listener the back key does.
                column.addView(cancelButton());
                // Cancelable with a listener, so Cancel and the back key both reach
                // bindEmailCancel; the success path closes with dismiss, which does not fire it.
                open(column, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        loginManager.bindEmailCancel();
                    }
                });
            }
        });
    }

    /**
     * Shows the masked bound address the first code went to; that code is checked, then sent
     * with the new address, whose own code finishes the change. Cancel reports to
     * LoginManager.changeBindEmailCancel.
     */
    void showChangeBindEmail(final String asteriskEmail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout column = column(LanguageSupport.getString(221));
                // Two code fields: code takes the one sent to the old address, newCode the one
                // sent to the new address.
                final EditText code = field(LanguageSupport.getString(205), NUMBER);
                final EditText newEmail = field(LanguageSupport.getString(222), EMAIL);
                final EditText newCode = field(LanguageSupport.getString(205), NUMBER);
                column.addView(text(LanguageSupport.getString(209) + asteriskEmail));
                column.addView(code);
                column.addView(button(LanguageSupport.getString(207), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A good first code only shows a toast; the screen stays open for the new
                        // address.
                        loginManager.changeBindEmail_checkVerificationCode(code.getText().toString(), new ToastListener() {
                            @Override
                            public void OnSuccess(String maskedEmail) {
                                showToast(LanguageSupport.getString(210));
                            }
                        });
                    }
                }));
                column.addView(newEmail);
                column.addView(button(LanguageSupport.getString(206), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first code goes along with the new address, so its field must still
                        // hold it when Send code is tapped.
                        loginManager.changeBindEmail_sendNewVerificationCode(newEmail.getText().toString(), code.getText().toString(), new CodeSentListener());
                    }
                }));
                column.addView(newCode);
                column.addView(button(LanguageSupport.getString(218), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final bind uses the new address and its own code.
                        loginManager.changeBindEmail_bind(newEmail.getText().toString(), newCode.getText().toString(), new ToastListener() {
                            @Override
                            public void OnSuccess(String maskedEmail) {
                                showToast(LanguageSupport.getString(223));
                                closeLater();
                            }
                        });
                    }
                }));
                column.addView(cancelButton());
                // As in showBindEmail, only Cancel or the back key reach changeBindEmailCancel; a
                // finished change closes without it.
                open(column, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        loginManager.changeBindEmailCancel();
                    }
                });
            }
        });
    }

    /**
     * Every toast in these screens goes through here, with the activity held since construction.
     */
    void showToast(String message) {
        XinydToastUtil.showMessage(activity, message);
    }

    /**
     * The reset code goes to the bound address typed in; a code that checks out leads back to
     * the login screen.
     */
    private void showForgetPassword() {
        // Not wrapped in runOnUiThread: its only caller is a click listener, which already runs on
        // the UI thread.
        LinearLayout column = column(LanguageSupport.getString(203));
        final EditText email = field(LanguageSupport.getString(204), EMAIL);
        final EditText code = field(LanguageSupport.getString(205), NUMBER);
        column.addView(email);
        column.addView(button(LanguageSupport.getString(206), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a code to the typed address; the toast names the masked address
                // LoginManager passes back.
                loginManager.forgetPassword_sendVerificationCode(true, email.getText().toString(), new CodeSentListener());
            }
        }));
        column.addView(code);
        column.addView(button(LanguageSupport.getString(207), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check sends both the typed address and the code, so the address must still
                // be in its field.
                loginManager.forgetPassword_checkVerificationCode(true, email.getText().toString(), code.getText().toString(), new ToastListener() {
                    @Override
                    public void OnSuccess(String maskedEmail) {
                        showToast(LanguageSupport.getString(210));
                        showLogin();
                    }
                });
            }
        }));
        column.addView(button(LanguageSupport.getString(208), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        }));
        // Same back-key rule as the login screen it came from.
        open(column, canLeave, null);
    }

    /**
     * A guest login from the login screen, counted like LoginManager's automatic one.
     */
    private void guestLogin() {
        // XinydLogin.autoLogin does the login; its listener moves on to the welcome screen or
        // shows the error.
        XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                // Only guest ("anonymous") accounts raise the count, and they raise it before
                // showLoginSuccess, which reads it for the guest prompt.
                if (user.getUserTpType().equals("anonymous")) {
                    loginManager.addLoginCount();
                }
                showLoginSuccess(user);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // The error is toasted and the login screen stays open for another try.
                showToast(errorMessage);
            }

            // A cancelled login leaves the current screen as it is.
            @Override
            public void onCanceled() {
            }
        });
    }

    private void savedLogin(XinydUser user) {
        // LoginManager logs in with the saved account; unlike a guest login, this does not touch
        // the count.
        loginManager.savedAccountLogin(user, new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                showLoginSuccess(user);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Failure keeps the choose-account screen open, with a toast.
                showToast(errorMessage);
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    /**
     * A screen's request failures are shown as toasts; the screen stays open.
     */
    private abstract class ToastListener implements LoginManager.DoRequestListener {
        /**
         * Each failure becomes a toast; OnSuccess is left to each screen.
         */
        @Override
        public void OnFail(int errorCode, String errorMsg) {
            showToast(errorMsg);
        }

        @Override
        public void OnException(Exception e) {
            // String.valueOf keeps a null message from failing; an exception without one toasts
            // "null".
            showToast(String.valueOf(e.getMessage()));
        }
    }

    /** A verification code went out: the toast names the masked address it went to. */
    private class CodeSentListener extends ToastListener {
        @Override
        public void OnSuccess(String maskedEmail) {
            // getString(209) ends in a space before the masked address.
            showToast(LanguageSupport.getString(209) + maskedEmail);
        }
    }

    private void open(View content, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        // Closing first keeps at most one screen up; each open starts a fresh Dialog.
        close();
        dialog = new Dialog(activity);
        // The title bar has to go before setContentView adds the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Full width, with the height fitted to the column.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(cancelable);
        // A null listener means backing out reports nothing.
        dialog.setOnCancelListener(onCancel);
        dialog.show();
    }

    private void close() {
        // Does nothing when no screen is open, so callers need not check.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void closeLater() {
        // For callers on other threads: the dialog is touched only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Every screen starts as this white, padded column with its title on top; callers add views
     * below it.
     */
    private LinearLayout column(String title) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(Color.WHITE);
        int padding = XinydUtils.dip2px(activity, 16);
        column.setPadding(padding, padding, padding, padding);
        TextView titleText = text(title);
        // The title is 20sp against 16sp body text; sp2px gives pixels, hence COMPLEX_UNIT_PX.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 20.0f));
        column.addView(titleText);
        return column;
    }

    private TextView text(String content) {
        TextView text = new TextView(activity);
        text.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 16.0f));
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setText(content);
        return text;
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(activity);
        // Fixed 260dp width whatever is typed.
        field.setLayoutParams(new LinearLayout.LayoutParams(
                XinydUtils.dip2px(activity, 260),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        field.setHint(hint);
        field.setInputType(inputType);
        // Single line, so the enter key adds no line break to an address or code.
        field.setSingleLine(true);
        return field;
    }

    private Button button(String label, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText(label);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * Shared by the email screens: it cancels whatever dialog is showing when tapped, firing that
     * screen's cancel listener before the dialog closes.
     */
    private Button cancelButton() {
        return button(LanguageSupport.getString(219), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
