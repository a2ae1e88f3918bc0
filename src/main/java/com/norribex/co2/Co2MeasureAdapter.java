/*
 * Binds a list of measurement records to the rows of a list view. Each row shows a name made from
 * its position, the record's date text, and its first value followed by its unit and function
 * text. Rows are inflated once and reused through a holder kept in the view's tag.
 */
package com.norribex.co2;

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

public class Co2MeasureAdapter extends BaseAdapter {

	private Context context;
	private List<ImmValueBear> immDataBeans;
	private SimpleDateFormat format = new SimpleDateFormat(
			"MM-dd--yyyy HH:mm:ss");
	private LayoutInflater inflater;
	private int widowsscreenWidth;

	public Co2MeasureAdapter(Context context, List<ImmValueBear> immDataBeans2,
			int screenWidth) {
		super();
		this.immDataBeans = immDataBeans2;
		this.widowsscreenWidth = screenWidth;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view
	 * itself; updateData does both steps.
	 */
	public void setDataList(List<ImmValueBear> dataList) {
		this.immDataBeans = dataList;
	}

	public void updateData(ArrayList<ImmValueBear> immDataBeans2) {
		this.immDataBeans = immDataBeans2;
		notifyDataSetChanged();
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
		// The row position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// On first use the three text views are looked up once and stored in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.measurefile_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.measure_name_tv);
			viewHolder.dateTV = (TextView) convertView
					.findViewById(R.id.measure_time_tv);
			viewHolder.valueView = (TextView) convertView
					.findViewById(R.id.measure_value_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Names come from the position alone, so row 0 reads s_0 whatever the record holds.
		viewHolder.nameTV.setText("s_" + position);
		viewHolder.dateTV.setText(immDataBeans.get(position).getDateTime());
		// A first value of exactly 9999 is shown as OL in place of the number; otherwise a value
		// of 412.5 with unit u and function f reads 412.5(uf).
		if (immDataBeans.get(position).getDataValue1() == 9999) {
			viewHolder.valueView.setText("OL" + "("
					+ immDataBeans.get(position).getDataUnit1()
					+ immDataBeans.get(position).getDataFun1() + ")");
		} else {
			viewHolder.valueView
					.setText(immDataBeans.get(position).getDataValue1() + "("
							+ immDataBeans.get(position).getDataUnit1()
							+ immDataBeans.get(position).getDataFun1() + ")");
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView nameTV;
		public TextView dateTV;
		public TextView valueView;
	}

}
