/*
 * On ACTION_DOWN it finds the row under the finger and closes any other open row. It takes over
 * the gesture once movement is mostly horizontal and past the touch slop. onTouchEvent then shifts
 * that row's main view, bounded by the delete view's width, and on release snaps it fully open or
 * shut. Only one row is held open, in openMain.
 */
package com.norribex.supermeterbox.ui.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.norribex.supermeterbox.R;

/**
 * An ExpandableListView whose child rows swipe open: dragging a row to the left slides its
 * "main" part aside and shows the row's "delete" button behind it; dragging back, or touching
 * another row, closes it again.
 */
public class SwipeExpandableListView extends ExpandableListView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedMain;
    private View touchedDelete;
    private View openMain;

    public SwipeExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                findTouchedRow((int) ev.getX(), (int) ev.getY());
                if (openMain != null && openMain != touchedMain) {
                    close(openMain);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal distance must beat both the slop and the vertical distance, so a drag
                // 20 px across and 30 px down stays a scroll.
                if (touchedMain != null && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // Returning true takes the rest of the gesture away from the rows, which get
                    // ACTION_CANCEL, and sends it to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedMain == null) {
            return super.onTouchEvent(ev);
        }
        float width = touchedDelete.getWidth();
        // An open row starts fully shifted left, so dragging it right closes it.
        float start = touchedMain == openMain ? -width : 0;
        // Clamped between -width and 0. With a 200 px delete view, an open row dragged 50 px right
        // sits at -150.
        float offset = Math.max(-width, Math.min(0, start + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedMain.setTranslationX(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Past halfway it snaps open: at -120 of 200 px it opens, at -80 it closes.
                if (offset < -width / 2) {
                    touchedMain.setTranslationX(-width);
                    openMain = touchedMain;
                } else {
                    close(touchedMain);
                }
                break;
        }
        return true;
    }

    private void findTouchedRow(int x, int y) {
        touchedMain = null;
        touchedDelete = null;
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        // pointToPosition counts from the top of the data, but getChildAt counts only visible
        // views, hence the subtraction.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        View main = row.findViewById(R.id.main);
        View delete = row.findViewById(R.id.delete);
        // Rows without both views, or with a hidden delete view, cannot be swiped.
        if (main != null && delete != null && delete.getVisibility() == VISIBLE) {
            touchedMain = main;
            touchedDelete = delete;
        }
    }

    private void close(View main) {
        main.setTranslationX(0);
        if (openMain == main) {
            openMain = null;
        }
    }
}
