/*
 * Shows the pictures stored for one measurement file as a grid of image cells. onCreate sets up
 * the title bar with a back button and derives a cell size of 30% of the screen width and height.
 * It then loads the picture records for the file id passed in the launching intent, and only after
 * that attaches the inner adapter. The adapter reads that record list and the cell size straight
 * from the activity's fields, and decodes each picture from its stored path whenever a cell is
 * drawn.
 */
package com.norribex.co2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class Co2HistoryImageList extends Activity implements View.OnClickListener {
	private GridView gridview = null;
	private DataBaseManger dbBaseManger;
	private List<ImmImageBear> immImageBear;
	private ImageView backbtn;
	private TextView titleView;
	/** 照片的实际宽度 */
	protected int imageWidth;
	/** 照片的实际高度 */
	protected int imageHeight;
	/** 屏幕宽度 */
	protected int widowsscreenWidth;
	/** 处理后的照片bitmap */
	protected Bitmap imageBitmap;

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

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widowsscreenWidth = metrics.widthPixels;
		int widowsscreenHeight = metrics.heightPixels;
		// Example: a 1080 x 1920 pixel screen gives cells 324 pixels wide and 576 high; the casts
		// drop any fraction.
		imageHeight = (int) (widowsscreenHeight * 0.3);
		imageWidth = (int) (widowsscreenWidth * 0.3);
		// A missing extra yields 0, and the id is passed on as its decimal string, so 0 becomes
		// "0".
		long fileId = getIntent().getLongExtra("fileId", 0);
		immImageBear = dbBaseManger.getldImmImageBeans(fileId + "");
		gridview = (GridView) findViewById(R.id.gridview);
		// Must follow the list lookup, because the adapter's getCount reads the size of
		// immImageBear as soon as the grid asks for it.
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});
	}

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
			ImageView localImageView = null;
			if (convertView == null) {
				localImageView = new ImageView(context);

				// Size, scale type and padding are set only on new cells; recycled cells keep what
				// they were given when created.
				localImageView.setLayoutParams(new AbsListView.LayoutParams(
						imageWidth,imageHeight));
				localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				localImageView.setPadding(8, 8, 8, 8);
			} else {
				localImageView = (ImageView) convertView;
			}
			String imagePath = immImageBear.get(position).getImagePath();
			
			// Decoding runs on every call, recycled cells included, with the screen width passed
			// along; a reused cell may still show the previous picture, which is why the null case
			// must reset it.
			Bitmap	imageBitmap = BitmapUtil.getBitpMap(context, imagePath,
					widowsscreenWidth);

			// A non-null bitmap replaces the image in the view; otherwise the view is cleared.
			if(null != imageBitmap)
			localImageView.setImageBitmap(imageBitmap);
			else
			localImageView.setImageDrawable(null);
			return localImageView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		}
	}
}
