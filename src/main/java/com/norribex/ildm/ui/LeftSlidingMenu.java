/*
 * Side-menu shell that builds a LeftMenuView, installs it as the menu and attaches itself to the
 * activity. Its setters forward to that view.
 */
package com.norribex.ildm.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.norribex.supermeterbox.R;

public class LeftSlidingMenu extends SlidingMenu{

	private LeftMenuView leftview;
	/**
	 * The context is cast to Activity for attachToActivity, so passing any other Context throws
	 * ClassCastException.
	 */
	public LeftSlidingMenu(Context context) {
		super(context, null);
		leftview = new LeftMenuView(context);
        this.setMode(0);
        this.setTouchModeAbove(0);
        this.setShadowWidthRes(R.dimen.shadow_width);
        this.setShadowDrawable(R.drawable.shadow);
        this.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.setFadeDegree(0.35f);
        this.attachToActivity((Activity) context, 0);
        // The menu view is installed only after the shadow, offset and fade settings are applied
        // and the menu is attached to the activity.
        this.setMenu(leftview);
	}
	/**
	 * The XML constructors create no LeftMenuView. Every setter below checks for null and does
	 * nothing in that case.
	 */
	public LeftSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LeftSlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
	public void setTitle(String title){
		if(leftview!=null)
		leftview.setTitle(title);
	}
	public void setOnItemClickCallBack(AdapterView.OnItemClickListener itemClickListener){
		if(leftview!=null)
			leftview.setOnItemClickCallBack(itemClickListener);
	}
	public void setOnAddClickCallBack(View.OnClickListener onClickListener){
		if(leftview!=null)
			leftview.setOnAddClickCallBack(onClickListener);
	}
	public void setOnItemLongClickCallBack(AdapterView.OnItemLongClickListener onItemLongClickListener){
		if(leftview!=null)
			leftview.setOnItemLongClickCallBack(onItemLongClickListener);
	}
	public void setAdapter(LeftMenuListAdapter leftDataListAdapter){
		if(leftview!=null)
			leftview.setAdapter(leftDataListAdapter);
	}
	
	public void setSelection(int position){
		if(leftview!=null)
			leftview.setSelection(position);
	}
}
