/*
 * Shows the screenshots stored for one file in a swipeable Gallery, with a row of radio buttons
 * acting as page dots. onCreate reads the file id from the Intent, loads the file record and its
 * image records, builds one dot per image, and keeps the checked dot in step with the gallery
 * selection. When the file id is positive, the edit and list buttons open Co2FileEdit and
 * Co2HistoryImageList with that id. The share button opens an action sheet through the shared
 * ShareUtil with a single email entry, and onResume closes that sheet when the user returns.
 */
package com.norribex.co2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.adapter.FocusImageAdapter;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

public class Co2HistoryImage extends Activity implements View.OnClickListener {

	private Gallery gallery;
	private DataBaseManger dbManager;
	private List<ImmImageBear> immImageBear;
	private FileDataBean fileDataBean;
	private ImageView backbtn, sharebtn, editbtn, listbtn;
	private RadioGroup gallery_points;
	private RadioButton[] gallery_point;
	private TextView titleView;
	/**
	 * Screen width in pixels, handed to the image adapter for sizing.
	 */
	protected int widowsscreenWidth;
	protected ImageView imageView;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyimage);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);
		titleView = (TextView) findViewById(R.id.top_title);
		editbtn = (ImageView) findViewById(R.id.editbtnss);
		listbtn = (ImageView) findViewById(R.id.listbtnss);

		titleView.setText(R.string.screenshot);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		// Assigns the field declared further down; a missing extra leaves it at 0, which disables
		// the edit and list buttons.
		fileId = getIntent().getLongExtra("fileId", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;

		fileDataBean = dbManager.getFileDataBean(fileId);
		// The image records are loaded synchronously on the UI thread before the gallery is bound.
		immImageBear = dbManager.getldImmImageBeans(fileId + "");
		gallery = (Gallery) findViewById(R.id.focusGallerys);
		FocusImageAdapter focusImageAdapter = new FocusImageAdapter(this, immImageBear, widowsscreenWidth);
		gallery.setAdapter(focusImageAdapter);
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroups);
		// One dot per image, and each dot's id is its index, so check() can select a dot directly
		// by gallery position.
		gallery_point = new RadioButton[immImageBear.size()];
		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(this);
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			// Each dot is 60 by 42 pixels, and the negative left margin pulls the dots closer
			// together.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(60, 42);
			params.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(params);
			gallery_point[i].setClickable(true);
			gallery_points.addView(gallery_point[i]);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The modulo keeps the index within the dot array even if the gallery reports a
				// position past the last image.
				gallery_points.check(gallery_point[position % gallery_point.length].getId());
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToCSV();
			}
		}
	};

	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};

	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.saveToPhotoBox();
			}
		}
	};
	private long fileId = 0;

	/**
	 * Only the email entry goes on this sheet; the image records and the file record are handed to
	 * ShareUtil before it is shown.
	 */
	private void iMMShare() {
		flagClose = true;
		shareUtil.initShare(Co2HistoryImage.this);
		String items[] = new String[] { getResources().getString(R.string.share_email) };
		ActionSheetDialog.OnSheetItemClickListener[] itemListeners = new ActionSheetDialog.OnSheetItemClickListener[] {
				emailListener };
		shareUtil.addSheetItems(items, itemListeners);
		shareUtil.setImmImageBears(immImageBear);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}

	@Override
	public void onClick(View v) {
		// Created on every click but used only by the edit and list branches.
		Intent intentss = new Intent();
		switch (v.getId()) {
		case R.id.backbtn:
			Co2HistoryImage.this.onBackPressed();
			break;
		case R.id.editbtnss:
			if (fileId > 0) {
				intentss.putExtra("fileId", fileId);
				intentss.setClass(Co2HistoryImage.this, Co2FileEdit.class);
				startActivity(intentss);
			}
			break;
		case R.id.listbtnss:
			if (fileId > 0) {
				intentss.putExtra("fileId", fileId);
				intentss.setClass(Co2HistoryImage.this, Co2HistoryImageList.class);
				startActivity(intentss);
			}
			break;
		case R.id.sharebtn:
			iMMShare();
			break;
		}
	}

	/**
	 * Set when the share sheet opens, so that onResume closes it once when the user returns.
	 */
	private boolean flagClose = false;
	
	// Simulates a swipe to the left on the gallery
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, 300, 238.00003f, 0);
			// Calls onFling with a negative x velocity, using a synthetic down event followed by
			// an up event built just above.
			gallery.onFling(e1, e2, -800, 0);
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag first, so only the first resume after sharing closes the sheet.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}

}
