/*
 * Builds the forum back button, choosing its size, position, artwork and padding once, in the
 * constructor, from the shared Constant.gameID. An ID with no matching case gets no layout params
 * or artwork from this class. Every branch creates RelativeLayout.LayoutParams with
 * parent-alignment rules that pin the button to a corner, so it is meant to be added to a
 * RelativeLayout. Sizes come from the XinydUtils helpers and drawables from XinydPictureUtils,
 * both called with the Activity saved at construction. Because gameID is read only here, changing
 * it later does not restyle buttons already built.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBackButton extends ImageButton {

    /**
     * Holds the constructor's Context as an Activity, because every sizing and drawable helper
     * call below receives it.
     */
    private Activity mActivity;

    public GameForumBackButton(Context context) {
        super(context);
        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException before initView runs.
        mActivity = (Activity)context;
        initView();
    }

    /**
     * Several IDs share one case by falling through, so 93 and 97 get identical styling. The
     * layoutParams and margin variables declared in the first case are reused by later cases,
     * which Java allows because the whole switch body is one scope.
     */
    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 105),
                        XinydUtils.getPXWidth(mActivity, 105));
                // One value serves as both the left and the top margin; the right and bottom
                // margins stay 0 because the button is anchored top-left.
                int margin = XinydUtils.getPXWidth(mActivity, 15);
                layoutParams.setMargins(margin, margin, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
                break;
            case 107:
            case 141:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 85),
                        XinydUtils.getPXHeight(mActivity, 64));
                margin = XinydUtils.getPXHeight(mActivity, 24);
                layoutParams.setMargins(margin, margin, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
                break;
            case 132:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 92),
                        XinydUtils.getPXWidth(mActivity, 92));
                // Unlike the cases above, the left and top margins differ here (20 and 17).
                margin = XinydUtils.getPXHeight(mActivity, 20);
                int margin_top = XinydUtils.getPXHeight(mActivity, 17);
                layoutParams.setMargins(margin, margin_top, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_back"));
                break;
            case 127:
            case 140:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 98),
                        XinydUtils.getPXWidth(mActivity, 98));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 10), XinydUtils.getPXHeight(mActivity, 8), 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            case 133:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 130),
                        XinydUtils.getPXHeight(mActivity, 151));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                // Padding of 30 above and below shrinks the area the icon is drawn in, and
                // FIT_CENTER scales the image to fit that area. The selector-wrapped drawable is
                // set as the background behind it, so icon and backdrop are separate layers.
                this.setPadding(0, XinydUtils.getPXHeight(mActivity, 30), 0, XinydUtils.getPXHeight(mActivity, 30));
                this.setScaleType(ScaleType.FIT_CENTER);
                this.setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_selected_bg")));
                this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_back_bg"));
                break;
            case 136:
            case 142:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.ui2pxMin(mActivity, 68),
                        XinydUtils.ui2pxMin(mActivity, 68));
                // This case anchors the button bottom-right instead of top-left, so the margins of
                // 46 and 44 below are measured from the parent's right and bottom edges.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.setLayoutParams(layoutParams);
                this.setPadding(XinydUtils.ui2pxMin(mActivity, 10), XinydUtils.ui2pxMin(mActivity, 10), XinydUtils.ui2pxMin(mActivity, 10), XinydUtils.ui2pxMin(mActivity, 10));
                // The margins are written after setLayoutParams, but onto the same params object
                // the view already holds, so they are in place when the view is first laid out.
                layoutParams.setMargins(0, 0, XinydUtils.ui2pxMin(mActivity, 46), XinydUtils.ui2pxMin(mActivity, 44));
                this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_btn_close_chat"));
                // A null background removes the default button frame, so only the icon shows, with
                // padding of 10 on every side.
                this.setBackground(null);
                break;
            case 139:
            case 143:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 52),
                        XinydUtils.getPXWidth(mActivity, 52));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // With ALIGN_PARENT_RIGHT, the right margin of 60 sets the gap to the parent's
                // right edge; the same value is also passed as the left margin.
                margin = XinydUtils.getPXWidth(mActivity, 60);
                margin_top = XinydUtils.getPXHeight(mActivity, 24);
                layoutParams.setMargins(margin, margin_top, margin, 0);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_document_back"));
                break;
            case 137:
            case 138:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 120),
                        XinydUtils.getPXHeight(mActivity, 145));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                // CENTER_INSIDE only shrinks the icon to fit inside the 45/48 padding and never
                // enlarges it.
                this.setScaleType(ScaleType.CENTER_INSIDE);
                this.setPadding(
                        XinydUtils.getPXHeight(mActivity, 45),
                        XinydUtils.getPXHeight(mActivity, 48),
                        XinydUtils.getPXHeight(mActivity, 45),
                        XinydUtils.getPXHeight(mActivity, 48));
                this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_chat_title_back_btn"));
                this.setBackground(null);
                break;
            case 134:
                layoutParams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 130),
                        XinydUtils.getPXHeight(mActivity, 126));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                margin = XinydUtils.getPXHeight(mActivity, 15);
                margin_top = XinydUtils.getPXHeight(mActivity, 3);
                layoutParams.setMargins(margin, margin_top, 0, 0);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));
                // Elevation is passed as a raw value rather than through the sizing helpers. It
                // lifts the button in Z order above siblings with lower elevation.
                this.setElevation(15);
                this.bringToFront();
                break;
        }
    }
};
