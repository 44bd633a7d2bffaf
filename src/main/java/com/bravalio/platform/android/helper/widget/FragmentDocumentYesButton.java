/*
 * The feedback strip's "yes" button (the article helped): green.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentYesButton extends TextView {

    public FragmentDocumentYesButton(Activity activity) {
        super(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(activity, 220), XinydUtils.getPXWidth(activity, 100));
        params.setMargins(XinydUtils.getPXWidth(activity, 20), 0, XinydUtils.getPXWidth(activity, 20), 0);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF2E8B57);
        setText(XinydUtils.getMessage("helper_document_yes"));
    }
}
