/*
 * Plays a mesh animation of a screenshot travelling toward a shopping-cart view, drawn on a
 * transparent overlay that fills the activity window. The constructor creates the overlay and the
 * hidden animated view once and attaches them to the window's decor view. Each addScreenshot call
 * reads the window positions of the button and the cart, places the animated view just below the
 * button, sets the path endpoint and starts the animation.
 */
package com.norribex.animation.mesh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyMeshAnimation {

    private BitmapMesh.SampleView mSampleView;

    private LinearLayout animLayout;

    private Context mContext;

    private View mButtonView;

    private View mShopCartView;

    public MyMeshAnimation(Context Context, View mButtonView, View mShopCartView) {
        this.mContext = Context;
        this.mButtonView = mButtonView;
        this.mShopCartView = mShopCartView;
        initMeshView();
    }

    private void initMeshView() {
        mSampleView = new BitmapMesh.SampleView(mContext);
        mSampleView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The context is cast to Activity, so any other context throws ClassCastException here.
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow()
                .getDecorView();
        animLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(param);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        decorView.addView(animLayout);
        animLayout.addView(mSampleView);
        // The animated view stays hidden until a screenshot is supplied.
        mSampleView.setVisibility(View.GONE);
    }
    public void addScreenshot(Bitmap bitmap){
        int left = 0;
        int top = 0;
        int startLeft = 0;
        int startTop = 0;

        int[] btn = new int[2];
        //获取控件在窗口中的位置，返回的是左上角的坐标
        mButtonView.getLocationInWindow(btn);
        int[] cart = new int[2];
        mShopCartView.getLocationInWindow(cart);
        // The height passed is the bitmap height minus the gap from the button bottom to the cart
        // top; for example, a 1200 bitmap, cart top 900 and button bottom 300 give 600.
        mSampleView.addScreenshot(bitmap, bitmap.getHeight() - cart[1] + btn[1] + mButtonView.getHeight());
        mSampleView.setVisibility(View.VISIBLE);
        left = 0;
        // The view's top sits at the button's bottom, so the path coordinates below are measured
        // from there.
        top = btn[1]+ mButtonView.getHeight();
        setLayout(mSampleView,left, top);
        startLeft = cart[0] + mShopCartView.getWidth() / 2;
        // The endpoint is the cart's horizontal centre and its top relative to the view; for
        // example, a cart at (600, 900) with width 80, and a top of 300, give (640, 600).
        startTop = cart[1] - top;
        mSampleView.buildPaths(startLeft, startTop);
        //设置截图和首尾位置后开始动画
        mSampleView.startAnimation(false);
    }
    /**
     * Replaces the view's layout params with wrap-content size, offset only by a top margin inside
     * the overlay.
     */
    private void setLayout(View view, int left, int top) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = top;
        view.setLayoutParams(params);
    }



}
