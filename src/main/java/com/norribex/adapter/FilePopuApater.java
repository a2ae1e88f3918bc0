/*
 * Feeds a popup list of command names from one of two lists, a MultimeterCMDObj list or a MeterCMD
 * list, each set through its own setter, which also redraws. When both are set, the
 * MultimeterCMDObj list wins in getCount, getItem and getView; when neither is set, the list is
 * empty. Each row shows a command name plus divider lines placed by its position.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.multimeter.MultimeterCMDObj;
import com.norribex.protocol.MeterCMD;
import com.norribex.supermeterbox.R;

import java.util.List;

public class FilePopuApater extends BaseAdapter {
    private Context context ;
    private LayoutInflater inflater;
    private List<MultimeterCMDObj> arrayList;
    private List<MeterCMD>listdata;

    public FilePopuApater(Context context){
        this.context = context ;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataList(List<MultimeterCMDObj> list){
        this.arrayList = list ;
        notifyDataSetChanged();
    }
    public void setDataList2(List<MeterCMD> list){
        this.listdata = list ;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // With both lists null the count is 0, so getView is never asked for a row.
        if(arrayList!=null)
        {
            return arrayList.size();
        }else if (listdata!=null)
        {
            return listdata.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // getItem follows the same precedence as getCount, so an index always refers to the list
        // being counted.
        if(arrayList!=null)
        {
            return arrayList.get(i);
        }else if (listdata!=null)
        {
            return listdata.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        FilePopuApater.ViewHolder viewHolder = null;
        if(view == null){
            view = inflater.inflate(R.layout.popu_list,null);
            viewHolder = new FilePopuApater.ViewHolder() ;
            viewHolder.CMDName = view.findViewById(R.id.CMDName);
            viewHolder.lineRight=view.findViewById(R.id.lineright);
            viewHolder.lineButtom=view.findViewById(R.id.line);
            view.setTag(viewHolder);
        }else{
            viewHolder = (FilePopuApater.ViewHolder)view.getTag();
        }

        if (arrayList != null && arrayList.size() > 0) {
            viewHolder.CMDName.setText(arrayList.get(i).getName());
            // Only the last row hides its bottom line, since i > size - 2 holds only for i = size
            // - 1; with five items, only index 4 hides it.
            if (i > arrayList.size() - 2) {
                viewHolder.lineButtom.setVisibility(View.GONE);
            } else {
                viewHolder.lineButtom.setVisibility(View.VISIBLE);
            }
        }else if (listdata != null && listdata.size() > 0) {
            viewHolder.CMDName.setText(listdata.get(i).getName());
            if (i > listdata.size() - 2) {
                viewHolder.lineButtom.setVisibility(View.GONE);
            } else {
                viewHolder.lineButtom.setVisibility(View.VISIBLE);
            }
        }
        // Even positions show the right-hand divider and odd ones hide it; this is set on every
        // bind, so a recycled row drops its old state.
        if(i % 2==0){
            viewHolder.lineRight.setVisibility(View.VISIBLE);
        } else{
            viewHolder.lineRight.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder{
        private TextView CMDName;
        private View lineRight,lineButtom;
    }


}
