/*
 * Fills project_list_item rows from a list of ProjectDataBean, each row showing the project name,
 * creation time and a thumbnail. With a non-empty image path, the thumbnail is loaded from that
 * path and tapping it opens the enlarged image. Otherwise a placeholder drawable is shown and the
 * tap handler is removed. Rows are recycled through a Viewholder stored in the view tag, and
 * updateData swaps the list and redraws.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.ProjectDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;

public class ProjectApater extends BaseAdapter {

	private Context context;
	private ArrayList<ProjectDataBean> pObjects;
	private LayoutInflater mylayoutInflater;
	private String tag = getClass().getSimpleName();

	public ProjectApater(Context context,
			ArrayList<ProjectDataBean> pObjects) {

		this.context = context;
		this.pObjects = pObjects;
		mylayoutInflater = LayoutInflater.from(this.context);
	}

	public void updateData(ArrayList<ProjectDataBean> pObjects) {
		this.pObjects = pObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return pObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return pObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the name, time and icon views of one row so recycled rows reuse them through the tag.
	 */
	public class Viewholder {
		TextView projectTV;
		TextView dateTV;
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		// A new row is inflated only when none is offered for reuse; otherwise its holder comes
		// from the tag.
		if (convertView == null) {
			convertView = mylayoutInflater
					.inflate(R.layout.project_list_item, null);
			viewholder = new Viewholder();

			viewholder.projectTV = (TextView) convertView
					.findViewById(R.id.project_name_tv);
			viewholder.dateTV = (TextView) convertView
					.findViewById(R.id.project_time_tv);
			viewholder.imageView = (ImageView) convertView
					.findViewById(R.id.project_icon_iv);

			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		viewholder.projectTV.setText(pObjects.get(position).getProjectName());
		String dateStr = pObjects.get(position).getCreateTime();

		// The time text is cleared when no value is present.
		if (dateStr != null) {
			viewholder.dateTV.setText(dateStr);
		} else {
			viewholder.dateTV.setText("");
		}

		String imagePath = pObjects.get(position).getImagePath();
		// Both branches reset scale type and click behaviour, because a recycled row may carry the
		// previous project's image settings.
		if (imagePath != null && !imagePath.equals("")) {
			log.e("==============" + imagePath);
			resultImage(viewholder.imageView, context,
					imagePath, viewholder.imageView.getWidth());
		} else {
			LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo,
					viewholder.imageView);
			viewholder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// setOnClickListener marks a view clickable even when given null, so clickability is
			// switched off after the listener is cleared.
			viewholder.imageView.setOnClickListener(null);
			viewholder.imageView.setClickable(false);
		}

		return convertView;
	}

	/**
	 * 根据文件路径设置图片流
	 */
	protected void resultImage(ImageView view, final Context context,
			final String sourcePath, int width) {
		// CENTER_CROP fills the thumbnail area. The click handler captures this row's path, so
		// tapping opens the image that belongs to the row.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LoadLocalImageUtil.getInstance().displayImage(2, sourcePath, view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BitmapUtil.showBigImg(context, 2, sourcePath);
			}
		});
	}

}
