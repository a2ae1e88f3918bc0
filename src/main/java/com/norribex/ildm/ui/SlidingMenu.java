package com.norribex.ildm.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Menu that slides in over an activity's content. attachToActivity lays it over the content
 * view; toggle() shows or hides it. The menu takes the width left after the behind offset, with
 * a shadow strip on its right edge, and the uncovered content is dimmed by the fade degree. A tap
 * on the dimmed part closes the menu.
 */
public class SlidingMenu extends FrameLayout {

	private View menuView;
	private View shadowView;
	private int mode;
	private int touchModeAbove;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean showing;

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shadowView = new View(context);
		addView(shadowView);
		setVisibility(View.GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** 0 is the only side used: the menu is on the left. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 0: the menu opens only by toggle(), not by swiping the content. */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadowView.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** 0 leaves the content as it is, 1 hides it behind black. */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		setBackgroundColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
	}

	/** Lays this menu over the activity's content view. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = view;
		menuView.setClickable(true);
		addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		if (menuView != null) {
			menuView.getLayoutParams().width = menuWidth;
		}
		LayoutParams lp = (LayoutParams) shadowView.getLayoutParams();
		lp.width = shadowWidth;
		lp.height = LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.LEFT;
		lp.leftMargin = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		showing = !showing;
		setVisibility(showing ? View.VISIBLE : View.GONE);
		if (showing) {
			bringToFront();
		}
	}
}
