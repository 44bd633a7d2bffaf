/*
 * Relays soft-keyboard edits to Unity as messages sent to the "SdkInterface" object, while most
 * calls still go through BaseInputConnection so its editable stays up to date. Committed text,
 * composing text, deletions, the composing region and key events each become one or more named
 * messages. Key events are consumed here and never reach the base class. Each new connection
 * stores itself in the static Instance field, which lets UnityPlayerWrapper end composition from
 * outside. The static ignoreNextKeys flag, while true, silences the finish-composing message and
 * swallows one key event.
 */
package com.zentatec.stoneage;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

public class CustomInputConnection extends BaseInputConnection {
	public static final String TAG = "CustomInputConnection";
	/**
	 * Set by every constructor call, so it always refers to the most recently created connection.
	 * It is null until the first connection exists, which is why
	 * UnityPlayerWrapper.forceFinishComposing checks it before use.
	 */
	public static CustomInputConnection Instance;
	/**
	 * While true, finishComposingText sends no message and sendKeyEvent swallows exactly one
	 * event, then clears the flag. The constructor resets it, so a new connection starts with it
	 * cleared.
	 */
	static boolean ignoreNextKeys;
	
    protected final InputMethodManager mIMM;
	protected final View mTargetView;
    public CustomInputConnection(View targetView, boolean fullEditor) { 
    	super(targetView, fullEditor);
		Log.w(TAG, "Ctor.v1");
		mTargetView = targetView;
		// Kept so that forceFinishComposingText can restart input on the same view this connection
		// edits.
		mIMM = (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		Instance = this;
		ignoreNextKeys = false;
    }		  
    
    private final String TemplateString = "";
    private CharSequence _composing = "";
    
    
    @Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		// The base class commits first so its editable stays current. The text is forwarded to
		// Unity whatever the result is.
		boolean result = super.commitText(text, newCursorPosition);
		
		Log.w(TAG, "commitText: result=" + result + ", text=" + text + ", newcursor:" + newCursorPosition);
		UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardCommitText", text.toString());
		return result;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLen, int afterLen) {
		boolean result = super.deleteSurroundingText(beforeLen, afterLen);
		
		Log.w(TAG, "deleteSurroundingText: before=" + beforeLen + ", after=" + afterLen + ", r=" + result);

		// The combined message goes out only when characters before the cursor are deleted. For
		// example, (2,1) sends "2:1" and then one DeleteEvent, while (0,3) sends three DeleteEvent
		// messages and no combined message.
		if (beforeLen > 0)
			UnityPlayer.UnitySendMessage("SdkInterface", "DeleteSurroundingText", 
				String.valueOf(beforeLen) + ":" + String.valueOf(afterLen));
		
		// The loop sends one "1" per character after the cursor and counts afterLen down to zero.
		// A zero or negative afterLen sends nothing.
		while (afterLen-- > 0)
			UnityPlayer.UnitySendMessage("SdkInterface", "DeleteEvent", "1");
		
		return result;
	}

	@Override
	public boolean finishComposingText() {
		Log.w(TAG, "finishComposingText: ignoreNextKeys=" + ignoreNextKeys);
		if (!ignoreNextKeys)
			UnityPlayer.UnitySendMessage("SdkInterface", "finishComposingTextEvent", "");
		return super.finishComposingText();
	}
	
	/**
	 * Restarting input makes the IME drop its current composition. The selection is then reported
	 * as -1,-1 with an empty 0..0 candidate range. This method sends no Unity message and does not
	 * read ignoreNextKeys beyond logging it.
	 */
	public void forceFinishComposingText() {
		Log.w(TAG, "forceFinishComposingText: ignoreNextKeys=" + ignoreNextKeys);
		mIMM.restartInput(mTargetView);
		mIMM.updateSelection(mTargetView, -1, -1, 0, 0);
	}
	
	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		Log.w(TAG, "setComposingText: text=" + text + ", newcursor:" + newCursorPosition);
		// Every call sends the whole current composition, not a delta. For example, typing "h" and
		// then "e" sends "h" and then "he".
		_composing = text;
		UnityPlayer.UnitySendMessage("SdkInterface", "ComposingTextEvent", text.toString());
		return super.setComposingText(text, newCursorPosition);
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		Log.w(TAG, "sendKeyEvent: shift=" + event.isShiftPressed() + ", event=" + event.toString());
		// Cleared for every key event, including one that ignoreNextKeys swallows.
		_composing = "";
		Log.w(TAG, "sendKeyEvent: result=true");
		if (ignoreNextKeys) {
			ignoreNextKeys = false;
			return true;
		}
				
		// Only ACTION_DOWN and ACTION_MULTIPLE are forwarded; every event returns true and never
		// reaches super, so the base editable does not change here.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			int keyCode = event.getKeyCode();
			String chars = event.getCharacters();
			int flags = event.getFlags();

			// Per KeyEvent, getCharacters is non-null only for ACTION_MULTIPLE events with
			// KEYCODE_UNKNOWN. The string is forwarded whole only when the event also carries the
			// soft-keyboard flag.
			if (chars != null && (flags & KeyEvent.FLAG_SOFT_KEYBOARD) != 0) {				
				Log.w(TAG, "sendKeyEvent.CharsEvent: length=" + chars.length() + ", chars=" + chars);
				UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardCommitText", chars);
			} else {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					Log.w(TAG, "sendKeyEvent.BackspaceEvent: keyCode=" + keyCode);								
					// Backspace is sent as a "\b" character through the commit message, whereas
					// forward delete uses the separate DeleteEvent message.
					UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardCommitText", "\b");
				}
				else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
					Log.w(TAG, "sendKeyEvent.DeleteEvent: keyCode=" + keyCode);
					UnityPlayer.UnitySendMessage("SdkInterface", "DeleteEvent", "1");								
				}
				else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					Log.w(TAG, "sendKeyEvent.DPadLeft: keyCode=" + keyCode);
					// The repeat count goes as text: "0" on the first press, then higher numbers
					// as the key auto-repeats.
					UnityPlayer.UnitySendMessage("SdkInterface", "DPadLeftEvent", Integer.toString(event.getRepeatCount()));								
				}
				else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					Log.w(TAG, "sendKeyEvent.DPadRight: keyCode=" + keyCode);
					UnityPlayer.UnitySendMessage("SdkInterface", "DPadRightEvent", Integer.toString(event.getRepeatCount()));								
				}
				else if ((flags & KeyEvent.FLAG_SOFT_KEYBOARD) != 0) {
					// a single character typed on the soft keyboard
					String typedChar = "" + (char) event.getUnicodeChar();					
					// A key with no character gives getUnicodeChar 0, so the message then carries
					// a single U+0000 character.
					Log.w(TAG, "sendKeyEvent.KeyEvent: keyCode=" + keyCode + ", str=" + typedChar);
					UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardCommitText", typedChar);
				}
			}
		}
		
		return true;		
	}
	
	/**
	 * These three static helpers only log and then call the BaseInputConnection static with the
	 * same argument.
	 */
	public static void setComposingSpans(Spannable text) {
		Log.w(TAG, "setComposingSpans");
		BaseInputConnection.setComposingSpans(text);
	}

	public static int getComposingSpanStart(Spannable text) {
		Log.w(TAG, "getComposingSpanStart");
		return BaseInputConnection.getComposingSpanStart(text);
	}

	public static int getComposingSpanEnd(Spannable text) {
		Log.w(TAG, "getComposingSpanEnd");
		return BaseInputConnection.getComposingSpanEnd(text);
	}

	/**
	 * This method and the ones after it mostly log and delegate to the base class unchanged.
	 */
	public Editable getEditable() {
		Log.w(TAG, "getEditable");
		return super.getEditable();
	}

	public boolean beginBatchEdit() {
		Log.w(TAG, "beginBatchEdit");
		return super.beginBatchEdit();
	}

	public boolean endBatchEdit() {
		Log.w(TAG, "endBatchEdit");
		return super.endBatchEdit();
	}

	public boolean clearMetaKeyStates(int states) {
		Log.w(TAG, "clearMetaKeyStates");
		return super.clearMetaKeyStates(states);
	}

	public boolean commitCompletion(CompletionInfo text) {
		Log.w(TAG, "commitCompletion");
		return super.commitCompletion(text);
	}

	public boolean commitCorrection(CorrectionInfo correctionInfo) {
		Log.w(TAG, "commitCorrection");
		return super.commitCorrection(correctionInfo);
	}

	public int getCursorCapsMode(int reqModes) {
		Log.w(TAG, "getCursorCapsMode");
		return super.getCursorCapsMode(reqModes);
	}

	public ExtractedText getExtractedText(
			ExtractedTextRequest request, int flags) {
		Log.w(TAG, "getExtractedText");
		
		// A request whose flags are exactly 1 gets an empty ExtractedText that carries only the flags
		// argument as its flags.
		if (request.flags == 1) {
			ExtractedText extractedText = new ExtractedText();
			extractedText.flags = flags;
			return extractedText;
		}
		return super.getExtractedText(request, flags);
	}

	public CharSequence getTextBeforeCursor(int length, int flags) {
		Log.w(TAG, "getTextBeforeCursor");
		return super.getTextBeforeCursor(length, flags);
	}

	public CharSequence getSelectedText(int flags) {
		Log.w(TAG, "getSelectedText");
		return super.getSelectedText(flags);
	}

	public CharSequence getTextAfterCursor(int length, int flags) {
		Log.w(TAG, "getTextAfterCursor");
		return super.getTextAfterCursor(length, flags);
	}

	public boolean performEditorAction(int actionCode) {
		Log.w(TAG, "performEditorAction");
		return super.performEditorAction(actionCode);
	}

	public boolean performContextMenuAction(int id) {
		Log.w(TAG, "performContextMenuAction");
		return super.performContextMenuAction(id);
	}

	public boolean performPrivateCommand(String action, Bundle data) {
		Log.w(TAG, "performPrivateCommand");
		return super.performPrivateCommand(action, data);
	}

	public boolean requestCursorUpdates(int cursorUpdateMode) {
		Log.w(TAG, "requestCursorUpdates");
		return super.requestCursorUpdates(cursorUpdateMode);
	}

	/**
	 * The base class is never called, so its editable's composing region does not change, and the
	 * result is always false. Unity gets only the length end - start: (3,7) sends "4", and (7,3)
	 * sends "-4".
	 */
	public boolean setComposingRegion(int start, int end) {
		Log.w(TAG, "setComposingRegion:start=" + start + ",end=" + end);
		UnityPlayer.UnitySendMessage("SdkInterface", "ComposingRegionEvent", String.valueOf(end - start));
		return false;
	}

	public boolean setSelection(int start, int end) {
		Log.w(TAG, "setSelection");
		return super.setSelection(start, end);
	}

	public boolean reportFullscreenMode(boolean enabled) {
		Log.w(TAG, "reportFullscreenMode");
		return super.reportFullscreenMode(enabled);
	}

}
