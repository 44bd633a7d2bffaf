/*
 * Robolectric tests of the SDK's widgets. Each widget is built on the TestPlatform activity and
 * checked for its layout params, its sizes from XinydUtils' design scaling, and backgrounds traced
 * back to the resource ids they were loaded from. Setting Constant.gameID switches to per-game
 * variants. Further tests press the feedback strip's buttons against the local server and feed
 * window insets to the keyboard height listener.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.forum.widget.GameForumBackButton;
import com.bravalio.platform.android.forum.widget.GameForumBottomLayout;
import com.bravalio.platform.android.forum.widget.GameForumNextButton;
import com.bravalio.platform.android.forum.widget.GameForumNextButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.KeyboardHeightUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.zentatec.stoneage.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SdkWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.stop();
    }

    /**
     * Finds drawables by name, for resources the test compares by name; returns 0 when the app has
     * none of that name.
     */
    private int drawableId(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /**
     * Robolectric records the resource each drawable was loaded from, so backgrounds can be
     * compared by id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void forumControlsTakeTheGamesSizeRulesAndPicture() {
        GameForumBackButton back = new GameForumBackButton(activity);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
        // getPXHeight scales by the screen's shorter side over 1080: with a short side of 720, 85
        // becomes 85*720/1080 ≈ 56.67, rounded to 57.
        assertEquals(XinydUtils.getPXHeight(activity, 85), backParams.width);
        assertEquals(XinydUtils.getPXHeight(activity, 24), backParams.topMargin);
        assertEquals(RelativeLayout.TRUE, backParams.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(R.drawable.stoneage_document_back, resId(back.getBackground()));

        GameForumTitleLayout title = new GameForumTitleLayout(activity);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // This height is compared as a raw 113 pixels, unlike the scaled sizes around it, and the
        // bottom margin is a negative scaled 8.
        assertEquals(113, titleParams.height);
        assertEquals(-XinydUtils.getPXHeight(activity, 8), titleParams.bottomMargin);
        assertEquals(R.drawable.stoneage_document_title_background, resId(title.getBackground()));

        GameForumBottomLayout bottom = new GameForumBottomLayout(activity);
        // getPXWidth scales by the longer side over 1920: with a long side of 1280, 148 becomes
        // 148*1280/1920 ≈ 98.67, rounded to 99.
        assertEquals(XinydUtils.getPXWidth(activity, 148), bottom.getLayoutParams().height);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(R.drawable.stoneage_document_bottom_background, resId(bottom.getBackground()));

        GameForumNextButton next = new GameForumNextButton(activity);
        assertEquals(XinydUtils.getPXWidth(activity, 60), next.getLayoutParams().height);
        assertEquals(R.drawable.stoneage_forum_next, resId(next.getBackground()));
        assertEquals(XinydUtils.getPXWidth(activity, 330), new GameForumNextButtonBgLayout(activity).getLayoutParams().width);

        GameForumTitleTextView titleText = new GameForumTitleTextView(activity);
        assertEquals(0xFFE9DCC6, titleText.getCurrentTextColor());
        // getTextSize gives pixels, and the 0.5 delta allows for rounding against the scaled size.
        assertEquals(XinydUtils.getPXHeight(activity, 42), titleText.getTextSize(), 0.5f);

        // 133: the back button and the next holder light up only while pressed; the title
        // loads its asset font
        Constant.gameID = 133;
        int selected = drawableId("everlegion_forum_selected_bg");
        // Each selector's current drawable follows its state: pressed shows the selected drawable,
        // and an empty state shows some other one.
        for (View view : new View[]{new GameForumBackButton(activity), new GameForumNextButtonBgLayout(activity)}) {
            Drawable selector = view.getBackground();
            selector.setState(new int[]{android.R.attr.state_pressed});
            assertEquals(selected, resId(selector.getCurrent()));
            selector.setState(new int[]{});
            assertTrue(resId(selector.getCurrent()) != selected);
        }
        // Under 133 the back button is a scaled 151 tall and carries its picture as the image
        // rather than the background, and the title text grows from a scaled 42 to 52.
        GameForumBackButton everlegionBack = new GameForumBackButton(activity);
        assertEquals(XinydUtils.getPXHeight(activity, 151), everlegionBack.getLayoutParams().height);
        assertEquals(drawableId("everlegion_forum_back_bg"), resId(everlegionBack.getDrawable()));
        assertEquals(XinydUtils.getPXHeight(activity, 52), new GameForumTitleTextView(activity).getTextSize(), 0.5f);
    }

    @Test
    public void imageTitleTakesThePerGameStyle() {
        GameImageTitleTextView base = new GameImageTitleTextView(activity);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) base.getLayoutParams();
        assertEquals(XinydUtils.getPXWidth(activity, 80), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        // The default title text is a fixed 20sp, turned into pixels with applyDimension for the
        // comparison.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()), base.getTextSize(), 0.5f);

        // Under 175 the title takes a scaled width of 408, has no centering rule (getRule gives
        // 0), uses scaled 46 text and has its own background.
        Constant.gameID = 175;
        GameImageTitleTextView styled = new GameImageTitleTextView(activity);
        params = (RelativeLayout.LayoutParams) styled.getLayoutParams();
        assertEquals(XinydUtils.getPXHeight(activity, 408), params.width);
        assertEquals(0, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(XinydUtils.getPXHeight(activity, 46), styled.getTextSize(), 0.5f);
        assertEquals(drawableId("ft_upload_title_bg"), resId(styled.getBackground()));
    }

    /**
     * Unlike the foundation test's version, this one idles the main looper on each 10 ms poll,
     * about 5 s in all, so work posted back to the UI thread runs while it waits.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void feedbackStripReportsCollapsesAndContactsGm() throws Exception {
        // With the game id TestPlatform leaves in place, the strip hides itself.
        assertEquals(View.GONE, new FragmentDocumentAccessLayout(activity, "42", null).getVisibility());

        Constant.gameID = 127;
        // Each of the two choice buttons gets a fresh strip; count is copied into its own local
        // because the lambda needs an effectively final value.
        for (int button = 0; button < 2; button++) {
            FragmentDocumentAccessLayout strip = new FragmentDocumentAccessLayout(activity, "42", null);
            activity.setContentView(strip);
            LinearLayout choose = (LinearLayout) strip.getChildAt(0);
            View result = strip.getChildAt(1);
            assertEquals(View.GONE, result.getVisibility());
            choose.getChildAt(button).performClick();
            int count = button + 1;
            // Waits until the server has one more send_helper request and the strip has hidden its
            // choice row and shown its result row.
            waitFor(() -> TestPlatform.server.requests("apis/sdk/send_helper").size() == count
                    && choose.getVisibility() == View.GONE && result.getVisibility() == View.VISIBLE);
            // the whole thank-you text shows once laid out
            shadowOf(Looper.getMainLooper()).idle();
            TextView thanks = (TextView) ((LinearLayout) result).getChildAt(0);
            // The lines of text times the line height fitting within the view's height shows that
            // no line is cut off.
            assertTrue(thanks.getLayout().getLineCount() * thanks.getLineHeight() <= thanks.getHeight());
        }
        List<PlatformServer.Request> sent = TestPlatform.server.requests("apis/sdk/send_helper");
        List<String> types = new ArrayList<>();
        for (PlatformServer.Request request : sent) {
            types.add(request.get("type"));
            assertEquals("42", request.get("article_id"));
        }
        // The two buttons send desc_like and desc_dislike, in either order, each with article_id
        // 42.
        assertTrue(types.contains("desc_like") && types.contains("desc_dislike"));

        // With a helper target set, the result row's second child finishes the activity with
        // result code 1014 and a contactGM jump_params JSON, and resets helperTargetId to -1.
        Constant.helperTargetId = 7;
        FragmentDocumentAccessLayout strip = new FragmentDocumentAccessLayout(activity, "42", null);
        activity.setContentView(strip);
        ((LinearLayout) strip.getChildAt(1)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1014, shadowOf(activity).getResultCode());
        JSONObject jump = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("jump_params"));
        assertEquals("contactGM", jump.getString("type"));
        assertEquals("42", jump.getString("articleId"));
        assertEquals(-1, Constant.helperTargetId);
        // The same click also sends a third send_helper request, of type desc_GM.
        waitFor(() -> TestPlatform.server.requests("apis/sdk/send_helper").size() == 3);
        assertEquals("desc_GM", TestPlatform.server.requests("apis/sdk/send_helper").get(2).get("type"));
    }

    @Test
    public void keyboardListenerHearsTheImeHeight() {
        // The static flag and listener list are reset so that state from earlier tests does not
        // carry over.
        KeyboardHeightUtils.initComplete = false;
        KeyboardHeightUtils.listeners.clear();
        final int[] heard = new int[3];
        KeyboardHeightUtils.addKeyboardListener((height, top, shown) -> {
            heard[0] = height;
            heard[1] = top;
            heard[2] = shown ? 1 : 0;
        });
        View decor = activity.getWindow().getDecorView();
        WindowInsets keyboardShown = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 800))
                .setVisible(WindowInsets.Type.ime(), true)
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .build();
        decor.dispatchApplyWindowInsets(keyboardShown);
        // The reported height is the IME's bottom inset less the navigation bar's: 800 - 48 = 752,
        // and top is the decor height less that height.
        assertEquals(752, heard[0]);
        assertEquals(decor.getHeight() - 752, heard[1]);
        assertEquals(1, heard[2]);

        // Empty insets report a height of 0, a top equal to the full decor height and shown false.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(0, heard[0]);
        assertEquals(decor.getHeight(), heard[1]);
        assertEquals(0, heard[2]);

        // the activity is recreated: the listener added for the new one hears its window
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] heardAgain = new int[1];
        KeyboardHeightUtils.addKeyboardListener((height, top, shown) -> heardAgain[0] = height);
        Constant.activity.getWindow().getDecorView().dispatchApplyWindowInsets(keyboardShown);
        assertEquals(752, heardAgain[0]);
    }
}
