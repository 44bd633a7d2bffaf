/*
 * Backgrounds for the forum controls that light up when touched.
 */
package com.bravalio.platform.android.forum.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class BackgroundDrawable {

    /**
     * The picture shows while the control is pressed or selected; otherwise the control's own
     * picture shows through a clear background.
     */
    public static StateListDrawable getSelector(Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return selector;
    }
}
