/*
 * Adapter that turns a list of IR_101 samples into rows. Each row shows the 1-based position, the
 * first value to 4 decimals, optionally the second value, and the time of day taken from the
 * stored date string. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.norribex.IR_101;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.IR_101DataBean;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IR_101HistoryFileAdapter extends BaseAdapter{

	private LayoutInflater inflater; // 用于加载xml文件
	private Context context;
	private List<IR_101DataBean> valueDataBeans;
	private int number = 0;
	/**
	 * Whether each row shows the second-value column.
	 */
	private boolean data2Size;
	
	public IR_101HistoryFileAdapter(Context context,List<IR_101DataBean> valueDataBeans,Boolean data2Size){
		this.context = context;
		this.valueDataBeans = valueDataBeans;
		this.data2Size = data2Size;
		inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list; updateData does
	 * refresh it.
	 */
	public void setDataList(List<IR_101DataBean> valueDataBeans) {
		this.valueDataBeans = valueDataBeans;
	}
	
	public void updateData(ArrayList<IR_101DataBean> valueDataBeans) {
		this.valueDataBeans = valueDataBeans;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
        // Needs a non-null list.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// A new row caches its four TextViews in the tag, so recycled rows skip the
			// findViewById lookups.
			convertView = inflater.inflate(R.layout.history_file_list, null);
		    holder = new ViewHolder();
		    holder.serialnumbertv = (TextView)convertView.findViewById(R.id.serialnumbertv);
			holder.valuetv = (TextView)convertView.findViewById(R.id.valuetv);
			holder.valuetv2 = (TextView)convertView.findViewById(R.id.valuetv2);
			holder.timetv = (TextView)convertView.findViewById(R.id.timetv);
		    convertView.setTag(holder);
		} else {
			if (valueDataBeans != null) {
				number = valueDataBeans.size();
			}
			holder = (ViewHolder) convertView.getTag();
		}
		
		float value1 = valueDataBeans.get(position).getDataValue1();
		float value2 = valueDataBeans.get(position).getDataValue2();
		// Rounds to 4 decimals before formatting, e.g. 1.23456 becomes 12345.6, rounds to 12346,
		// then 1.2346.
		value1 = (float) (Math.round(value1 * 10000) / 10000.0);
		value2 = (float) (Math.round(value2 * 10000) / 10000.0);
	    String value1String = floatToString(value1, 4);
		String value2String = "";
		if(data2Size){
		  // Below 0.001 in magnitude, Float.toString would print scientific notation such as
		  // 5.0E-4, so fixed 4-decimal format is used instead. Larger values print as plain float
		  // text, e.g. 12.5.
		  if(Math.abs(value2)<0.001){
			value2String = floatToString(value2, 4); 
		  }else{
		    value2String = value2+""; 
		  }	
		  holder.valuetv2.setVisibility(View.VISIBLE);
		}else{
		  // The hidden column still has its text set to "".
		  holder.valuetv2.setVisibility(View.GONE);	
		}
		holder.serialnumbertv.setText((position+1)+"");
		holder.valuetv.setText(value1String);
		holder.valuetv2.setText(value2String);
		holder.timetv.setText(getDateFormat(valueDataBeans.get(position).getDateTime()));
		return convertView;
	}
  
	/**
	 * Rounds half-up using the float's exact binary value, then builds the format from count, e.g.
	 * 4 gives "%.4f". English locale keeps the dot as the decimal separator.
	 */
	private String floatToString(float floatValue,int count){
		BigDecimal data = new BigDecimal(floatValue);
		floatValue = data.setScale(count, BigDecimal.ROUND_HALF_UP)  .floatValue();

		// 要保留的小数点后位数count 转换成字符串格式：%.xf
		String formater = String.format(Locale.ENGLISH, "%%.%df", count);
	 
		 return formater != null ? String.format(Locale.ENGLISH, formater,
		 floatValue) : "";
	}
	
	/**
	 * 根据dateTime获得时间格式
	 */
	private String getDateFormat(String dateTime){
		String dateString = "";
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		try {
			Date date = sdf.parse(dateTime);
			dateString = sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(dateString==null) dateString = "";
		return dateString;
	}
	
	public class ViewHolder {
		public TextView valuetv,valuetv2,timetv,serialnumbertv;
	}

}
