/*
 * Stand-in for Unity's UnityPlayer (the game engine, which does not run here): the engine's view,
 * a FrameLayout whose first child is its render surface (focusable, as the engine takes keys on
 * it), the activity it runs in, and UnitySendMessage, which records and logs each message sent to
 * a game object since no scene is there to receive it. No frame is rendered: the view draws a
 * caption saying so, so a screenshot shows where the game is.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;
    /** Every message sent to the game, oldest first, as "object.method(argument)". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        SurfaceView surface = new SurfaceView(context);
        surface.setId(getResources().getIdentifier("unitySurfaceView", "id", context.getPackageName()));
        surface.setContentDescription(context.getString(getResources().getIdentifier("game_view_content_description", "string", context.getPackageName())));
        surface.setFocusable(true);
        surface.setFocusableInTouchMode(true);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        captionPaint.setColor(Color.WHITE);
        captionPaint.setTextAlign(Paint.Align.CENTER);
        captionPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        // System.out reaches logcat on a device and the console under the tests
        System.out.println(TAG + ": UnitySendMessage " + message);
        messages.add(message);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawText("Unity game view (engine stand-in)", getWidth() / 2f, getHeight() / 2f, captionPaint);
    }
}
