/*
 * Feeds a popup list of strings from one of two lists. arrayList wins whenever it is non-null,
 * even if empty, and listdata is used only otherwise. Each setter replaces its list and notifies
 * the view. Rows reuse convertView through a ViewHolder. The right divider shows on even
 * positions, and the bottom divider is hidden on the last row.
 */
package com.norribex.dt_195;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

import java.util.List;

public class dt195FilePopuApater extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<String> arrayList;
	private List<String> listdata;

	public dt195FilePopuApater(Context c) {
		context = c;
		inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list by reference and asks the list view to redraw.
	 */
	public void setDataList(List<String> paramsMap) {
		arrayList = paramsMap;
		this.notifyDataSetChanged();
	}
	
	public void setDataList2(List<String> paramsMap) {
		listdata = paramsMap;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty but non-null arrayList gives a count of 0, even when listdata holds items.
		if(arrayList!=null){
			return arrayList.size();
		}else if(listdata!=null){
			return listdata.size();
		}else{
			return 0;
		}
		
	}

	@Override
	public Object getItem(int position) {
		if(arrayList!=null){
			return arrayList.get(position);
		}else if(listdata!=null){
			return listdata.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when there is none to reuse. Its children are found once and
		// cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popu_list, null);
			viewHolder = new ViewHolder();
			viewHolder.CMDName = (TextView)convertView.findViewById(R.id.CMDName);
			viewHolder.lineRight = convertView.findViewById(R.id.lineright);
			viewHolder.lineButtom = convertView.findViewById(R.id.line);;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Bottom divider is hidden on the last row only
		if(arrayList!=null&&arrayList.size()>0){
			viewHolder.CMDName.setText(arrayList.get(position));
			// With 5 items, size minus 2 is 3, so only position 4 passes the test.
			if(position>arrayList.size()-2){
				viewHolder.lineButtom.setVisibility(View.GONE);
			}else{
				viewHolder.lineButtom.setVisibility(View.VISIBLE);
			}
		}else if(listdata!=null&&listdata.size()>0){
			viewHolder.CMDName.setText(listdata.get(position));
			if(position>listdata.size()-2){
				viewHolder.lineButtom.setVisibility(View.GONE);
			}else{
				viewHolder.lineButtom.setVisibility(View.VISIBLE);
			}
		}
		
		// Positions 0, 2 and 4 show the right divider; 1 and 3 hide it.
		if(position%2==0){
			viewHolder.lineRight.setVisibility(View.VISIBLE);;
		}else{
			viewHolder.lineRight.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the label and the two dividers so reused rows skip findViewById.
	 */
	public class ViewHolder {
		private TextView CMDName;
		private View lineRight;
		private View lineButtom;
	}
}
