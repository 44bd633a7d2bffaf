package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class XinydPictureUtils {
    /**
     * The app's drawable of that name, or null when the app ships none.
     */
    public static Drawable getDrawableFromResource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}
