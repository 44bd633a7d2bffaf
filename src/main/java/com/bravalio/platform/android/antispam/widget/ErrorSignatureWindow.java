/*
 * The anti-cheat alert: a dialog built in code with the server's title and message and one button
 * that closes it. showWindow may be called from any thread; the dialog is built and shown on the
 * UI thread of Constant.activity.
 */
package com.bravalio.platform.android.antispam.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Holds the three texts fixed at construction; each showWindow call builds a fresh Dialog from
 * them, so the same instance can be shown more than once.
 */
public class ErrorSignatureWindow {
    private final String mTitle;
    private final String mContent;
    private final String mBtnText;

    public ErrorSignatureWindow(String title, String content, String btnText) {
        mTitle = title;
        mContent = content;
        mBtnText = btnText;
    }

    /**
     * Reads Constant.activity when called, so the SDK's start must have set it; the runnable then
     * does all view work on that activity's UI thread, where views may be touched.
     */
    public void showWindow() {
        final Activity activity = Constant.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Final so the button's listener below can close this very dialog.
                final Dialog dialog = new Dialog(activity);
                // The title bar has to be dropped before setContentView, since a Dialog's window
                // features can't be requested once content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LinearLayout veBaseLayout = new LinearLayout(activity);
                veBaseLayout.setOrientation(LinearLayout.VERTICAL);
                veBaseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                veBaseLayout.setBackgroundColor(Color.WHITE);
                // One 20dp value in pixels serves as the column's padding and as the message's top
                // and bottom margins.
                int padding = XinydUtils.dip2px(activity, 20);
                veBaseLayout.setPadding(padding, padding, padding, padding);

                TextView veTitleText = new TextView(activity);
                veTitleText.setText(mTitle);
                // sp2px already gives pixels, so the size is set in COMPLEX_UNIT_PX; passing that
                // number as sp would scale it twice.
                veTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 18.0f));
                veTitleText.setTypeface(Typeface.DEFAULT_BOLD);
                veTitleText.setTextColor(Color.BLACK);
                veTitleText.setGravity(Gravity.CENTER);

                TextView veContentText = new TextView(activity);
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayoutParams.setMargins(0, padding, 0, padding);
                veContentText.setLayoutParams(contentLayoutParams);
                veContentText.setText(mContent);
                veContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 15.0f));
                veContentText.setTextColor(Color.DKGRAY);

                Button veButton = new Button(activity);
                veButton.setText(mBtnText);
                veButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button only dismisses; the alert reports nothing back to whoever
                        // showed it.
                        dialog.dismiss();
                    }
                });

                // Children stack top to bottom in the order added: title, message, button.
                veBaseLayout.addView(veTitleText);
                veBaseLayout.addView(veContentText);
                veBaseLayout.addView(veButton);
                dialog.setContentView(veBaseLayout);
                dialog.show();
            }
        });
    }
}
