/*
 * Builds a title TextView laid out for a parent RelativeLayout, then restyles it for the current
 * game. The constructor stores the context as an Activity and immediately runs initView. initView
 * first applies a base style: a centered label 80 units high, white 20sp text and no padding. It
 * then switches on Constant.gameID to swap in other layout parameters, colors, fonts, sizes and
 * backgrounds. Each branch that calls setLayoutParams installs a brand-new LayoutParams object, so
 * rules from the base style, such as CENTER_IN_PARENT, do not carry into those branches unless
 * they add them again.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageTitleTextView extends TextView {
	/**
	 * Passed to every XinydUtils and XinydPictureUtils call below; the constructor casts the
	 * Context, so a non-Activity Context throws ClassCastException.
	 */
	private Activity mActivity;

	public GameImageTitleTextView(Context context) {
		super(context);
		// Must run before initView, which reads mActivity on its first line.
		mActivity = (Activity) context;
		initView();
	}

	public void initView() {
		// The base height comes from getPXWidth, while the per-game branches size themselves with
		// getPXHeight.
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity,
				80));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(layoutParams);
		// This size is in sp; most branches later replace it with a raw pixel size via
		// COMPLEX_UNIT_PX.
		setTextSize(20);
		setTextColor(0xFFFFFFFF);
		setPadding(0, 0, 0, 0);
		setGravity(Gravity.CENTER);

		// Per-game title style, keyed by game id
		switch (Constant.gameID) {
		case 93:
		case 97:
			// Games 93 and 97 keep the base layout, size and color and only add a background
			// drawable looked up by name.
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"mafia_document_title_text_background"));
			break;
		case 134:
			// Keeps CENTER_IN_PARENT but replaces the fixed 80-unit height with the parent's full
			// height and adds a 140-unit left margin.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 140), 0, 0,
					0);
			setLayoutParams(params);
			setTextColor(0xFF7094A1);
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					46));
			break;
		case 175:
		case 179:
			params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 408), XinydUtils
					.getPXHeight(mActivity, 69));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 57), XinydUtils
					.getPXHeight(mActivity, 39), 0, 0);
			setLayoutParams(params);
			setTextColor(0xFFF7F3EC);
			// The size is set twice in this branch; the later call below wins, so the text ends at
			// 46 units, not 36.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					36));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"ft_upload_title_bg"));
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// setTypeface replaces the bold default set just above, so the asset font's own style
			// is what shows; the font is read from Constant.activity, which must be set before
			// this view is built.
			setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/PoetsenOne-Regular.ttf"));
			// Draws a black shadow with alpha 0x52 and blur radius 1, offset 3 pixels downward.
			setShadowLayer(1f, 0, 3, 0x52000000);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					46));
			break;
		case 169:
			// Game 169 gets the same background-only styling as games 93 and 97.
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"mafia_document_title_text_background"));
			break;
		case 127:
		case 140:
		case 178:
			// Left-aligned and vertically centered at full parent height, with the same 140-unit
			// left margin as game 134 but grey text.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 140), 0, 0, 0);
			setLayoutParams(params);
			setTextColor(0xFFA3A3A3);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils
					.getPXHeight(mActivity, 46));
			break;

		case 136:
		case 142:
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					36));
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Horizontally centered near the top of the parent, with equal ui2pxMin(20) margins
			// above and below.
			params.setMargins(0, XinydUtils.ui2pxMin(20), 0, XinydUtils.ui2pxMin(20));
			setLayoutParams(params);
			setTextColor(0xFFC9CFCB);
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			break;

		case 144:
		case 168:
		case 173:
		case 174:
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils
					.getPXHeight(mActivity, 80));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 85), 0, 0, 0);
			setLayoutParams(params);
			// Like the other asset fonts, this one is loaded from Constant.activity rather than
			// mActivity.
			setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils
					.getPXHeight(mActivity, 32));
			setTextColor(0xFFF7EAC3);
			setPadding(0, 0, 0, 0);
			break;
		case 176:
			params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 808),
					XinydUtils.getPXHeight(mActivity, 148));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 138), 0, 0, 0);
			setLayoutParams(params);
			setTextColor(0xFFEDF4FF);
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_saira.ttf"));

			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils
					.getPXHeight(mActivity, 64));
			// Overrides the base Gravity.CENTER, so the text starts at the left edge of the 808 by
			// 148 box and is centered only vertically.
			setGravity(Gravity.CENTER_VERTICAL);
			break;
		case 170:

			// Same geometry, colors, shadow and final 46-unit size as games 175 and 179; only the
			// background drawable and the font differ.
			params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 408),
					XinydUtils.getPXHeight(mActivity, 69));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 57), XinydUtils
					.getPXHeight(mActivity, 39), 0, 0);
			setLayoutParams(params);
			setTextColor(0xFFF7F3EC);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					36));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"hm_upload_title_bg"));
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
			setShadowLayer(1f, 0, 3, 0x52000000);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					46));
			break;
		case 137:
			params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 444),
					XinydUtils.getPXHeight(mActivity, 84));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 140), XinydUtils
					.getPXHeight(mActivity, 30), 0, 0);
			setLayoutParams(params);
			setTextColor(0xFFFFFFFF);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					36));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"private_upload_title_bg"));
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// As in the 175/179 branch, 36 is replaced by 46, and no asset font is applied, so the
			// text stays in the bold default face.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					46));
			break;
		case 138:
			params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 408),
					XinydUtils.getPXHeight(mActivity, 69));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 57), XinydUtils
					.getPXHeight(mActivity, 39), 0, 0);
			setLayoutParams(params);
			setTextColor(0xFFF7F3EC);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					36));
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,
					"hollywood_upload_title_bg"));
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
			setShadowLayer(1f, 0, 3, 0x52000000);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					46));
			break;
		case 143:
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					XinydUtils.getPXHeight(mActivity, 106));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(XinydUtils.getPXHeight(mActivity, 48), 0, 0, 0);
			setLayoutParams(params);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,
					50));
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			setTextColor(0xFFFFF9E2);
			setPadding(0, 0, 0, 0);
			break;
		// Any other game id keeps the base style unchanged.
		default:
			break;
		}

	}
}
