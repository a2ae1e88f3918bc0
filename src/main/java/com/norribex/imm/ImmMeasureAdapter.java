/*
 * Binds a list of stored readings to list rows, each showing a name, a timestamp, and a value with
 * its unit and function. getView inflates the row layout only when no view is recycled and caches
 * the three TextViews in a ViewHolder kept as the view's tag. setDataList swaps the list without
 * notifying the view, while updateData swaps it and calls notifyDataSetChanged.
 */
package com.norribex.imm;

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

public class ImmMeasureAdapter extends BaseAdapter{
private List<ImmValueBear> immDataBeans;
	
	private LayoutInflater inflater;

	private int widowsscreenWidth;

	private SimpleDateFormat format = new SimpleDateFormat("MM-dd--yyyy HH:mm:ss");

	public ImmMeasureAdapter(Context context,List<ImmValueBear> immDataBeans,int widowsscreenWidth){
		this.immDataBeans = immDataBeans;
		this.widowsscreenWidth = widowsscreenWidth;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Because the list view is not notified here, the caller must call notifyDataSetChanged itself
	 * before the new rows appear.
	 */
	public void setDataList(List<ImmValueBear> list){
		this.immDataBeans = list;
		
	}
	
	public void updateData(ArrayList<ImmValueBear> dataArray) {
		this.immDataBeans = dataArray;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return immDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return immDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids shift when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder tag lets reused rows skip the three findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.measurefile_list_item, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView)convertView.findViewById(R.id.measure_name_tv);
			holder.dateTV = (TextView)convertView.findViewById(R.id.measure_time_tv);
			holder.valueView = (TextView)convertView.findViewById(R.id.measure_value_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// The name comes only from the row index, so the third row reads "s_2" whatever the record
		// holds.
		holder.nameTV.setText("s_"+position);
		holder.dateTV.setText(immDataBeans.get(position).getDateTime());
		
		// 9999 marks an overload reading
		if(immDataBeans.get(position).getDataValue1()==9999){
			// Shows "OL" in place of the number but keeps the unit and function in the brackets.
			holder.valueView.setText("OL" + "(" + immDataBeans.get(position).getDataUnit1() + 
					immDataBeans.get(position).getDataFun1() + ")");
		}else{
			// The value is followed by the unit and the function joined with no separator, so
			// value 12.3 with unit "a" and function "b" reads "12.3(ab)".
			holder.valueView.setText(immDataBeans.get(position).getDataValue1() + "("+immDataBeans.get(position).getDataUnit1()+
					immDataBeans.get(position).getDataFun1()+")");
		}
			
		
		return convertView;
	}
	
	
	
	public class ViewHolder{
		public TextView nameTV,dateTV,valueView;
	}
	
}
