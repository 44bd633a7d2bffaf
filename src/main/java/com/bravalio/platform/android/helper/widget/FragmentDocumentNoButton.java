/*
 * The feedback strip's "no" button (the article did not help): red.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;

public class FragmentDocumentNoButton extends FragmentDocumentAnswerButton {

    public FragmentDocumentNoButton(Activity activity) {
        super(activity, 0xFFB22222, "helper_document_no");
    }
}
