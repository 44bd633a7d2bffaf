/*
 * Hosts a UnityPlayerWrapper as the only content of a plain Activity and checks two paths. First,
 * showKeyboard sets the input type the IME reads and shows the soft keyboard, until a pre-IME Back
 * hides it and makes the view unfocusable. Second, each call on the view's InputConnection becomes
 * one string appended to the static UnityPlayer.messages list, in call order. That list is static,
 * so the second test clears it before recording.
 */
package com.zentatec.stoneage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game view as the start shows it: its soft keyboard, and the IME's edits sent to the game. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private Activity activity;
    private UnityPlayerWrapper gameView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gameView = new UnityPlayerWrapper(activity);
        activity.setContentView(gameView);
        gameView.requestFocus();
        // Idling runs whatever setContentView and requestFocus queued on the paused main looper,
        // so each test starts with the view attached and focused.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showKeyboardSetsTheImeInputTypeAndBackHidesIt() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input type asserted below is what these four arguments produce: a text class with
        // the no-suggestions flag and the email-address variation.
        gameView.showKeyboard(7, false, false, false);
        // the IME reads the editor's attributes from the focused view once input restarts
        assertTrue(gameView.isFocused());
        EditorInfo seen = new EditorInfo();
        gameView.onCreateInputConnection(seen);
        assertEquals(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, seen.inputType);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Back goes through the decor view's pre-IME dispatch, the path a key takes before the IME
        // sees it. The view must handle it there to hide the keyboard and drop its focusability.
        activity.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(gameView.isKeyboardVisible());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertFalse(gameView.isFocusable());
    }

    @Test
    public void imeEditsReachSdkInterface() {
        UnityPlayer.messages.clear();
        InputConnection ime = gameView.onCreateInputConnection(new EditorInfo());
        ime.commitText("hi", 1);
        ime.setComposingText("ab", 1);
        ime.setComposingRegion(3, 7);
        ime.finishComposingText();
        ime.deleteSurroundingText(2, 1);
        ime.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ime.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        ime.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // ComposingRegionEvent(4) equals end minus start of setComposingRegion(3, 7). The DEL
        // key's down gives DeleteEvent(1) and its up commits a backspace character. A DPAD_LEFT
        // down gives DPadLeftEvent(0).
        assertEquals(Arrays.asList(
                "SdkInterface.KeyboardCommitText(hi)",
                "SdkInterface.ComposingTextEvent(ab)",
                "SdkInterface.ComposingRegionEvent(4)",
                "SdkInterface.finishComposingTextEvent()",
                "SdkInterface.DeleteSurroundingText(2:1)",
                "SdkInterface.DeleteEvent(1)",
                "SdkInterface.KeyboardCommitText(\b)",
                "SdkInterface.DPadLeftEvent(0)"), UnityPlayer.messages);
    }
}
