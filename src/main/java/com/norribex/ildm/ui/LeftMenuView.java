/*
 * Side-menu panel that inflates its title, list and add button into itself. Its setters pass
 * adapters, listeners and scroll position straight to those child views. It keeps no data of its
 * own.
 */
package com.norribex.ildm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

public class LeftMenuView extends RelativeLayout{

	private Context mContext;
	private TextView traffic_title;
	private ListView listView;
	private ImageView left_add;
	private String tag = getClass().getSimpleName();
	private boolean debug = true;
	/**
	 * All constructors chain to the three-argument one, so initViews runs whether the view is
	 * built in code or from XML.
	 */
	public LeftMenuView(Context context) {
		this(context, null);
	}
	public LeftMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
	public LeftMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initViews();
	}
	private void initViews() {
		// Passing this as the root attaches the layout's children to this view, so rootView is
		// this view itself.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ildm_left_menu_layout,this);
		listView = (ListView)rootView.findViewById(R.id.left_listview);
		left_add = (ImageView)rootView.findViewById(R.id.left_add);
		traffic_title = (TextView)rootView.findViewById(R.id.traffic_title);
	}
	public void setTitle(String title){
		traffic_title.setText(title);
	}
	public void setTitle(int title){
		traffic_title.setText(title);
	}
	
	public void setOnItemLongClickCallBack(AdapterView.OnItemLongClickListener onItemLongClickListener){
		listView.setOnItemLongClickListener(onItemLongClickListener);
	}
	public void setOnItemClickCallBack(AdapterView.OnItemClickListener itemClickListener){
		listView.setOnItemClickListener(itemClickListener);
	}
	
	public void setOnAddClickCallBack(View.OnClickListener onClickListener){
		left_add.setOnClickListener(onClickListener);
	}
	
	public void setAdapter(LeftMenuListAdapter leftDataListAdapter){
		listView.setAdapter(leftDataListAdapter);
	}
	
	/**
	 * This only scrolls the list to the position. The adapter's selectIndex highlight is separate
	 * and does not change.
	 */
	public void setSelection(int position){
		listView.setSelection(position);
	}
	@SuppressWarnings("unused")
	private void showLog(String msg){
    	if(debug) Log.e(tag, msg);
    }
}
