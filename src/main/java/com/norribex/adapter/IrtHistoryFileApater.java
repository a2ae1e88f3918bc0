/*
 * Binds MulipointLaserDataBean readings to rows of the irt_history_file_list layout. Each row
 * shows a 1-based serial number, the first reading, its unit and the stored time string. getView
 * rounds the bean values and shows OL when the first reading is flagged. Otherwise it converts the
 * reading when the unit is °F and formats it to one decimal, while data2Size only decides whether
 * the unit column is shown. Row views are recycled through a ViewHolder kept in the view tag, and
 * only updateData, not setDataList, triggers a redraw after replacing the list.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.MulipointLaserDataBean;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IrtHistoryFileApater extends BaseAdapter {

	private Context context;
	private List<MulipointLaserDataBean> valueDataBeans;
	private int number = 0;
	private LayoutInflater inflater;
	private boolean data2Size;

	public IrtHistoryFileApater(Context context,
			List<MulipointLaserDataBean> valueDataBeans, Boolean data2Size) {
		this.context = context;
		this.valueDataBeans = valueDataBeans;
		this.data2Size = data2Size;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list without notifying, so rows already on screen are not redrawn by this call.
	 */
	public void setDataList(List<MulipointLaserDataBean> valueDataBeans) {
		this.valueDataBeans = valueDataBeans;
	}

	public void updateData(ArrayList<MulipointLaserDataBean> valueDataBeans) {
		this.valueDataBeans = valueDataBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return valueDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return valueDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's text views on first inflation; the holder travels with the row through its
	 * tag.
	 */
	public class ViewHolder {
		public TextView serialnumbertv;

		public TextView valuetv;

		public TextView unittv;

		public TextView timetv;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no recycled row, a new one is inflated and its views are looked up once; otherwise
		// the holder comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.irt_history_file_list, null);
			holder = new ViewHolder();
			holder.serialnumbertv = (TextView) convertView
					.findViewById(R.id.serialnumbertv);
			holder.valuetv = (TextView) convertView.findViewById(R.id.valuetv);
			holder.unittv = (TextView) convertView.findViewById(R.id.unittv);
			holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
			convertView.setTag(holder);
		} else {

			if (valueDataBeans != null) {
				number = valueDataBeans.size();
			}

			holder = (ViewHolder) convertView.getTag();
		}

		float data1 = valueDataBeans.get(position).getDataValue1();
		float data2 = valueDataBeans.get(position).getDataValue2();

		// Four-decimal rounding, e.g. 36.61234 becomes 36.6123. Math.round(float) yields an int,
		// so magnitudes past about 214748 clamp.
		data1 = (float) (Math.round(data1 * 10000.0f) / 10000.0);
		data2 = (float) (Math.round(data2 * 10000.0f) / 10000.0);

		String value1 = "";

		// The OL flag replaces the number entirely.
		if (valueDataBeans.get(position).isOL1()) {
			value1 = "OL";
		} else {

			float newData1 = 0.0f;
			// The unit must equal °F exactly; then the value becomes value × 1.8 + 32, so 25 shows
			// as 77.0. Any other unit shows the rounded value unchanged.
			if (valueDataBeans.get(position).getDataUnit1().equals("°F")) {
				newData1 = (float) (data1 * 1.8 + 32);
			} else {
				newData1 = data1;
			}
			value1 = floatToString(newData1, 1);

		}

		String value2 = "";

		// unittv visibility is set in both branches because a recycled row keeps the visibility it
		// had last.
		if (data2Size) {

			if (!valueDataBeans.get(position).isOL2()
					&& Math.abs(data2) < 0.001) {
				value2 = floatToString(data2, 4);
			}

			holder.unittv.setVisibility(View.VISIBLE);
		} else {
			holder.unittv.setVisibility(View.GONE);
		}

		// The stored time string is shown without any reformatting.
		holder.timetv.setText(valueDataBeans.get(position).getDateTime());
		holder.valuetv.setText(value1);
		holder.serialnumbertv.setText("" + (position + 1));
		holder.unittv.setText(valueDataBeans.get(position).getDataUnit1());
		return convertView;
	}

	/**
	 * 坚持位数的方法
	 * 
	 */
	private String floatToString(float value, int i) {
		// Rounds half-up at scale i, then prints with a pattern built from i (%.1f for 1), in the
		// English locale. With i = 1, 77.04 becomes 77.0.
		BigDecimal bigDecimal = new BigDecimal(value);
		bigDecimal = bigDecimal.setScale(i, BigDecimal.ROUND_HALF_UP);
		float newvalue = bigDecimal.floatValue();
		String unit = String.format(Locale.ENGLISH, "%%.%df", i);
		String showValue = "";
		if (unit != null)
			showValue = String.format(Locale.ENGLISH, unit, newvalue);

		return showValue;
	}

	/*
	 * 时间显示的方法
	 */
	private String getDateFormat(String nowTime) {

		// Reads text in the MM-dd-yyyy HH:mm:ss pattern and returns only HH:mm:ss; on a parse
		// failure the result is an empty string.
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
		String showtime = null;
		try {
			showtime = sdf1.format(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
					.parse(nowTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (showtime == null) {
			showtime = "";
		}
		return showtime;

	}

}
