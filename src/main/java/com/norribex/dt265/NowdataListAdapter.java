/*
 * Turns each saved DT_265DataBean into one list row. The row shows a 1-based number, the L, a and
 * b values chosen by the bean's data count, the ΔE value and the time. The time is parsed with the
 * "MM-dd-yyyy HH:mm:ss" pattern and shown with only "HH:mm:ss". The list is kept by reference, so
 * getCount follows its current size.
 */
package com.norribex.dt265;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.DT_265DataBean;
import com.norribex.supermeterbox.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NowdataListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DT_265DataBean> mData;

	private DateFormat df = new SimpleDateFormat("HH:mm:ss");

	public NowdataListAdapter(LayoutInflater layoutInflater, List<DT_265DataBean> dt265DataBeans) {
		this.mInflater = layoutInflater;

		this.mData = dt265DataBeans;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// A new row is inflated on every call, and convertView is never reused.
		view = mInflater.inflate(R.layout.dt265history_list_items, null);

		// 获取集合中的数据
		DT_265DataBean bean = mData.get(position);
		TextView NO = (TextView) view.findViewById(R.id.curve_list_items_NO);
		TextView L = (TextView) view.findViewById(R.id.curve_list_items_L);
		TextView a = (TextView) view.findViewById(R.id.curve_list_items_a);
		TextView b = (TextView) view.findViewById(R.id.curve_list_items_b);
		TextView dif = (TextView) view.findViewById(R.id.curve_list_items_E);
		TextView datatime = (TextView) view.findViewById(R.id.curve_list_items_Time);
		
		// A count of 3 shows the S values and a count of 4 shows the B values. Any other count
		// leaves L, a and b as the layout inflated them.
		switch(bean.getDatacount()){
			case 3:
				L.setText(String.valueOf(bean.getSL()));
				a.setText(String.valueOf(bean.getSa()));
				b.setText(String.valueOf(bean.getSb()));
				break;
			case 4:
				L.setText(String.valueOf(bean.getBL()));
				a.setText(String.valueOf(bean.getBa()));
				b.setText(String.valueOf(bean.getBb()));
				break;
		}

		dif.setText(String.valueOf(bean.getDif()));
		try {
			// If the stored text does not match df2's pattern, the stack trace is printed and the
			// time cell keeps its inflated text.
			datatime.setText(df.format(df2.parse(bean.getDateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		NO.setText(String.valueOf(position + 1));

		return view;
	}

	/**
	 * Although declared after getView, this field is initialised when the adapter is built, before
	 * any getView call.
	 */
	private SimpleDateFormat df2 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

	public final static class ViewHolder {
		TextView No;

		TextView data;

		TextView time;
		
		

	}

}
