/*
 * Drives LoginManager's dialogs and request methods against the local server. It finds labels by
 * their LanguageSupport text, fills EditText fields and clicks views in the latest showing dialog.
 * Each test logs in as a guest first, except badAddressesAreRefusedWithoutARequest. Email tests
 * read the codes the server records through LoginEndpoints.mailedCode, keyed by user id and
 * purpose. Request outcomes land in Result, whose latch lets the test thread wait; screen changes
 * are awaited with waitFor, which idles the main looper.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestPlatform;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platformserver.LoginEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    /**
     * Text of string 213; the tests find the button that completes a login by this label.
     */
    private static final String OK = LanguageSupport.getString(213);
    private Activity activity;
    private LoginManager manager;

    @Before
    public void setUp() throws Exception {
        activity = TestPlatform.start();
        manager = new LoginManager(activity);
    }

    @After
    public void tearDown() {
        TestPlatform.stop();
    }

    @Test
    public void guestAutoLoginThenSavedAccountLogin() throws Exception {
        Login first = new Login();
        // With no saved account the screen also shows string 212's text. Clicking OK creates an
        // anonymous user, saves it first in the user list and sets the login count to 1.
        manager.showLoginView(first, true);
        waitFor(() -> view(OK) != null);
        assertNotNull(view(LanguageSupport.getString(212)));
        click(OK);
        assertEquals("anonymous", first.user.getUserTpType());
        assertEquals(first.user.getUserID(), manager.getUserList().get(0).getUserID());
        assertEquals(1, manager.readFileLoginCount());

        // A new manager finds the saved account, so string 212's text is absent. OK logs the same
        // user in through one token_login request and raises the count to 2.
        LoginManager next = new LoginManager(activity);
        Login second = new Login();
        next.showLoginView(second, true);
        waitFor(() -> view(OK) != null);
        assertNull(view(LanguageSupport.getString(212)));
        click(OK);
        assertEquals(first.user.getUserID(), second.user.getUserID());
        assertEquals(1, TestPlatform.server.requests("apis/sdk/token_login").size());
        assertEquals(2, next.readFileLoginCount());

        // In the account chooser, clicking string 215's text leads to a screen with string 216's
        // text and leaves the saved user list empty.
        next.showChooseAccountView(second);
        waitFor(() -> view(LanguageSupport.getString(215)) != null);
        click(LanguageSupport.getString(215));
        waitFor(() -> view(LanguageSupport.getString(216)) != null);
        assertTrue(next.getUserList().isEmpty());
    }

    @Test
    public void staleSavedTokenFallsBackToLoginView() throws Exception {
        XinydUser user = login();
        // Replacing the saved token with "stale" makes the automatic token login fail. That shows
        // the toast and a screen with string 201's text, through which the same user logs in
        // again.
        UserDBManager.saveUser(activity, new XinydUser(user.getUserID(), user.getUserName(), "anonymous", "stale"));
        Login again = new Login();
        new LoginManager(activity).showLoginView(again, true);
        waitFor(() -> view(LanguageSupport.getString(201)) != null);
        assertEquals("login token invalid", ShadowToast.getTextOfLatestToast());
        click(LanguageSupport.getString(201));
        waitFor(() -> view(OK) != null);
        click(OK);
        assertEquals(user.getUserID(), again.user.getUserID());
    }

    @Test
    public void bindEmailWithTheMailedCode() throws Exception {
        XinydUser user = login();
        Result bound = new Result();
        manager.bindEmailView(bound);
        waitFor(() -> view(LanguageSupport.getString(218)) != null);
        // The first field takes the address. Clicking string 206's text mails a bind_email code,
        // which the server records for this user.
        fields().get(0).setText("alice@example.com");
        click(LanguageSupport.getString(206));
        waitFor(() -> LoginEndpoints.mailedCode(user.getUserID(), "bind_email") != null);
        String code = LoginEndpoints.mailedCode(user.getUserID(), "bind_email");

        Result wrong = new Result();
        // Appending "0" gives a wrong code, which the server answers with code 2004 through
        // OnFail.
        manager.bindEmail_bind("alice@example.com", code + "0", wrong);
        assertEquals(2004, wrong.await().code);
        // The second field takes the code. Clicking string 218's text binds the address, and
        // success arrives as an empty string.
        fields().get(1).setText(code);
        click(LanguageSupport.getString(218));
        assertEquals("", bound.await().str);
        Result check = new Result();
        manager.checkBindEmail(check);
        // checkBindEmail returns the masked address: the local part is cut to its first two
        // letters plus ***, so alice becomes al***.
        assertEquals("al***@example.com", check.await().str);
    }

    @Test
    public void changeBoundEmailStepByStep() throws Exception {
        XinydUser user = login();
        bind(user, "alice@example.com");
        Result changed = new Result();
        manager.changeBindEmailView(changed);
        // The change screen shows string 209's text followed by the masked current address, and an
        // unbind_email code has been mailed by the time it appears.
        waitFor(() -> view(LanguageSupport.getString(209) + "al***@example.com") != null);
        String code = LoginEndpoints.mailedCode(user.getUserID(), "unbind_email");
        Result wrong = new Result();
        manager.changeBindEmail_checkVerificationCode(code + "0", wrong);
        assertEquals(2004, wrong.await().code);

        // Three fields in order: the old address's code, the new address, and the new address's
        // code. A correct first code brings the toast with string 210's text.
        fields().get(0).setText(code);
        click(LanguageSupport.getString(207));
        waitFor(() -> LanguageSupport.getString(210).equals(ShadowToast.getTextOfLatestToast()));
        fields().get(1).setText("bob@example.com");
        click(LanguageSupport.getString(206));
        waitFor(() -> LoginEndpoints.mailedCode(user.getUserID(), "rebind_email") != null);
        fields().get(2).setText(LoginEndpoints.mailedCode(user.getUserID(), "rebind_email"));
        click(LanguageSupport.getString(218));
        assertEquals("", changed.await().str);
        Result check = new Result();
        manager.checkBindEmail(check);
        assertEquals("bo***@example.com", check.await().str);
    }

    @Test
    public void resetCodesSendAndCheck() throws Exception {
        XinydUser user = login();
        bind(user, "alice@example.com");
        Result sent = new Result();
        // Success returns the masked bound address, and the server records a reset_pwd code for
        // that user.
        manager.forgetPassword_sendVerificationCode(true, "alice@example.com", sent);
        assertEquals("al***@example.com", sent.await().str);
        String code = LoginEndpoints.mailedCode(user.getUserID(), "reset_pwd");
        Result wrong = new Result();
        manager.forgetPassword_checkVerificationCode(true, "alice@example.com", code + "0", wrong);
        assertEquals(2004, wrong.await().code);
        Result right = new Result();
        manager.forgetPassword_checkVerificationCode(true, "alice@example.com", code, right);
        assertEquals("", right.await().str);
    }

    @Test
    public void badAddressesAreRefusedWithoutARequest() throws Exception {
        Result reset = new Result();
        // A malformed address is refused before any request. The latch has already been counted
        // down when the call returns, with code 1 and string 137's text.
        manager.forgetPassword_sendVerificationCode(false, "alice example.com", reset);
        assertEquals(0, reset.done.getCount());
        assertEquals(1, reset.code);
        assertEquals(LanguageSupport.getString(137), reset.msg);
        Result bind = new Result();
        // Bind and rebind refuse bad addresses the same way, with strings 164 and 185. The
        // server's received list stays empty for all three calls.
        manager.bindEmail_sendVerificationCode("alice!", bind);
        assertEquals(1, bind.await().code);
        assertEquals(LanguageSupport.getString(164), bind.msg);
        Result rebind = new Result();
        manager.changeBindEmail_sendNewVerificationCode("bob example.com", "1", rebind);
        assertEquals(1, rebind.await().code);
        assertEquals(LanguageSupport.getString(185), rebind.msg);
        assertTrue(TestPlatform.server.received.isEmpty());
    }

    /**
     * Completes a guest login through the login view and returns the user that login stores in
     * Constant.currentUser.
     */
    private XinydUser login() throws Exception {
        manager.showLoginView(new Login(), true);
        waitFor(() -> view(OK) != null);
        click(OK);
        return Constant.currentUser;
    }

    /**
     * Opens the bind view, sends the code, waits until the server has recorded it, then binds with
     * that code and waits for the answer.
     */
    private void bind(XinydUser user, String email) throws Exception {
        manager.bindEmailView(new Result());
        manager.bindEmail_sendVerificationCode(email, new Result());
        waitFor(() -> LoginEndpoints.mailedCode(user.getUserID(), "bind_email") != null);
        Result bound = new Result();
        manager.bindEmail_bind(email, LoginEndpoints.mailedCode(user.getUserID(), "bind_email"), bound);
        bound.await();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check comes right after idling and before the time check, so a condition met in
            // the last round still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The showing screen's view with that text, or null. */
    private static TextView view(String text) {
        for (View view : views()) {
            // EditText extends TextView and is left out, so typed field text never matches a
            // label.
            if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static void click(String text) {
        // Throws NullPointerException if no view shows that text. Idling afterwards runs whatever
        // the click posted.
        view(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fields come in the depth-first order of the view tree; the tests index into that order.
     */
    private static List<EditText> fields() {
        List<EditText> fields = new ArrayList<>();
        for (View view : views()) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        return fields;
    }

    private static List<View> views() {
        List<View> views = new ArrayList<>();
        // Only the latest dialog is searched, and only while it shows, so between screens every
        // lookup finds nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), views);
        }
        return views;
    }

    /**
     * Adds the view before its children, a pre-order walk of the whole tree.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static class Login implements XinydInterface.onXinydLoginListener {
        /**
         * volatile so a user stored by a callback on another thread is seen by the test thread.
         */
        volatile XinydUser user;

        @Override
        public void onSuccessed(XinydUser user) {
            this.user = user;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onCanceled() {
        }
    }

    private static class Result implements LoginManager.DoRequestListener {
        /**
         * Counted down once by whichever outcome arrives first. OnException records code -1 and
         * the exception's text as msg.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String str;
        volatile int code;
        volatile String msg;

        @Override
        public void OnSuccess(String str) {
            this.str = str;
            done.countDown();
        }

        @Override
        public void OnFail(int errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
            done.countDown();
        }

        @Override
        public void OnException(Exception e) {
            msg = String.valueOf(e);
            code = -1;
            done.countDown();
        }

        Result await() throws Exception {
            // Fails with "no answer" if no outcome arrives within ten seconds; returning this lets
            // a field be read in the same expression.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
