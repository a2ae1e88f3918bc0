/*
 * Shows a popup list of MeterCMD command names, one per row, with divider lines set from each
 * row's position; setDataList supplies the list and redraws.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.protocol.MeterCMD;
import com.norribex.supermeterbox.R;

import java.util.List;

public class IR_101PopuApater extends BaseAdapter  {

    private Context context ;
    private LayoutInflater inflater;
     private List<MeterCMD> arrayList;

    public IR_101PopuApater(Context context){
        this.context = context ;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataList( List<MeterCMD> list){
        this.arrayList = list ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before a list is set, there are zero rows.
        if(arrayList!=null)
        {
            return arrayList.size();

        }
        return 0;
    }

    @Override
    public Object getItem(int i) {

        // The list is read without a null check, so setDataList must have been called before this
        // is used.
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(view == null){
            view = inflater.inflate(R.layout.popu_list,null);
            viewHolder = new ViewHolder() ;
            viewHolder.CMDName = view.findViewById(R.id.CMDName);
            viewHolder.lineRight=view.findViewById(R.id.lineright);
            viewHolder.lineButtom=view.findViewById(R.id.line);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        viewHolder.CMDName.setText(arrayList.get(i).getName());
            // Even positions show the right-hand divider and odd positions hide it.
            if(i%2==0)
            {
                viewHolder.lineRight.setVisibility(View.VISIBLE);
            }else
            {
                viewHolder.lineRight.setVisibility(View.GONE);
            }
            // Only the last row hides its bottom line: with four commands, only index 3 satisfies
            // 3 > 2.
            if (i > arrayList.size() - 2) {
                viewHolder.lineButtom.setVisibility(View.GONE);
            } else {
                viewHolder.lineButtom.setVisibility(View.VISIBLE);
            }



        return view;
    }

    public class ViewHolder{
        private TextView CMDName;
        private View lineRight,lineButtom;
    }


    }
