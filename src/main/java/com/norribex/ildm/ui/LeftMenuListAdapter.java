/*
 * Adapter for the side-menu list that renders each entry of a list of maps as an image row. Each
 * map is read under the keys "DRAWVIEW", "IMAGE" and "IMAGEPATH". Callers steer the look through
 * the public fields selectIndex and delfalg, which take effect when rows are next bound.
 */
package com.norribex.ildm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.supermeterbox.R;

import java.util.List;
import java.util.Map;

public class LeftMenuListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Position drawn with the pressed background. The default of 0 highlights the first row.
	 */
	public int selectIndex = 0;
	/**
	 * When true, every bound row shows its delete icon. When false, the icon is invisible but
	 * still takes up layout space.
	 */
	public boolean delfalg = false;
	/**
	 * Backing list. The adapter reads it directly, so callers that change it see the change on the
	 * next bind.
	 */
	private List<Map<String, Object>> listItems;
	public class ViewHolder {
		public DrawImageView drawview;
		public String imagePath;
		public ImageView showImage;
		public ImageView delete;
		public RelativeLayout itemRl;
	}
public LeftMenuListAdapter(){
		
	}
	
	public LeftMenuListAdapter(Context context,List< Map<String, Object>> listItems){
		this.mContext = context;
		this.listItems = listItems;
	}
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up child views only for new rows. Recycled rows carry their holder in
		// the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ildm_left_list_item, null);
			viewHolder.itemRl=(RelativeLayout)convertView.findViewById(R.id.tv_rl);
			viewHolder.showImage = (ImageView) convertView.findViewById(R.id.tv_item);
			viewHolder.delete=(ImageView)convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = listItems.get(position);
		// The draw view and image path are stored on the holder for click handlers. They play no
		// part in what this row displays.
		viewHolder.drawview = (DrawImageView) item.get("DRAWVIEW");
		if(delfalg){
			viewHolder.delete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.delete.setVisibility(View.INVISIBLE);
		}
		Bitmap bitmap = (Bitmap) item.get("IMAGE");
		viewHolder.imagePath = (String) item.get("IMAGEPATH");
		 // Both branches set an image because a recycled row still holds the previous row's
		 // bitmap. A null bitmap shows the placeholder drawable.
		 if(bitmap != null){
			 viewHolder.showImage.setImageBitmap(bitmap);
		 }else{
			 viewHolder.showImage.setImageResource(R.drawable.idlm_main_new_left);
		 }
		 // Every row resets its background for the same recycling reason, so only the row at
		 // selectIndex looks selected.
		 if(selectIndex == position){
			 viewHolder.itemRl.setBackgroundResource(R.drawable.ildm_left_item_down_bg);
		 }else{
			 viewHolder.itemRl.setBackgroundResource(R.drawable.ildm_left_item_bg);
		 }
		return convertView;
	}
	
}
