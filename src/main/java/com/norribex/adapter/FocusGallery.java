/*
 * Makes a fling move the Gallery by one item by turning the swipe into a single left or right
 * directional key press instead of a momentum scroll.
 */
package com.norribex.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FocusGallery extends Gallery {
    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // True when the finger moved rightward, which onFling maps to the left key.
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        if (isScrollingLeft(e1, e2)) {
            //向左滑动
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            //向右滑动
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        //手动模拟键盘事件
        this.onKeyDown(keyCode, null);
        // Returning true consumes the fling.
        return true;
    }
}
