/*
 * Shows a string array as a list, one setting_list_item row per entry with the entry text in the
 * row's name view. getView recycles rows through a Viewholder kept in the view tag, and updateData
 * replaces the array and redraws the list.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

public class SettingApater extends BaseAdapter {

	private Context context;
	private String[] nameArray;
	private LayoutInflater mylayoutInflater;

	public SettingApater(Context context, String[] nameArray) {
		
		this.context = context;
		this.nameArray = nameArray;
		mylayoutInflater = LayoutInflater.from(this.context);
	}

	public void updateData(String[] names,boolean ischecked) {
		this.nameArray = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// The row count is the array length; getItem returns the string itself and the row id is
		// its position.
		return nameArray.length;
	}

	@Override
	public Object getItem(int position) {
		return nameArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the row's name view so a recycled row needs no new lookup.
	 */
	public class Viewholder {
		TextView nameTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		// A new row is inflated only when none is passed in for reuse; otherwise the cached holder
		// is taken from the tag.
		if (convertView == null) {
			convertView = mylayoutInflater.inflate(R.layout.setting_list_item, null);
			viewholder = new Viewholder();
			viewholder.nameTV = (TextView) convertView
					.findViewById(R.id.nametv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		
		viewholder.nameTV.setText(nameArray[position]);
		
		return convertView;
	}
}
