/*
 * Creates the forum screen's single-line title text and styles it per game, using the same
 * Constant.gameID cases as GameForumTitleLayout. The constructor sets single-line mode and end
 * ellipsizing. initView then picks layout params, color, pixel text size, typeface and, for some
 * games, a stroke color or width on the SimpleStrokeTextView base. Unlisted game IDs keep only the
 * constructor settings.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleTextView extends SimpleStrokeTextView {
    private Activity mActivity;

    /**
     * The context must be an Activity or the cast throws ClassCastException. Single-line and
     * ellipsize are set before initView, so they hold for every branch, including unlisted IDs.
     */
    public GameForumTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
        initView();
    }

    private void initView() {

        switch (Constant.gameID) {
            case 93:
            case 97: {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutParams(params);
                setTextColor(0xFFFFFFFF);
                // Sizes use COMPLEX_UNIT_PX, so the pixel values returned by XinydUtils are
                // applied as they are and are not scaled again by display density.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                setGravity(Gravity.CENTER);
                break;
            }
            case 107:
            case 141:
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setTextColor(0xFFE9DCC6);
                setLayoutParams(params);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 42));
                setGravity(Gravity.CENTER);
                break;
            }
            case 138: {
                // The height uses the same getPXHeight(mActivity, 145) as the 138 title bar, so
                // the text box can span that bar's full height with CENTER_VERTICAL centering the
                // line in it. The width is computed through Constant.activity.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    XinydUtils.getPXWidth(Constant.activity, 1400), XinydUtils.getPXHeight(mActivity, 145));
                // The left margin is scaled with getPXHeight even though it is a horizontal
                // distance.
                params.setMargins(XinydUtils.getPXHeight(mActivity, 120), 0, 0, 0);//4个参数按顺序分别是左上右下
                setStrokeColor(0xFF564F64);//阴影颜色
                // createFromAsset reads the font from the app's assets, so the file must exist at
                // that path. Passing Typeface.BOLD makes the TextView fake bold if the font lacks
                // a bold style.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/Gilroy-ExtraBold.otf"), Typeface.BOLD);
                setLayoutParams(params);
                setTextColor(0xFFF3EEF5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
                setGravity(Gravity.CENTER_VERTICAL);//垂直居中对齐
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
            case 132: {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutParams(params);
                setTextColor(0xFFFFFFFF);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 60));
                setStrokeColor(0xFF0F4E81);
                setGravity(Gravity.CENTER);
                break;
            }
            case 133: {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutParams(params);
                setTextColor(0xFFFFFFFF);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 52));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/everlegion_font.ttf"), Typeface.NORMAL);//字体样式正常
                // Turning off font padding bounds the line by the font's ascent and descent, so
                // Gravity.CENTER centers the visible glyphs rather than a padded line.
                setIncludeFontPadding(false);
                setGravity(Gravity.CENTER);
                break;
            }
            case 134: {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 130),0,0,0);//4个参数按顺序分别是左上右下
                // Only this branch sets a stroke width. Other branches that set a stroke color
                // keep whatever width the base class starts with.
                setStrokeWidth(2);//笔触值

                setStrokeColor(0xFF1F1F1F);//阴影颜色

                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setLayoutParams(params);
                setTextColor(0xFF7094A1);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
                setGravity(Gravity.CENTER);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
            case 136:
            case 142:
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setLayoutParams(params);
                setTextColor(0xFFC9CDCB);
				// Uses ui2pxMin like the 136/142 title bar, so text size and bar height scale
				// together.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(mActivity, 36));
				setGravity(Gravity.CENTER);
                break;
            }
            case 127:
            case 140: {
                // With WRAP_CONTENT height, the line is only as tall as its text, so its vertical
                // position comes from the parent's gravity. Forcing LTR direction and LEFT gravity
                // keeps the text starting at the 128 margin even under a right-to-left locale.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0, 0, 0);
                setTextDirection(TEXT_DIRECTION_LTR);
                setGravity(Gravity.LEFT);
                setLayoutParams(params);
                setTextColor(Color.rgb(200, 195, 184));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20.0F));
                break;
            }
            case 139:
            case 143:
            {
                // Only this branch uses RelativeLayout params, so they take effect only inside a
                // RelativeLayout. There the text is centered horizontally at the top, with the
                // same scaled 100 height as the 139/143 bar.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 100));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(0, XinydUtils.getPXHeight(mActivity, 0), 0, 0);//4个参数按顺序分别是左上右下
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setLayoutParams(params);
                setTextColor(0xFFFFFFFF);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(mActivity, 36));
                setGravity(Gravity.CENTER);//居中对齐
                break;
            }
        }
    }

}
