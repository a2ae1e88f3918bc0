/*
 * Lists Co2DataBean rows, each with a 1-based serial number, the first value, an optional second
 * value and the time of day. Row views are recycled through a ViewHolder kept in the view tag.
 * getDateFormat cuts the stored timestamp down to HH:mm:ss, and floatToString renders values with
 * a fixed number of decimals. updateData refreshes the list on screen, while setDataList only
 * swaps the reference.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.Co2DataBean;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Co2HistoryFileApater extends BaseAdapter {
    private List<Co2DataBean> valueDataBeans;
    private LayoutInflater inflater;
    private Context context;
    private int number=0;
    /**
     * When true, a second value column is filled and shown; otherwise that column is hidden and
     * left empty.
     */
    private boolean data2Size=false;

    public Co2HistoryFileApater(Context context,List<Co2DataBean> valueDataBeans, Boolean datatwo) {
        this.context=context;
        this.valueDataBeans=valueDataBeans;
        this.data2Size=datatwo;
        inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to trigger the refresh.
     */
    public void setDataList(List<Co2DataBean> valueDataBeans) {
        this.valueDataBeans=valueDataBeans;
    }

    public void updateData(ArrayList<Co2DataBean> list) {
        valueDataBeans=list;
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

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Its holder is cached in the
        // tag so later calls skip the findViewById lookups.
        if(itemView==null){
            itemView=inflater.inflate(R.layout.history_file_list, null);
            holder=new ViewHolder();
            holder.serialnumbertv=(TextView) itemView.findViewById(R.id.serialnumbertv);
            holder.valuetv=(TextView) itemView.findViewById(R.id.valuetv);
            holder.valuetv2=(TextView) itemView.findViewById(R.id.valuetv2);
            holder.timetv=(TextView) itemView.findViewById(R.id.timetv);
            itemView.setTag(holder);

        }else{
            if(valueDataBeans!=null){
                number=valueDataBeans.size();
            }
            holder=(ViewHolder) itemView.getTag();	
        }
        float sc=valueDataBeans.get(position).getDataValue1();
        float sc2=valueDataBeans.get(position).getDataValue2();

        // Rounds to 4 decimals, e.g. 2.71828 gives 2.7183.
        float sc1 = (float) (Math.round(sc *10000)/10000.0);
        float sc21 = (float) (Math.round(sc2 *10000)/10000.0);

        String value1 = "";
        String value2 = "";
        // The first value is always printed with 4 decimals, e.g. 12.5 becomes 12.5000, and OL
        // replaces it when isOL1 is set.
        value1 = floatToString(sc1, 4);
        if(valueDataBeans.get(position).isOL1()){
            value1 = "OL";
        }
        if(data2Size){
            if(valueDataBeans.get(position).isOL2()){
                value2 = "OL";
            }else if (Math.abs(sc21) < 0.001) {
                value2 = floatToString(sc21, 4);
            }else{
                value2 = sc21 + "";
            }
            holder.valuetv2.setVisibility(View.VISIBLE);
        }else{
            holder.valuetv2.setVisibility(View.GONE);
        }

        holder.timetv.setText(getDateFormat(valueDataBeans.get(position).getDateTime()));
        holder.valuetv.setText(value1);
        // Serial numbers start at 1.
        holder.serialnumbertv.setText((position+1)+"");
        holder.valuetv2.setText(value2);
        return itemView;
    }

    private String floatToString(float f, int scale) {
        // A BigDecimal built from a float holds its exact binary value. It is rounded half up to
        // the scale and then turned back into a float before formatting.
        BigDecimal bd = new BigDecimal(f);
        float testValue = bd.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        // The escaped percent signs make the first format produce a pattern, e.g. a scale of 4
        // gives "%.4f".
        String formate = "%%.%df";
        formate = String.format(formate, scale);
        if (formate != null) {
            // Locale.ENGLISH keeps the decimal point a dot whatever the device locale.
            return String.format(Locale.ENGLISH, formate, testValue);
        } else {
            return "";
        }
    }

    private String getDateFormat(String intime) {
        String time = "";
        // The input must match MM-dd-yyyy HH:mm:ss; the output keeps only the HH:mm:ss part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            time = simpleDateFormat.format(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").parse(intime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time == null) {
            return "";
        }
        return time;
    }

    /**
     * Caches a row's text views and is stored as the row view's tag.
     */
    public class ViewHolder{
        public TextView serialnumbertv;//序号
        public TextView valuetv;
        public TextView valuetv2;
        public TextView timetv;
    }
}
