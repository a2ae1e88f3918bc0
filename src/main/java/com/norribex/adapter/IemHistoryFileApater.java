/*
 * Binds a list of IemValueBear readings to rows of the iem_history_file_list layout. Each row
 * shows a 1-based serial number, up to four rounded values and the time of day. getView reads the
 * bean at the row's position, parses and rounds its values, then uses the value type string and
 * the first unit to choose which columns to fill and show. Row views are recycled through a
 * ViewHolder kept in the view tag. The bean list is replaced by setDataList or updateData, and
 * only updateData asks the list to redraw.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.IemValueBear;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IemHistoryFileApater extends BaseAdapter {

	private Context context;
	private List<IemValueBear> valueDataBeans;
	private int number = 0;
	private LayoutInflater inflater;
	/**
	 * When false, value2 to value4 stay empty, so the extra columns show blank text. The exception
	 * is the second column for Lux, FC, dBA and dBC units, which shows the raw display string.
	 */
	private boolean data2Size;

	public IemHistoryFileApater(Context context,
			List<IemValueBear> valueDataBeans, Boolean data2Size) {
		this.context = context;
		this.valueDataBeans = valueDataBeans;
		this.data2Size = data2Size;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so visible rows keep their old content
	 * until the adapter is notified.
	 */
	public void setDataList(List<IemValueBear> valueDataBeans) {
		this.valueDataBeans = valueDataBeans;
	}

	public void updateData(ArrayList<IemValueBear> valueDataBeans) {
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
	 * Holds the row's text views, found once when the row is inflated and stored as the view tag,
	 * so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView serialnumbertv;

		public TextView valuetv;

		public TextView valuetv2;

		public TextView timetv;

		public TextView valuetv3;

		public TextView valuetv4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle: a new row is inflated and its views
		// are cached. Otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.iem_history_file_list,
					null);
			holder = new ViewHolder();
			holder.serialnumbertv = (TextView) convertView
					.findViewById(R.id.serialnumbertv);
			holder.valuetv = (TextView) convertView.findViewById(R.id.valuetv);
			holder.valuetv2 = (TextView) convertView.findViewById(R.id.valuetv2);
			holder.valuetv3 = (TextView) convertView.findViewById(R.id.valuetv3);
			holder.valuetv4 = (TextView) convertView.findViewById(R.id.valuetv4);
			holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
			convertView.setTag(holder);
		} else {
			if (valueDataBeans != null) {
				number = valueDataBeans.size();
			}
			holder = (ViewHolder) convertView.getTag();
		}

		String value_type = valueDataBeans.get(position).getValueType();

		float data1 = 0;
		float data2 = 0;
		float data3 = 0;
		float data4 = 0;

		// Only IEM1880 fills both data3 and data4, and IEM99B fills only data3; for every other
		// type both stay 0. Each value is rounded to four decimals: 0.123456 scales to 1234.56,
		// rounds to 1235 and divides back to 0.1235.
		if (value_type.equals("IEM1880")) {
			float data_3 = valueDataBeans.get(position).getDataValue3();
			float data_4 = valueDataBeans.get(position).getDataValue4();

			data3 = (float) (Math.round(data_3 * 10000.0f) / 10000.0);
			data4 = (float) (Math.round(data_4 * 10000.0f) / 10000.0);

		} else if (value_type.equals("IEM99B")) {
			float data_3 = valueDataBeans.get(position).getDataValue3();
			data3 = (float) (Math.round(data_3 * 10000.0f) / 10000.0);
		}
		// Values 1 and 2 come from the display strings, and a string that does not parse leaves
		// the value at 0.
		try {
			data1 = Float.valueOf(valueDataBeans.get(position)
					.getDataValue1_show());
		} catch (NumberFormatException e) {

		}

		try {
			// The null check is needed because Float.valueOf throws NullPointerException, not
			// NumberFormatException, when given null.
			if (valueDataBeans.get(position).getDataValue2_show() != null) {
				data2 = Float.valueOf(valueDataBeans.get(position)
						.getDataValue2_show());
			}
		} catch (NumberFormatException e) {

		}

		// Math.round(float) returns an int, so magnitudes beyond about 214748 saturate at the int
		// limits before the division.
		data1 = (float) (Math.round(data1 * 10000.0f) / 10000.0);
		data2 = (float) (Math.round(data2 * 10000.0f) / 10000.0);

		// value1 always gets one decimal, e.g. 12.3456 becomes 12.3.
		String value1 = floatToString(data1, 1);

		String value2 = "";
		String value3 = "";
		String value4 = "";

		if (data2Size) {

			// Magnitudes under 0.001 print as 0.0 through floatToString. Anything else uses
			// Float.toString, so 1.2346 stays 1.2346 with no fixed decimal count.
			if (Math.abs(data2) < 0.001) {
				value2 = floatToString(data2, 1);
			} else {
				value2 = data2 + "";
			}

			// dt_195 takes the two-extra-column path, but its data3 and data4 are still 0, so both
			// print as 0.0.
			if (value_type.equals("IEM1880") || value_type.equals("dt_195")) {

				if (Math.abs(data3) < 0.001) {
					value3 = floatToString(data3, 1);
				} else {
					value3 = data3 + "";
				}

				if (Math.abs(data4) < 0.001) {
					value4 = floatToString(data4, 1);
				} else {
					value4 = data4 + "";
				}

			} else if (value_type.equals("IEM99B")) {

				if (Math.abs(data3) < 0.001) {
					value3 = floatToString(data3, 1);
				} else {
					value3 = data3 + "";
				}

			}

		}

		holder.serialnumbertv.setText("" + (position + 1));

		// For these units the second column shows the stored display string as-is, bypassing the
		// rounding and the data2Size switch.
		if (valueDataBeans.get(position).getDataUnit1().contains("Lux")
				|| valueDataBeans.get(position).getDataUnit1().contains("FC")) {
			holder.valuetv.setText(value1);
			holder.valuetv2
					.setText(valueDataBeans.get(position).getDataValue2_show());
		} else if (valueDataBeans.get(position).getDataUnit1().contains("dBA")
				|| valueDataBeans.get(position).getDataUnit1().contains("dBC")) {
			holder.valuetv.setText(value1);
			holder.valuetv2
					.setText(valueDataBeans.get(position).getDataValue2_show());
		} else {
			holder.valuetv.setText(value1);
			holder.valuetv2.setText(value2);
		}

		// Every branch sets the visibility of both extra columns, because a recycled row may still
		// show the columns of its previous item.
		if (value_type.equals("IEM1880") || value_type.equals("dt_195")) {
			holder.valuetv3.setText(value3);
			holder.valuetv4.setText(value4);
			holder.valuetv3.setVisibility(View.VISIBLE);
			holder.valuetv4.setVisibility(View.VISIBLE);

			holder.valuetv.setTextSize(12);
			holder.valuetv2.setTextSize(12);
			holder.valuetv3.setTextSize(12);
			holder.valuetv4.setTextSize(12);
			holder.timetv.setTextSize(12);
			holder.serialnumbertv.setTextSize(12);
		} else if (value_type.equals("IEM99B")) {
			holder.valuetv3.setText(value3);
			holder.valuetv3.setVisibility(View.VISIBLE);

			holder.valuetv.setTextSize(12);
			holder.valuetv2.setTextSize(12);
			holder.valuetv3.setTextSize(12);
			holder.timetv.setTextSize(12);
			holder.serialnumbertv.setTextSize(12);

			holder.valuetv4.setVisibility(View.GONE);
		} else {
			holder.valuetv3.setVisibility(View.GONE);
			holder.valuetv4.setVisibility(View.GONE);
		}

		holder.timetv.setText(getDateFormat(valueDataBeans.get(position)
				.getDateTime()));
		return convertView;
	}

	/**
	 * 坚持位数的方法
	 * 
	 */
	private String floatToString(float value, int i) {
		// The float is rounded half-up with BigDecimal at scale i, then printed with a pattern
		// built as %.1f for i = 1. The English locale makes the decimal mark a dot. BigDecimal
		// takes the exact binary value, so 2.25f rounds to 2.3, but 0.35f, stored as 0.34999999…,
		// rounds to 0.3.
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

		// Parses text in the MM-dd-yyyy HH:mm:ss pattern and keeps only its time of day. A parse
		// failure prints the stack trace and yields an empty string.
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
