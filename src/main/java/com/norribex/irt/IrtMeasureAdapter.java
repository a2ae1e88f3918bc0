/*
 * Binds a list of measurement value records to measurefile_list_item rows, one row per record in
 * list order. setDataList swaps the list and leaves the refresh to the caller, while updateData
 * swaps it and notifies the view at once. getView labels each row by its position and shows the
 * record's date string. It also shows the first value followed by its unit and function.
 */
package com.norribex.irt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.ImmValueBear;
import com.norribex.supermeterbox.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IrtMeasureAdapter extends BaseAdapter {
	private Context context;
	private List<ImmValueBear> immDataBeans;
	private LayoutInflater inflater ;
	private int widowsscreenWidth;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd--yyyy HH:mm:ss");//设置日期格式
	
	/**
	 * The list is kept by reference, so later changes to it appear once notifyDataSetChanged runs.
	 */
	public IrtMeasureAdapter(Context context,List<ImmValueBear> immDataBeans,int widowsscreenWidth) {
		this.immDataBeans = immDataBeans;
		this.widowsscreenWidth = widowsscreenWidth;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	/**
	 * This does not notify the view; the caller must call notifyDataSetChanged before the grid
	 * next redraws.
	 */
	public void setDataList(List<ImmValueBear> data){
		this.immDataBeans = data;
	}
	
	public void updateData(ArrayList<ImmValueBear> data) {
		this.immDataBeans = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return immDataBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return immDataBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated once and its three TextViews are cached in the view's tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView =inflater.inflate(R.layout.measurefile_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.nameTV = (TextView)convertView.findViewById(R.id.measure_name_tv);
			viewHolder.dateTV = (TextView)convertView.findViewById(R.id.measure_time_tv);
			viewHolder.valueView = (TextView)convertView.findViewById(R.id.measure_value_iv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The name is not stored with the record; it is "s_" plus the zero-based position, so the
		// third row reads "s_2".
		viewHolder.nameTV.setText("s_"+position);
		viewHolder.dateTV.setText(immDataBeans.get(position).getDateTime());
		// A first value of exactly 9999 shows "OL" instead of the number. With unit "V" and
		// function "DC" the row reads "OL(VDC)"; any other value puts its string form before the
		// same parenthesised suffix.
		if (immDataBeans.get(position).getDataValue1() == 9999) {
			viewHolder.valueView.setText("OL"+"("+immDataBeans.get(position).getDataUnit1()+immDataBeans.get(position).getDataFun1()+")");
		}else {
			viewHolder.valueView.setText(""+immDataBeans.get(position).getDataValue1()+"("+immDataBeans.get(position).getDataUnit1()+immDataBeans.get(position).getDataFun1()+")");
		}
		return convertView;
	}
	
	public class ViewHolder {
		public TextView nameTV;
		public TextView dateTV;
		public TextView valueView;
	}
}
