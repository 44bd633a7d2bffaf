/*
 * A TextView whose text gets an outline: each draw paints the text once as a stroke in the
 * outline colour and width, then once more filled in the text colour on top. With no outline
 * colour set it draws as a plain TextView.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

public class SimpleStrokeTextView extends TextView {
    private int mStrokeColor = 0;
    /** Outline width in pixels. */
    private float mStrokeWidth = 2;
    /** Set while the outline pass swaps the text colour, so that swap does not redraw again. */
    private boolean mDrawingStroke = false;

    public SimpleStrokeTextView(Context context) {
        super(context);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeColor != 0 && mStrokeWidth > 0) {
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            mDrawingStroke = true;
            setTextColor(mStrokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mStrokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            mDrawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}
