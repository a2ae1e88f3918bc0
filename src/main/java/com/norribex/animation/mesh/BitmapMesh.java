package com.norribex.animation.mesh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The screenshot effect of the meter screens: the screenshot is drawn as a mesh that narrows and
 * flies into a target point (the record button), the rows nearest the target first.
 */
public class BitmapMesh {

    public static class SampleView extends View {
        private static final int MESH_WIDTH = 20;
        private static final int MESH_HEIGHT = 20;
        private static final long DURATION = 600;

        private final float[] verts = new float[(MESH_WIDTH + 1) * (MESH_HEIGHT + 1) * 2];
        private Bitmap mBitmap;
        private int mViewHeight;
        private float mEndX, mEndY;
        private float mProgress;
        private ValueAnimator mAnimator;

        public SampleView(Context context) {
            super(context);
        }

        /** The screenshot to animate; height is the height of the area the view covers. */
        public void addScreenshot(Bitmap bitmap, int height) {
            mBitmap = bitmap;
            mViewHeight = height;
            mProgress = 0;
            requestLayout();
            invalidate();
        }

        /** The point (in this view's coordinates) the screenshot flies into. */
        public void buildPaths(int endX, int endY) {
            mEndX = endX;
            mEndY = endY;
        }

        /**
         * Runs the effect; reverse runs it backwards (from the point out to the full screenshot).
         * At the end of a forward run the view hides itself.
         */
        public void startAnimation(final boolean reverse) {
            if (mAnimator != null) {
                mAnimator.removeAllListeners();
                mAnimator.cancel();
            }
            mAnimator = reverse ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!reverse) {
                        setVisibility(View.GONE);
                    }
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = mBitmap == null ? 0 : mBitmap.getWidth();
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), Math.max(mViewHeight, 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }
            float bw = mBitmap.getWidth();
            float bh = mBitmap.getHeight();
            float maxDistance = Math.max(Math.abs(mEndY), Math.abs(mEndY - bh));
            int index = 0;
            for (int row = 0; row <= MESH_HEIGHT; row++) {
                float y = bh * row / MESH_HEIGHT;
                // Rows start moving one after the other, the nearest first; each takes half the run.
                float delay = maxDistance == 0 ? 0 : Math.abs(mEndY - y) / maxDistance * 0.5f;
                float p = Math.max(0f, Math.min(1f, (mProgress - delay) / 0.5f));
                float rowY = y + (mEndY - y) * p;
                float left = mEndX * p;
                float right = bw + (mEndX - bw) * p;
                for (int col = 0; col <= MESH_WIDTH; col++) {
                    verts[index++] = left + (right - left) * col / MESH_WIDTH;
                    verts[index++] = rowY;
                }
            }
            canvas.drawBitmapMesh(mBitmap, MESH_WIDTH, MESH_HEIGHT, verts, 0, null, 0, null);
        }
    }
}
