/*
 * Builds the forum's bottom bar as a horizontal LinearLayout styled once, in the constructor, from
 * Constant.gameID. Every case gives it RelativeLayout.LayoutParams with full parent width and
 * ALIGN_PARENT_BOTTOM, so it is meant to sit along the bottom of a RelativeLayout. For most IDs,
 * callers add their children straight to this layout. For 134 it instead builds an inner
 * FrameLayout holding a background image and a row, and children belong in the public linearLayout
 * field. IDs without a case get no params or styling.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBottomLayout extends LinearLayout {

    /**
     * Assigned only in the 134 case; for every other ID it stays null, so callers must check it
     * before adding views to it.
     */
    public LinearLayout linearLayout;
    private Activity mActivity;

    public GameForumBottomLayout(Context context) {
        super(context);
        // The cast requires an Activity; any other Context throws ClassCastException.
        mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 150));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                // CENTER gravity with HORIZONTAL orientation lays the children out as a single row
                // centred in the bar.
                this.setGravity(Gravity.CENTER);
                this.setOrientation(HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            case 107:
            case 141:
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 148));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
                break;
            case 132:
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXHeight(mActivity, 126));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setBackgroundColor(0xff3781d0);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_bottom_background"));
                break;
            case 127:
            case 140:
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 97));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(HORIZONTAL);
                // No background is set for these IDs, so the bar draws nothing of its own behind
                // its children.
                break;
            case 133:
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXHeight(mActivity, 161));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_document_bottom_background"));
                break;
            case 136:
            case 142:
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.ui2pxMin(mActivity, 160));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                // No gravity is set here, so children start from the row's start edge instead of
                // being centred.
                this.setOrientation(HORIZONTAL);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_document_bottom_background"));
                break;
            case 134:
                // The background image is taller than the bar and overflows above it
                this.setClipChildren(false);
                layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXHeight(mActivity, 152));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // The frame matches the bar's height of 152. It stacks the background image under
                // the row, and its clipping is turned off so the taller image can extend past it.
                FrameLayout frameLayout = new FrameLayout(mActivity);
                frameLayout.setClipChildren(false);
                this.addView(frameLayout, LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));

                ImageView imageView = new ImageView(mActivity);
                imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_bottom_background"));
                // The image is 212 tall inside a 152-tall frame. Bottom gravity lines up their
                // bottom edges, so the extra height sticks out above the bar.
                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXHeight(mActivity, 212));
                imageLayoutParams.gravity = Gravity.BOTTOM;
                imageView.setLayoutParams(imageLayoutParams);
                frameLayout.addView(imageView);

                linearLayout = new LinearLayout(mActivity);
                // Added after the image, so in FrameLayout's child order the row is drawn over the
                // image; it fills the whole frame.
                frameLayout.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                this.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(HORIZONTAL);
                // Top padding of 20 pushes the row's content down within the frame.
                linearLayout.setPadding(0, XinydUtils.getPXHeight(mActivity,20),0,0);
                break;
        }
    }
};
