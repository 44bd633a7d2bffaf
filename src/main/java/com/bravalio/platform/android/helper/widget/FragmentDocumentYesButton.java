/*
 * The feedback strip's "yes" button (the article helped): green.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;

public class FragmentDocumentYesButton extends FragmentDocumentAnswerButton {

    public FragmentDocumentYesButton(Activity activity) {
        super(activity, 0xFF2E8B57, "helper_document_yes");
    }
}
