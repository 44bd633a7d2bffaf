/*
 * The feedback strip's prompt, asking whether the help article answered the question.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentChooseTextView extends TextView {

    public FragmentDocumentChooseTextView(Activity activity) {
        super(activity);
        // Spans the parent's full width at a fixed height from getPXWidth(150); the LinearLayout
        // params assume a LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(activity, 150)));
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        // The prompt comes from XinydUtils.getMessage by key, in white like the strip's other
        // text.
        setText(XinydUtils.getMessage("helper_document_question"));
    }
}
