/*
 * Shows the images of one measurement file as a grid of thumbnails. onCreate reads the file id
 * from the Intent and loads the image records through the shared database manager. It also sets
 * the cell size to 30% of the screen's width and height, and the inner ImageAdapter reads those
 * fields and the list, so they must be set before setAdapter. A resource string flag picks the
 * back icon, and tapping a grid item does nothing.
 */
package com.norribex.imm;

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

public class ImmHistoryImageList extends Activity implements View.OnClickListener{

	protected int widowsscreenWidth;
	protected Bitmap imageBitmap;
	private List<ImmImageBear> immImageBear;
	private GridView gridview = null;
	private DataBaseManger dbBaseManger;
	private ImageView backbtn;
	private TextView titleView;
	private boolean meggerMeasure;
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
		// The flag is true only if the resource string is exactly "true", and it overrides the
		// icon set just above.
		meggerMeasure = getString(R.string.meggermeasure).equals("true");
		if(!meggerMeasure){
			backbtn.setImageResource(R.drawable.button_back);
		}else{
			backbtn.setImageResource(R.drawable.imm_home_back);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;
		// A 1080x1920 screen gives cells 324 pixels wide and 576 tall.
		imageHeight = (int)(dm.heightPixels*0.3);
		imageWidth = (int)(dm.widthPixels*0.3);
		
		// A missing extra gives 0, which is then queried as "0".
		long fileId = getIntent().getLongExtra("fileId", 0);
		immImageBear = dbBaseManger.getldImmImageBeans(fileId+"");
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Although declared below onCreate, both fields are assigned there before the adapter is
	 * attached, and getView reads them for every new cell.
	 */
	protected int imageHeight;

	protected int imageWidth;

	/**
	 * Item count follows the size of immImageBear. getItem returns null and getItemId returns 0
	 * for every position, so grid callbacks receive no item data.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return immImageBear.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// New cells get the fixed cell size, CENTER_CROP so any aspect ratio fills the cell,
			// and 8-pixel padding. Recycled cells keep these settings.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						imageWidth, imageHeight));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				// A recycled view still shows its old image until a bitmap or null is set below.
				imageView = (ImageView) convertView;
			}
			
			String path = immImageBear.get(position).getImagePath();
			// Images are decoded against the full screen width, not the cell size. On a null
			// result the view is cleared.
			Bitmap bitmap = BitmapUtil.getBitpMap(context, path, widowsscreenWidth);
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else{
				imageView.setImageDrawable(null);
			}
			return imageView;
		}
	}
}
