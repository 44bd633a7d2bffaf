/*
 * Builds the forum screen's top title bar and styles it per game: initView branches on
 * Constant.gameID and gives the bar RelativeLayout parameters pinned to the parent's top, a height
 * computed through XinydUtils, and either a drawable from XinydPictureUtils or a solid color. The
 * 136/142 branch also posts a later display-cutout adjustment. The 134 branch is the only one that
 * nests an inner FrameLayout with a background image and creates the public linearLayout. Every
 * other branch leaves linearLayout null.
 */
package com.bravalio.platform.android.forum.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleLayout extends LinearLayout {

    /**
     * Assigned only in the 134 branch of initView; for every other game ID it stays null, so any
     * use outside that case needs a null check.
     */
    public LinearLayout linearLayout;

    private Activity mActivity;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. initView
     * runs at once, so Constant.gameID must already hold its final value.
     */
    public GameForumTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Game IDs not listed match no case and are left untouched, leaving a plain LinearLayout with
     * no layout params, background or gravity. Every branch builds RelativeLayout.LayoutParams, so
     * the sizing and ALIGN_PARENT_TOP rule only take effect when the parent is a RelativeLayout.
     */
    private void initView() {

        switch (Constant.gameID) {
            case 93:
            case 97: {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 107:
            case 141:
            {
                // Unlike the other branches, the height is the literal 113 and is not passed
                // through XinydUtils, so it stays 113 pixels on every screen.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 113);
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // With a negative bottom margin, siblings placed below this bar in the
                // RelativeLayout start that many pixels higher and overlap the bar's lower edge.
                linearParams.setMargins(0, 0, 0, -XinydUtils.getPXHeight(mActivity, 8));
                setLayoutParams(linearParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 140:
            case 127: {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 138: {
                /*标题栏*/
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    XinydUtils.getPXHeight(mActivity, 145));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                // The drawable is loaded through Constant.activity rather than mActivity, so this
                // branch also needs that static to be set.
                setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "hollywood_chat_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 132: {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 134));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 133: {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 151));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 134: {
                // Clipping is turned off here and on the FrameLayout because the background image
                // is sized from 133 while the bar is sized from 115. Without this, the image's
                // lower part outside the bar's bounds would be cut off.
                setClipChildren(false);
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 115));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);

                FrameLayout frameLayout = new FrameLayout(mActivity);
                frameLayout.setClipChildren(false);
                addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                ImageView background = new ImageView(mActivity);
                background.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_background"));
                background.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 133)));
                frameLayout.addView(background);

                // The inner row's top padding uses 18, the same as 133 minus 115. Its own gravity,
                // not the bar's, centers its children vertically.
                linearLayout = new LinearLayout(mActivity);
                linearLayout.setPadding(0, XinydUtils.getPXHeight(mActivity, 18), 0, 0);
                frameLayout.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                setLayoutParams(linearParams);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 136:
            case 142:
            {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.ui2pxMin(mActivity,90));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                // This branch uses a flat color instead of a drawable and scales its height with
                // ui2pxMin rather than getPXHeight.
                setBackgroundColor(0xFF353733);
                setGravity(Gravity.CENTER_VERTICAL);

                // Cutout data needs API 28, and getRootWindowInsets has values only once the view
                // is attached. post defers the check until then.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    post(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.P)
                        @Override
                        public void run() {
                            DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            if (displayCutout != null) {
                                // The bar grows by the cutout's top inset and pads its content
                                // down by the same amount, so the content keeps its original band.
                                // For example, a ui2pxMin result of 90 with a top inset of 80
                                // gives height 170 with 80 of top padding. When setPadding changes
                                // the padding, it requests the layout pass that applies the edited
                                // height.
                                getLayoutParams().height = XinydUtils.ui2pxMin(mActivity, 90) + displayCutout.getSafeInsetTop();
                                setPadding(0, displayCutout.getSafeInsetTop(), 0, displayCutout.getSafeInsetBottom());
                            }
                        }
                    });
                }
                break;
            }
            case 137: {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,100));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 139:
            case 143:
            {
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,100));
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(linearParams);
                // Uses the same scaled 100 height as the 137 branch, but with solid black in place
                // of a drawable.
                setBackgroundColor(0xFF000000);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
        }
    }

}
