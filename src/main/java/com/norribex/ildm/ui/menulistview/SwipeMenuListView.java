/*
 * Tracks each touch in three steps: onDown records where the finger landed, which row it hit and
 * that row's offset; startsSwipe decides on each move whether the gesture becomes a horizontal
 * swipe; onTouchEvent then drags the row and, on release or cancel, snaps it fully open or shut.
 * The intercept and touch handlers share these helpers, so a swipe can begin whether or not a
 * child took the down event. mOpenView holds the row left open and is cleared by closeMenu, by a
 * touch elsewhere, or by a button tap that does not keep it open.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left on a horizontal swipe to reveal the buttons that the
 * SwipeMenuCreator puts in each row's menu. A tap on a button reports the row and the button's
 * index; unless the listener returns true the row then closes. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * The return value decides whether the row stays open after the tap.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Minimum finger travel in pixels before a move can count as a swipe, read in init from the
     * system touch slop.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Row offset when the finger went down, so a drag continues from where an already open row
     * sits.
     */
    private int mDownOffset;
    /**
     * Adapter position under the last down event, or INVALID_POSITION when it landed outside any
     * row; passed to the swipe listener.
     */
    private int mTouchPosition = INVALID_POSITION;
    /**
     * Row under the finger; null when the down event hit no SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    /**
     * Set once a move passes the swipe test; cleared on down, and on up or cancel after a swipe.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows come from the SwipeMenuAdapter wrapper, which onDown relies on to find a
        // SwipeMenuLayout; null is passed through so the list is simply cleared.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /** Closes the open row, if any. */
    public void closeMenu() {
        if (mOpenView != null) {
            mOpenView.setOffset(0);
            mOpenView = null;
        }
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        // Unless the listener asked to keep it, the tapped row closes, and it stops being
        // mOpenView only if it was that row.
        if (!keepOpen) {
            layout.setOffset(0);
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a swipe starts makes the list take the rest of the gesture from the
        // row's children, so the later moves reach onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startsSwipe(ev)) {
                    // Offset grows as the finger moves left: down at x=300 on a closed row and now
                    // at x=220 gives 80; on an open row at offset 200, moving right by 150 gives
                    // 50.
                    mTouchView.setOffset(mDownOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Past half of the menu width the row stays open, otherwise it closes.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        // With a menu 200 wide, a release at offset 120 opens the row to 200,
                        // while one at 80 shuts it to 0.
                        mTouchView.setOffset(mTouchView.getMenuWidth());
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.setOffset(0);
                        mOpenView = null;
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    // The up is consumed so the list does not turn the end of a swipe into a row
                    // click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // Off the rows pointToPosition gives INVALID_POSITION, so the child index is out of range
        // and getChildAt returns null.
        mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching another row or empty space closes the open row; touching the open row itself
        // leaves it, so the drag resumes from its offset.
        if (mOpenView != null && mOpenView != mTouchView) {
            closeMenu();
        }
        mDownOffset = mTouchView == null ? 0 : mTouchView.getOffset();
    }

    /** True when this move turns the touch into a horizontal swipe of a row that has a menu. */
    private boolean startsSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        // dx is positive for a leftward move, and either direction counts, so a right swipe can
        // shut an open row. With slop 8, dx=-20 and dy=5 start a swipe; dx=12 and dy=15 do not.
        float dx = mDownX - ev.getX();
        float dy = ev.getY() - mDownY;
        // A row whose menu has zero width never swipes, so the list keeps scrolling as usual.
        if (mTouchView != null && mTouchView.getMenuWidth() > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            // The list stops treating this touch as a press or a scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchPosition);
            }
            return true;
        }
        return false;
    }
}
