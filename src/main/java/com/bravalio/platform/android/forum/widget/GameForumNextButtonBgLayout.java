/*
 * Builds a centred LinearLayout container whose size and background depend on Constant.gameID. The
 * constructor lays it out, and setIsEnable later swaps its artwork between an enabled and a
 * disabled drawable. Only IDs 93 and 97 take part in that swap. For them, the constructor starts
 * with the disabled drawable, so a new container looks disabled until setIsEnable(true) is called.
 * For every other ID setIsEnable does nothing and the look set in initView stays.
 * LinearLayout.LayoutParams in every case mean it belongs in a LinearLayout.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumNextButtonBgLayout extends LinearLayout {

    /**
     * The Activity that the helpers use for sizing and drawable lookup, in both initView and
     * setIsEnable.
     */
    private Activity mActivity;

    public GameForumNextButtonBgLayout(Context context) {
        super(context);
        // The cast requires an Activity; any other Context throws ClassCastException.
        mActivity = (Activity)context;
        initView();
    }

    public void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 330),
                        XinydUtils.getPXWidth(mActivity, 120));
                // These 1-pixel side margins are raw pixel values and do not go through the sizing
                // helpers.
                layoutParams.setMargins(1,0,1,0);
                this.setLayoutParams(layoutParams);
                // Padding of 9 at the top and bottom narrows the vertical space inside the
                // 120-high box where centred children sit.
                this.setPadding(0, XinydUtils.getPXWidth(mActivity, 9),0,XinydUtils.getPXWidth(mActivity, 9));
                this.setGravity(Gravity.CENTER);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
                break;
            case 107:
            case 141:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 330),
                        XinydUtils.getPXWidth(mActivity, 120));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                break;
            case 132:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 340),
                        XinydUtils.getPXHeight(mActivity, 103));
                this.setLayoutParams(layoutParams);
                break;
            case 127:
            case 140:
                layoutParams = new LinearLayout.LayoutParams(
                    XinydUtils.getPXWidth(mActivity, 171),
                    XinydUtils.getPXWidth(mActivity, 97));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                break;
            case 133:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXHeight(mActivity, 156));
                this.setGravity(Gravity.CENTER);
                this.setLayoutParams(layoutParams);
                // Uses the same selector-wrapped drawable that the back button uses as its
                // background for ID 133.
                this.setBackground(BackgroundDrawable.getSelector(
                        XinydPictureUtils.getDrawableFromResource(
                                mActivity,
                                "everlegion_forum_selected_bg")));
                break;
            case 136:
            case 142:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.ui2pxMin(mActivity, 190),
                        XinydUtils.ui2pxMin(mActivity, 160));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                break;
            case 137:
            case 138:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 51),
                        XinydUtils.getPXHeight(mActivity, 50));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 52),0,0,0);
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                break;
            case 139:
            case 143:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 150),
                        XinydUtils.getPXHeight(mActivity, 50));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                break;
            case 134:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 360),
                        XinydUtils.getPXHeight(mActivity, 112));
                this.setLayoutParams(layoutParams);
                this.setGravity(Gravity.CENTER);
                break;
        }
    }

    /**
     * For 93 and 97, true loads the enabled drawable and false the disabled one; each call fetches
     * the drawable again through XinydPictureUtils.
     */
    public void setIsEnable(boolean enable) {
        // No default case, so for any other ID the call returns without changing anything.
        switch (Constant.gameID) {
            case 93:
            case 97:
                if (enable) {
                    this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_enable"));
                } else {
                    this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
                }
                break;
        }
    }
};
