/*
 * Opens ForumActivity the way an Intent with a "bundle" extra would, then checks that the title
 * view shows the bundle's title and the WebView first loads its url. It then stages a page load
 * and a tapped link by hand, because the shadow WebView loads nothing, and checks four things. The
 * first two bottom buttons carry set drawables and move back and forward through the history. The
 * third reloads. The title bar's second child finishes the activity. Destroying the activity
 * destroys the WebView.
 */
package com.zentatec.stoneage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

    @Test
    public void forumOpensOnTheBundleAndItsButtonsMoveThroughHistory() {
        Constant.packageName = RuntimeEnvironment.getApplication().getPackageName();
        String home = "https://forum.example.com/board";
        String post = "https://forum.example.com/post/7";
        Bundle bundle = new Bundle();
        bundle.putString("title", "Notices");
        bundle.putString("url", home);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("bundle", bundle);
        ActivityController<ForumActivity> controller = Robolectric.buildActivity(ForumActivity.class, intent).setup();
        ForumActivity forum = controller.get();

        // The title and the WebView are taken as the first child of their layouts, so the test
        // depends on that child order.
        TextView title = (TextView) ((ViewGroup) forum.findViewById(R.id.forum_title_layout)).getChildAt(0);
        WebView web = (WebView) ((ViewGroup) forum.findViewById(R.id.forum_body_layout)).getChildAt(0);
        ViewGroup bottom = forum.findViewById(R.id.forum_bottom_layout);
        ShadowWebView browser = shadowOf(web);
        assertEquals("Notices", title.getText().toString());
        assertEquals(home, browser.getLastLoadedUrl());

        // the page loads, then a tapped link opens in the same view and joins its history
        browser.pushEntryToHistory(home);
        browser.performSuccessfulPageLoadClientCallbacks();
        // The client callback is invoked directly and the history entry pushed after it. The
        // assertion below then shows that the override loaded post into this same view instead of
        // opening it elsewhere.
        web.getWebViewClient().shouldOverrideUrlLoading(web, post);
        browser.pushEntryToHistory(post);
        // Idling runs whatever the activity queued on the paused main looper in response to the
        // load, before the button drawables are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(post, browser.getLastLoadedUrl());
        assertEquals(com.zentatec.stoneage.sdk.R.drawable.forum_previous2, shadowOf(bottom.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(com.zentatec.stoneage.sdk.R.drawable.forum_next1, shadowOf(bottom.getChildAt(1).getBackground()).getCreatedFromResId());

        // The bottom bar's children are used as previous, next and reload, in that order, as these
        // clicks and their assertions show.
        bottom.getChildAt(0).performClick();
        assertEquals(home, web.getUrl());
        bottom.getChildAt(1).performClick();
        assertEquals(post, web.getUrl());
        bottom.getChildAt(2).performClick();
        assertEquals(1, browser.getReloadInvocations());
        ((ViewGroup) title.getParent().getParent()).getChildAt(1).performClick();
        assertTrue(forum.isFinishing());
        // destroy takes the activity through onDestroy, and the assertion after it shows the
        // WebView is destroyed there.
        controller.destroy();
        assertTrue(browser.wasDestroyCalled());
    }
}
