/*
 * One of the feedback strip's two answer buttons: its colour and its word tell yes from no.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Package-private, so only the yes and no buttons in this package build it.
 */
class FragmentDocumentAnswerButton extends TextView {

    FragmentDocumentAnswerButton(Activity activity, int color, String messageName) {
        super(activity);
        // LinearLayout params: the button expects a LinearLayout parent, where the 20 on each side
        // spaces the two buttons apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(activity, 220), XinydUtils.getPXWidth(activity, 100));
        params.setMargins(XinydUtils.getPXWidth(activity, 20), 0, XinydUtils.getPXWidth(activity, 20), 0);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        // color is the ARGB int the subclass passes.
        setBackgroundColor(color);
        setText(XinydUtils.getMessage(messageName));
    }
}
