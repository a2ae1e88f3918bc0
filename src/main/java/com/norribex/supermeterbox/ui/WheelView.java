/*
 * Lays the items flush with no spacing and half-fades every item but the selected one. After the
 * children are drawn, it outlines the selected item with a two-pixel grey frame.
 */
package com.norribex.supermeterbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A picker wheel: a TosGallery of text items with the chosen one framed in the middle.
 */
public class WheelView extends TosGallery {
    private final Paint framePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
        setUnselectedAlpha(0.5f);
        framePaint.setColor(Color.GRAY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it lies on top. It stays one pixel inside the
        // top and bottom edges so the stroke is not clipped.
        super.dispatchDraw(canvas);
        if (getSelectedView() != null) {
            canvas.drawRect(getSelectedView().getLeft(), 1, getSelectedView().getRight(), getHeight() - 1, framePaint);
        }
    }
}
