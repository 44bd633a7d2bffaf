/*
 * Builds a yes/no feedback strip for a help article, whose clicks report a like or dislike for the
 * article id and then collapse the choice. initView picks the layout from Constant.gameID. For
 * games 127, 140 and 178, a result view that starts hidden appears after either click. Its
 * callback clears the shared target-document fields, reports a contact request, and finishes the
 * host Activity with result code 1014 and jump parameters. For game ids outside both layout groups
 * the whole strip is hidden.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydExecutors;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class FragmentDocumentAccessLayout extends LinearLayout {
    private Activity mActivity;
    private String mArticleId;
    private JSONObject mAllLangsTitle;

    public FragmentDocumentAccessLayout(Context context, String articleId, JSONObject allLangsTitle) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.mActivity = (Activity) context;
        this.mArticleId = articleId;
        this.mAllLangsTitle = allLangsTitle;
        // initView's listeners read mActivity and mArticleId, so both fields are assigned before
        // it runs.
        initView();
    }

    private void initView() {
        final TextView chooseTextView = new FragmentDocumentChooseTextView(mActivity);
        final LinearLayout chooseLayout = new LinearLayout(mActivity);

        final TextView yesButton = new FragmentDocumentYesButton(mActivity);
        final TextView noButton = new FragmentDocumentNoButton(mActivity);

        // This callback runs only when the result view calls it, and that view is added only in
        // the 127/140/178 layout.
        final FragmentDocumentAccessResultView accessResultView = new FragmentDocumentAccessResultView(mActivity, new Runnable() {
            @Override
            public void run() {
                try {
                    Constant.helperTargetTiele = "";
                    Constant.helperTargetId = -1;
                    Constant.targetDocumentObject = null;
                    // Integer.valueOf throws NumberFormatException for a non-numeric article id;
                    // the catch then logs it, and the Activity is not finished.
                    HelperNetworkUtils.sendHelper("desc_GM", Integer.valueOf(mArticleId));
                    JSONObject jumpParamsJO = new JSONObject();
                    jumpParamsJO.put("type", "contactGM");
                    jumpParamsJO.put("articleId", mArticleId);
                    Intent intent = new Intent();
                    intent.putExtra("jump_params", jumpParamsJO.toString());
                    // The caller gets result code 1014 and a JSON string extra, e.g.
                    // {"type":"contactGM","articleId":"42"}, with the id kept as a string.
                    mActivity.setResult(1014, intent);
                    mActivity.finish();
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        });

        // Games 93, 97 and 169 get prompt text over a button row inside a fixed-height strip.
        // Games 127, 140 and 178 get the button row plus the result view. Any other id hides the
        // strip.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                // The strip height is 300 units scaled through getPXWidth, and the button row
                // below the prompt is 115 units high.
                this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 300)));
                this.setBackgroundColor(Color.TRANSPARENT);
                this.setOrientation(VERTICAL);

                this.addView(chooseTextView);

                LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 115));
                viewParams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(viewParams);
                chooseLayout.setOrientation(LinearLayout.HORIZONTAL);

                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                // Forcing left-to-right keeps the yes button on the left even under a
                // right-to-left locale.
                chooseLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                this.addView(chooseLayout);
                break;
            case 127:
            case 140:
            case 178:
                // This group wraps its content and leaves a 50-unit bottom margin; chooseTextView
                // is never added here.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, XinydUtils.getPXHeight(mActivity, 50));
                this.setLayoutParams(layoutParams);
                this.setBackgroundColor(Color.TRANSPARENT);
                this.setOrientation(VERTICAL);

                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(layoutParams);
                chooseLayout.setOrientation(LinearLayout.HORIZONTAL);

                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                chooseLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                // The result view stays hidden until one of the buttons has been pressed.
                accessResultView.setVisibility(GONE);

                this.addView(chooseLayout);
                this.addView(accessResultView);
                break;
            default:
                // Listeners are still attached below, but the strip is invisible, so its buttons
                // cannot be pressed.
                this.setVisibility(GONE);
                break;
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like report goes to the io executor, and the view changes are posted back to
                // the UI thread because views may only be changed there.
                XinydExecutors.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A failed report is only printed; the choice still collapses
                            // afterwards.
                            HelperNetworkUtils.sendHelper("desc_like", Integer.valueOf(mArticleId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (Constant.gameID) {
                                    case 127:
                                    case 140:
                                    case 178:
                                        // There is no break, so this falls through: these games
                                        // show the result view and also hide the choice, while all
                                        // others only hide it.
                                        accessResultView.setVisibility(VISIBLE);
                                    default:
                                        chooseLayout.setVisibility(GONE);
                                        chooseTextView.setVisibility(GONE);
                                }
                            }
                        });
                    }
                });
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the yes path, the dislike report is sent inside the UI-thread
                        // runnable, right before the same collapse.
                        HelperNetworkUtils.sendHelper("desc_dislike", Integer.valueOf(mArticleId));
                        switch (Constant.gameID) {
                            case 127:
                            case 140:
                            case 178:
                                accessResultView.setVisibility(VISIBLE);
                            default:
                                chooseLayout.setVisibility(GONE);
                                chooseTextView.setVisibility(GONE);
                        }
                    }
                });
            }
        });
    }
}
