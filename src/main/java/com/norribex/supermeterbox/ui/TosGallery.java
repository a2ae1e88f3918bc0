package com.norribex.supermeterbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * A Gallery that tells when a move made by the user has come to rest on an item: the
 * OnEndFlingListener gets the gallery once its selected item is final. A selection set from code
 * is not reported.
 */
@SuppressWarnings("deprecation")
public class TosGallery extends Gallery {

    /**
     * Called when a fling or drag by the user has settled on its item.
     */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    private OnEndFlingListener mOnEndFlingListener;
    private boolean mMovedByUser;
    private boolean mTouching;

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selection callbacks come only once the motion has stopped.
        setCallbackDuringFling(false);
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mMovedByUser) {
                    mMovedByUser = false;
                    if (mOnEndFlingListener != null) {
                        mOnEndFlingListener.onEndFling(TosGallery.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    @Override
    public void setSelection(int position) {
        // A selection made from code while no finger is on the wheel is not a move by the user.
        if (!mTouching) {
            mMovedByUser = false;
        }
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        if (!mTouching) {
            mMovedByUser = false;
        }
        super.setSelection(position, animate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMovedByUser = true;
            mTouching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.onTouchEvent(event);
    }
}
