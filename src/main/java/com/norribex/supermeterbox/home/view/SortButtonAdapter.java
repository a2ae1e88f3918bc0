/*
 * Builds each grid cell in code when the grid has no view to recycle, then fills it from the
 * ButtonModel at that position. A recycled cell keeps its icon and text views, and only their
 * content changes.
 */
package com.norribex.supermeterbox.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of a home page: each device-type button as its icon over its name.
 */
public class SortButtonAdapter extends BaseAdapter {
    private Context context;
    private List<ButtonModel> list;

    public SortButtonAdapter(Context context, List<ButtonModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its item only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only cells made by this adapter come back as convertView, so the cast and the child
        // indexes below rely on the layout built here: icon at index 0, name at index 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            // 64 dp converted to pixels, so at density 2.0 the icon is 128 by 128 pixels.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ButtonModel model = list.get(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(model.getDrawableIcon());
        ((TextView) cell.getChildAt(1)).setText(model.getName());
        return cell;
    }
}
