/*
 * Turns a list of TextInfo into centred TextViews for a Gallery-based wheel, one fixed-width cell
 * per entry. setData replaces the whole list and notifies the wheel so it asks for views again.
 * Recycled TextViews keep their size and font, and only their text and colour are reset.
 */
package com.norribex.supermeterbox.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.norribex.setting.TextInfo;

import java.util.ArrayList;

/**
 * Items of a WheelView: one line of text per TextInfo, in its colour.
 */
@SuppressWarnings("deprecation")
public class WheelAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<TextInfo> mData = new ArrayList<TextInfo>();

    public WheelAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<TextInfo> data) {
        // The list is kept by reference, and a null argument empties the wheel through getCount.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 80 dp per item in pixels, for example 240 at density 3.0. Gallery.LayoutParams is
            // needed because the parent is a Gallery.
            int width = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            textView.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            // The value is in scaled pixels, the default unit of setTextSize.
            textView.setTextSize(18);
        }
        TextInfo info = mData.get(position);
        textView.setText(info.getmText());
        textView.setTextColor(info.getmColor());
        return textView;
    }
}
