/*
 * Lists recorded readings, one row per ImmValueBear, with a serial number, a first value, an
 * optional second value and a time. Three flags set at construction choose the layout: data2Size
 * shows the second value column, dt388log puts the unit in the value column and the value in the
 * time column, and dt389log shows the unit in the second column with the raw date-time text.
 * Values are rounded to four decimals first, then printed with a fixed number of decimals through
 * floatToString.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.database.ImmValueBear;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryFileApater extends BaseAdapter {
    private Context context ;
    private List<ImmValueBear> valueDataBeans ;
    private LayoutInflater inflater;
    private boolean data2Size;
    private boolean dt388log;
    private boolean dt389log;

    public HistoryFileApater(Context context, List<ImmValueBear> valueDataBeans, Boolean data1Size, boolean dt388log, boolean dt389log){
        this.context = context ;
        this.valueDataBeans = valueDataBeans ;
        this.data2Size = data1Size ;
        this.dt388log= dt388log ;
        this.dt389log= dt389log ;
        inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unlike updateData, this does not redraw; the caller must call notifyDataSetChanged.
     */
    public void setDataList(List<ImmValueBear> valueDataBeans){
        this.valueDataBeans = valueDataBeans ;

    }

    public void updateData(ArrayList<ImmValueBear> valueDataBeans){
        this.valueDataBeans = valueDataBeans ;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return valueDataBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return valueDataBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    private int number =0;
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        if(view == null){
            view = inflater.inflate(R.layout.history_file_list,null);
            viewHolder = new ViewHolder() ;
            viewHolder.serialnumbertv = view.findViewById(R.id.serialnumbertv);
            viewHolder.valuetv = view.findViewById(R.id.valuetv);
            viewHolder.valuetv2 = view.findViewById(R.id.valuetv2);
            viewHolder.timetv = view.findViewById(R.id.timetv);
            view.setTag(viewHolder);
        }else{
            if(valueDataBeans!=null){
                number =valueDataBeans.size();
            }
            viewHolder = (ViewHolder)view.getTag();
        }


        float data1_num = valueDataBeans.get(i).getDataValue1();
        float data2_num = valueDataBeans.get(i).getDataValue2() ;
        // Rounding to four decimals: 0.123456 becomes 1234.56, which rounds to 1235, giving
        // 0.1235.
        data1_num= (float) (Math.round(data1_num * 10000.0) / 10000.0);
        data2_num= (float) (Math.round(data2_num * 10000.0) / 10000.0);
        String data1="";
        // "OL" is only a starting value; every branch below overwrites data2.
        String data2="OL";
        if(valueDataBeans.get(i).isOL1() ){
            data1="OL";
        }else {

            if(dt388log||dt389log){

                // With no display string stored, the value prints to two decimals; when one is
                // stored, "----" is shown if that string is "----" or the value equals -10000.
                if((valueDataBeans.get(i).getDataValue1_show()==null ||!valueDataBeans.get(i).getDataValue1_show().equals("----"))&&(valueDataBeans.get(i).getDataValue1_show()==null||valueDataBeans.get(i).getDataValue1() != -10000)){

                data1 = floatToString(data1_num,2);

            }else {
                    data1="----";
            }


            }else {

                // Other recordings print four decimals, so 1.5 shows as "1.5000".
                data1 = floatToString(data1_num,4);
            }
        }

        if(data2Size){

            if(valueDataBeans.get(i).isOL2() ){
                data2 = "OL" ;
            }else {
                // Below 0.001, joining a float to a string gives scientific notation such as
                // "5.0E-4", while floatToString prints "0.0005".
                if(Math.abs(data2_num) < 0.001)
                    data2 = floatToString(data2_num,4);
                else
                    data2 = "" + data2_num ;
            }
            viewHolder.valuetv2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.valuetv2.setVisibility(View.GONE);
            data2 = "";
        }
        // The columns are reused here: valuetv holds the unit, timetv holds the formatted value,
        // and no time is shown.
        if(dt388log){

            viewHolder.valuetv.setText(valueDataBeans.get(i).getDataUnit1());
            viewHolder.timetv.setText(data1);

        }else {
            if(dt389log){
                viewHolder.valuetv2.setVisibility(View.VISIBLE);
                data2 = valueDataBeans.get(i).getDataUnit1();
                viewHolder.timetv.setText(valueDataBeans.get(i).getDateTime());
                // The time column gets weight 0.7 to fit the full date-time text; dt389log is
                // fixed for the adapter, so every row gets the same width.
                viewHolder.timetv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0.7f));

            } else {
                viewHolder.timetv.setText(getDateFormat(valueDataBeans.get(i).getDateTime()));
            }
            viewHolder.valuetv.setText(data1);
        }
        // Serial numbers count from 1, so position 0 shows "1".
        viewHolder.serialnumbertv.setText(i+1+"");
        viewHolder.valuetv2.setText(data2);
        return view;
    }

    public class ViewHolder{
        public TextView timetv,valuetv ,valuetv2,serialnumbertv;

    }


    /**
     * Rounds half up at b_length places, then formats with a pattern built for that count: with
     * b_length 2 the pattern is "%.2f", and 1.236 prints as "1.24". Locale.ENGLISH keeps a dot as
     * the decimal separator.
     */
    private String floatToString(float value , int b_length){
        BigDecimal b = null;
        b = new BigDecimal(value);
        float f2 = b.setScale(b_length, BigDecimal.ROUND_HALF_UP).floatValue();
        String outformat = String.format(Locale.ENGLISH, "%%.%df", b_length);

        if (outformat != null){
            return String.format(Locale.ENGLISH, outformat, f2);
        }else
            return "" ;
    }

    /**
     * Turns a stored "MM-dd-yyyy HH:mm:ss" string into its "HH:mm:ss" part; text that fails to
     * parse gives an empty string after the stack trace is printed.
     */
    private  String getDateFormat(String date){
        final String DATE_FORMAT = "HH:mm:ss";
        final String DATE_FORMAT2 = "MM-dd-yyyy HH:mm:ss";
        String dateStr = null;
        // 首先指定一个格式
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat formatter2 = new SimpleDateFormat(DATE_FORMAT2);
        try {
            Date date2 = formatter2.parse(date);
            dateStr = formatter.format(date2);

        } catch (ParseException ex){
            ex.printStackTrace();
        }
        if(dateStr==null){
            dateStr="";
        }
        return dateStr;

    }

}
