/*
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle, a library that cannot run on this host:
 * a small label on the viewer's right edge that shows the current page number and moves down the
 * edge as the pages go by.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setGravity(Gravity.CENTER);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(220, 220, 220));
        background.setCornerRadius(pad);
        setBackground(background);
    }

    /** Puts the handle on the right edge of the viewer. */
    public void setupLayout(FrameLayout pdfView) {
        pdfView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /** Shows page (0-based) as a 1-based number, placed along the edge by its share of pageCount. */
    public void setPageNum(int page, int pageCount, int viewerHeight) {
        setText(String.valueOf(page + 1));
        float share = pageCount > 1 ? page / (float) (pageCount - 1) : 0f;
        setTranslationY(Math.max(0, viewerHeight - getHeight()) * share);
    }
}
