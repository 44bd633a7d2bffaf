/*
 * Subclasses the Unity player view so that it reports itself as a text editor and can host the
 * soft keyboard. showKeyboard turns a keyboard type index and options into Android input-type
 * bits, restarts input only when those bits change, and then shows the IME. The IME then calls
 * onCreateInputConnection, which copies the stored input type into EditorInfo and returns a fresh
 * CustomInputConnection. keyboardVisible gates hideKeyboard, forceFinishComposing and the back-key
 * handling. Focusability is switched on both the wrapper and its first child.
 */
package com.zentatec.stoneage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerWrapper extends UnityPlayer {

	public static final String TAG = "UnityPlayerWrapper";
	
	// Maps a keyboard type index and options to Android input type flags.
	private int convertInputType(int keyboardType, boolean autocorrect, boolean multiline, boolean atPasswordInput)  {
		// NO_SUGGESTIONS is always set, even when autocorrect adds AUTO_CORRECT.
		int result = android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		
		if (autocorrect) {
			result |= android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
		}
		if (multiline) {
			result |= android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		if (atPasswordInput) {
			result |= android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}

		// An index outside 0..7 adds nothing from the table, so the class bits stay zero.
		if (keyboardType >= 0 && keyboardType <= 7) {
			final int[] inputTypes = {
				android.text.InputType.TYPE_CLASS_TEXT, 
				android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
				android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,
				android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI,
				android.text.InputType.TYPE_CLASS_NUMBER,
				android.text.InputType.TYPE_CLASS_PHONE,
				android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
				android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
			};
			// For example, index 1 with multiline gives NO_SUGGESTIONS | MULTI_LINE | CLASS_TEXT |
			// CAP_SENTENCES.
			result |= inputTypes[keyboardType];
		}
		// Number and phone classes have no text password variation: a password there is a number
		// password.
		if (atPasswordInput && (keyboardType == 2 || keyboardType == 4 || keyboardType == 5)) {
			// The class and text-password bits are cleared before the number-password bits are
			// set. Other flags, such as the signed and decimal flags of type 2, are kept.
			result = (result & ~(android.text.InputType.TYPE_MASK_CLASS | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD))
				| android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		}
		
		
		return result;
	}
	
	/**
	 * Only the two showKeyboard overloads set this to true, and only hideKeyboard sets it to
	 * false. toggleKeyboard leaves it unchanged.
	 */
	public boolean keyboardVisible = false;
	private int contentHeight = 0;
	private EditorInfo editorInfo;
	private int keyboardHeight = 0;
	/**
	 * -1 means no type has been chosen yet. onCreateInputConnection copies the current value as it
	 * is, so -1 can reach EditorInfo.
	 */
	private int inputType = -1;
	
	/**
	 * The surface is taken to be the first child; the method returns null while the view has no
	 * children.
	 */
	private View GetSurface() 
	{
		if (getChildCount() == 0)
			return null;
		
		return getChildAt(0);
	}
	
	
	private void toggleFocusable(boolean focusable) 
	{
		setFocusable(focusable);
		setFocusableInTouchMode(focusable);
				
		View surfaceView = GetSurface();		
		if (surfaceView == null)
			return;
		
		surfaceView.setFocusable(focusable);
		surfaceView.setFocusableInTouchMode(focusable);		
	}
	
	public void UpdateKeyboardHeight() {
		Rect visibleFrame = new Rect();
		getWindowVisibleDisplayFrame(visibleFrame);
		View rootView = getRootView();		
		// root view height scaled to the visible frame's width
		int scaledRootHeight = rootView.getHeight() * visibleFrame.width() / rootView.getWidth();
		keyboardHeight = scaledRootHeight - visibleFrame.height();		
		Log.w(TAG, "localRect: " + visibleFrame.toString() + " keyboardHeight: " + keyboardHeight + " rootViewHeight: " + getRootView().getHeight());
	}


	 @Override
	 public boolean dispatchKeyEventPreIme(KeyEvent event) {
	     // Only the release of Back is consumed, and only while the keyboard is visible. Key-down
	     // and all other keys go to super.
	     if (keyboardVisible && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	         this.hideKeyboard();
	         return true;
	     }
	     return super.dispatchKeyEventPreIme(event);
	 }	
	 
	 public int getKeyboardHeight()
	 {
		 return keyboardHeight;
	 }
	 
	 public UnityPlayerWrapper(ContextWrapper context) {
		super(context);		
	}	 

	 public void hideKeyboard() {
		// Returns early when the keyboard is already hidden, so repeated calls do nothing.
		if (keyboardVisible == false)
			return;
				
		keyboardVisible = false;
		toggleFocusable(false);
		Log.w(TAG, "hideKeyboard: inputType=" + inputType);

		InputMethodManager imm  = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);        
	    // HIDE_IMPLICIT_ONLY hides the IME only if it was shown implicitly, which matches the
	    // SHOW_IMPLICIT used by showKeyboard.
	    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	 public void forceFinishComposing() {
		 if (keyboardVisible == false)  
			 return;
		 
		 if (CustomInputConnection.Instance != null) {		 
			 CustomInputConnection.Instance.forceFinishComposingText();
		 }
	 }
 
	 public boolean isKeyboardVisible() {
		 return keyboardVisible;
	 }
	 
	 @Override
	 public boolean onCheckIsTextEditor () {
		 Log.w(TAG, "onCheckIsTextEditor");
		 // Returning true marks this view as a text editor, which the IME needs before it will
		 // create a connection to it.
		 return true;
	 }
	 
	 @Override
	 public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		 Log.w(TAG, "onCreateInputConnection: inputType=" + inputType);

		
		 outAttrs.actionLabel = null;
		 outAttrs.hintText = null;
		 outAttrs.initialCapsMode = 0;
		 outAttrs.initialSelEnd = -1;
		 outAttrs.initialSelStart = -1;
		 outAttrs.label = null;
		 outAttrs.imeOptions = EditorInfo.IME_NULL;		
		 outAttrs.inputType = inputType;
		 editorInfo = outAttrs;
		
		 // Each call builds a new connection, and its constructor replaces
		 // CustomInputConnection.Instance.
		 return new CustomInputConnection(this, false);
	 }
	 
	 public void showKeyboard(int type, boolean autocorrect, boolean multiline, boolean atPasswordInput) {
		 Log.w(TAG, "showKeyboard: keyboardType=" + type);
          keyboardVisible = true;
          // Focus is enabled before requestFocus because a view that is not focusable cannot take
          // focus.
          toggleFocusable(true);
          requestFocus();
          
          InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
          
          int newInputType = convertInputType(type, autocorrect, multiline, atPasswordInput);
          // Restarting input makes the IME call onCreateInputConnection again and pick up the new
          // type. An unchanged type keeps the existing connection.
          if (inputType != newInputType) {
        	  inputType = newInputType;
        	  imm.restartInput(this);
          }
          
          imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
          
	 }
	
	 public void showKeyboard() {
		 Log.w(TAG, "showKeyboard");
         keyboardVisible = true;
         toggleFocusable(true);
         requestFocus();
         
         InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);         
         // Unlike the other overload, this one does not restart input, so the default type reaches
         // the IME only when a connection is next created.
         if (inputType == -1)
        	 inputType = convertInputType(0, false, false, false);
         imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
         
	 }
	 public void toggleKeyboard() {
		 Log.w(TAG, "toggleKeyboard: inputType=" + inputType);
		 InputMethodManager imm  = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	 }
}
