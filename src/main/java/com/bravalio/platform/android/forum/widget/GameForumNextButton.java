/*
 * Builds the forum's next arrow as an ImageView, sized and skinned in the constructor from
 * Constant.gameID. Every branch uses LinearLayout.LayoutParams, so the view expects a LinearLayout
 * parent. initView is public, and calling it again rebuilds the params and drawable from the
 * current gameID and, for 127 and 140, from the current default locale. IDs with no case leave the
 * view unchanged.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.util.LayoutDirection;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameForumNextButton extends ImageView {

    /**
     * The Activity passed to every sizing and drawable helper call.
     */
    private Activity mActivity;

    public GameForumNextButton(Context context) {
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
                        XinydUtils.getPXWidth(mActivity, 45),
                        XinydUtils.getPXWidth(mActivity, 45));
                int margin = XinydUtils.getPXWidth(mActivity, 6);
                // Only a left margin is set, leaving a small gap between the arrow and whatever
                // precedes it in the row.
                layoutParams.setMargins(margin, 0, 0, 0);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next"));
                break;
            case 107:
            case 141:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXWidth(mActivity, 52),
                        XinydUtils.getPXWidth(mActivity, 60));
                margin = XinydUtils.getPXWidth(mActivity, 6);
                layoutParams.setMargins(margin, 0, 0, 0);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_next"));
                break;
            case 132:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 340),
                        XinydUtils.getPXHeight(mActivity, 103));
                // For 132 only the size is set and no drawable, so the view shows no picture
                // unless a caller supplies one.
                this.setLayoutParams(layoutParams);
                break;
            case 134:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 71),
                        XinydUtils.getPXHeight(mActivity, 112));
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_next_bg"));
                break;
            case 127:
            case 140:
                // Right-to-left locales get the mirrored arrow
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL) {
                    layoutParams = new LinearLayout.LayoutParams(
                            XinydUtils.getPXHeight(mActivity, 46),
                            XinydUtils.getPXWidth(mActivity, 55));
                    this.setLayoutParams(layoutParams);
                    this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
                } else {
                    layoutParams = new LinearLayout.LayoutParams(
                            XinydUtils.getPXHeight(mActivity, 46),
                            XinydUtils.getPXWidth(mActivity, 55));
                    this.setLayoutParams(layoutParams);
                    this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_next_bg"));
                }
                break;
            case 133:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 90),
                        XinydUtils.getPXHeight(mActivity, 90));
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_next_bg"));
                break;
            case 136:
            case 142:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.ui2pxMin(mActivity, 36),
                        XinydUtils.ui2pxMin(mActivity, 72));
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_forum_next_bg"));
                break;
            case 139:
            case 143:
                layoutParams = new LinearLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity, 35),
                        XinydUtils.getPXHeight(mActivity, 41));
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_forum_next_bg"));
                break;
            case 137:
            case 138:
                // MATCH_PARENT on both axes makes the arrow fill its parent, so its size comes
                // from the container rather than from fixed values.
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_next_bg"));
                break;
        }
    }
};
