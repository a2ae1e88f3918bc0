/*
 * Shows a grid of saved images for one measurement file, whose id arrives as the "fileId" long
 * extra. onCreate reads the screen size, loads that file's image records from the database
 * singleton into a field, and then attaches the inner adapter. The adapter reads that list and the
 * size fields to build one cropped thumbnail per record. The header's left button leaves the
 * screen through onBackPressed.
 */
package com.norribex.irt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.ImmImageBear;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

public class IrtHistoryImageList extends Activity implements
		android.view.View.OnClickListener {

	private DataBaseManger dbBaseManger;
	private ImageView backbtn;
	private TextView titleView;
	private GridView gridview = null;
	protected int widowsscreenWidth;
	protected int imageWidth;
	protected int imageHeight;
	protected Bitmap imageBitmap;
	private List<ImmImageBear> immImageBear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist);
		dbBaseManger = DataBaseManger.getInstance();
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn.setImageResource(R.drawable.button_back);
		titleView.setText(R.string.picture_list);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;
		// Each cell is 30% of the screen in each direction, so a 1080x1920 screen gives cells 324
		// wide and 576 tall.
		imageHeight = (int) (dm.heightPixels * 0.3);
		imageWidth = (int) (dm.widthPixels * 0.3);

		Intent intent = getIntent();
		// A missing extra falls back to 0, which is then looked up as the string "0".
		long fileId = intent.getLongExtra("fileId", 0);

		// This list must be assigned before setAdapter below, because the grid asks the adapter
		// for its count as soon as it is attached.
		immImageBear = dbBaseManger.getldImmImageBeans(fileId + "");

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.top_leftbtn) {
			onBackPressed();
		}
	}

	/**
	 * The adapter is an inner class, so it reads the activity's record list and size fields
	 * directly instead of holding its own copies.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context localContext) {
			context = localContext;
		}

		public int getCount() {
			return immImageBear.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView picturesView;
			// Only new views get the fixed size, crop and 8px padding; a recycled view keeps these
			// settings and only has its bitmap replaced.
			if (convertView == null) {
				picturesView = new ImageView(context);
				picturesView.setLayoutParams(new GridView.LayoutParams(
						imageWidth, imageHeight));
				picturesView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picturesView.setPadding(8, 8, 8, 8);
			} else {
				picturesView = (ImageView) convertView;
			}
			String imagePath = immImageBear.get(position).getImagePath();
			// The image is decoded again on every bind, with the full screen width passed in
			// rather than the cell width.
			Bitmap bitmap = BitmapUtil.getBitpMap(context, imagePath,widowsscreenWidth);
			if (bitmap != null) {
				picturesView.setImageBitmap(bitmap);
			} else {
				// Clearing the drawable keeps a recycled cell from still showing the previous
				// record's image when decoding yields null.
				picturesView.setImageDrawable(null);
			}

			return picturesView;
		}

	}

}
