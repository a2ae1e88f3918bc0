/*
 * Fills project_list_cell_item rows from a list of FileDataBean, each row showing the file name
 * tagged by file type, its creation time and a thumbnail. A non-empty image path loads that image
 * and makes a tap open it enlarged; otherwise a placeholder is shown and tapping is disabled. Rows
 * are recycled through a ViewHolder kept in the view tag. setDataList replaces the list silently,
 * while updateData also redraws.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProjectCellApater extends BaseAdapter {

	private Context context;
	private List<FileDataBean> fileDataBeans;
	private LayoutInflater inflater;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private SimpleDateFormat sdfTime2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ProjectCellApater(Context context, List<FileDataBean> fileDataBeans) {
		this.context = context;
		this.fileDataBeans = fileDataBeans;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list without notifyDataSetChanged, so visible rows change only after the next
	 * notification.
	 */
	public void setDataList(List<FileDataBean> fileDataBeans) {
		this.fileDataBeans = fileDataBeans;
	}

	public void updateData(ArrayList<FileDataBean> fileDataBeans) {
		this.fileDataBeans = fileDataBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fileDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return fileDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches views only for a fresh row; a reused row supplies its holder through
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.project_list_cell_item,
					null);
			holder = new ViewHolder();

			holder.fileTV = (TextView) convertView.findViewById(R.id.cell_name_tv);

			holder.dateTV = (TextView) convertView.findViewById(R.id.cell_time_tv);
			
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.cell_icon_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String projectName = fileDataBeans.get(position).getFileName();

		if (projectName != null) {
			// File types 1, 2 and 3 append (R), (SS) and (R2) to the name, e.g. a type-2 file
			// named Run1 shows Run1(SS). Other types show the name alone.
			int type = fileDataBeans.get(position).getFileType();
			if(type == 2){
				holder.fileTV.setText(projectName+"(SS)");
			}else if(type == 1){
				holder.fileTV.setText(projectName+"(R)");
			}else if(type == 3){
				holder.fileTV.setText(projectName+"(R2)");
			}else {
			holder.fileTV.setText(projectName);
			}
		}

		String dateStr = fileDataBeans.get(position).getCreateTime();

		// Non-null creation times are shown as stored; a null one clears the text.
		if (dateStr != null) {
			try {
				holder.dateTV.setText(dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.dateTV.setText("");
		}
		
		String imagePath = fileDataBeans.get(position).getImagePath();

		// Both branches set scale type and click state, since the row may be reused from an item
		// with different image settings.
		if (imagePath != null && !imagePath.equals("")) {
			resultImage(holder.imageView, context, imagePath,
					holder.imageView.getWidth());

		} else {

			LoadLocalImageUtil.getInstance().displayImage(
					R.drawable.project_photo, holder.imageView);

			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Clearing the listener still leaves the view clickable, so clickability is turned off
			// explicitly.
			holder.imageView.setOnClickListener(null);
			holder.imageView.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Holds the name, time and icon views found once per inflated row.
	 */
	public class ViewHolder {
		public TextView fileTV;
		public TextView dateTV;
		public ImageView imageView;
	}
	
	/**
	 * 根据文件路径设置图片流
	 */
	protected void resultImage(ImageView view, final Context context,
			final String sourcePath, int width) {
		// The image fills the icon area by cropping, and the click handler keeps this row's path
		// so the enlarged image matches the row.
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
