/*
 * Adapts a list of ImitDataBean records for a ListView, inflating imit_data_item once per recycled
 * row and caching its six text views in a ViewHolder tag so rebinding only sets text. Item ids are
 * the row positions, so an id changes when rows before it are added or removed.
 */
package com.norribex.imit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.ImitDataBean;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per recorded sample: name, function, parameters, result, time and option text. The
 * list is held by reference, so rows added to it show after notifyDataSetChanged().
 */
public class ImitDataApater extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, which shows an empty list.
	 */
	private List<ImitDataBean> mData;

	public ImitDataApater(Context context, List<ImitDataBean> imitDataBeans) {
		this.mContext = context;
		this.mData = imitDataBeans;
	}

	/**
	 * Replaces the shown list, e.g. after a record's option text was edited.
	 */
	public void updateData(ArrayList<ImitDataBean> imitDataBeans) {
		this.mData = imitDataBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so getItem and getView are not reached for it.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.imit_data_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.imit_item_name);
			holder.function = (TextView) convertView.findViewById(R.id.imit_item_function);
			holder.parameters = (TextView) convertView.findViewById(R.id.imit_item_parameters);
			holder.result = (TextView) convertView.findViewById(R.id.imit_item_result);
			holder.time = (TextView) convertView.findViewById(R.id.imit_item_time);
			holder.option = (TextView) convertView.findViewById(R.id.imit_item_option);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		ImitDataBean bean = mData.get(position);
		holder.name.setText(bean.getData_Name());
		holder.function.setText(bean.getFunction());
		holder.parameters.setText(bean.getParameters());
		holder.result.setText(bean.getResult());
		holder.time.setText(bean.getDateTime());
		holder.option.setText(bean.getOptions());
		return convertView;
	}

	/**
	 * Holds a row's views so findViewById runs once per inflated row rather than on every bind.
	 */
	static final class ViewHolder {
		TextView name;
		TextView function;
		TextView parameters;
		TextView result;
		TextView time;
		TextView option;
	}
}
