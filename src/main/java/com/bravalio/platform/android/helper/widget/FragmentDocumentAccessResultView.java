/*
 * Shown once the player has answered the feedback strip: a thank-you line and a "contact GM"
 * button whose click runs the callback it was built with.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentAccessResultView extends LinearLayout {

    /**
     * contactGM is kept by the click listener and not checked here, so a null one fails only when
     * the button is tapped.
     */
    public FragmentDocumentAccessResultView(Activity activity, final Runnable contactGM) {
        super(activity);
        // The view wraps its content and centres itself in a LinearLayout parent, whose params
        // type these are.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        TextView resultText = new TextView(activity);
        resultText.setGravity(Gravity.CENTER);
        resultText.setTextColor(0xFFFFFFFF);
        // Texts come from XinydUtils.getMessage by key, not from LanguageSupport.
        resultText.setText(XinydUtils.getMessage("helper_document_result"));
        addView(resultText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView contactButton = new TextView(activity);
        // Every size goes through XinydUtils.getPXWidth; the 20 is the gap above the button.
        LayoutParams buttonParams = new LayoutParams(XinydUtils.getPXWidth(activity, 300), XinydUtils.getPXWidth(activity, 100));
        buttonParams.setMargins(0, XinydUtils.getPXWidth(activity, 20), 0, 0);
        contactButton.setLayoutParams(buttonParams);
        contactButton.setGravity(Gravity.CENTER);
        contactButton.setTextColor(0xFFFFFFFF);
        // Colours are ARGB ints with alpha FF, so the white text and this blue fill are fully
        // opaque.
        contactButton.setBackgroundColor(0xFF1E63B4);
        contactButton.setText(XinydUtils.getMessage("helper_document_contact_gm"));
        contactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contactGM.run();
            }
        });
        // Added after the text, so the button sits below it.
        addView(contactButton);
    }
}
