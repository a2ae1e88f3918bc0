/*
 * Shows the stored images of one file in a swipeable Gallery, with one radio-button dot per image
 * that follows the selection. The file id comes from the launching Intent, and the file record and
 * image list are read from the database synchronously in onCreate. Both records are handed to
 * ShareUtil when sharing, which here offers email only. The list and edit buttons forward the same
 * id to IrtHistoryImageList and IrtFileEdit, and onResume closes the share sheet after returning
 * from a share.
 */
package com.norribex.irt;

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

/**
 * Iamges & History
 */
public class IrtHistoryImage extends Activity implements View.OnClickListener {
	/** 即时图片 */
	protected ImageView imageView;
	/** 图片列表 */
	private Gallery gallery;
	private ImageView sharebtn, backbtn;
	private ImageView listbtn;
	private TextView titleView;
	private RadioGroup gallery_points;
	private RadioButton[] gallery_point;
	/*** 对象 */
	private DataBaseManger dbManager;
	private List<ImmImageBear> immImageBear;
	private FileDataBean fileDataBean;
	private ImageView editbtn;
	private ShareUtil shareUtil;

	private boolean flagClose = false;
	/** 获得当前屏幕的宽度 */
	protected int widowsscreenWidth;
	/**
	 * Stays 0 when the Intent has no "fileId" extra; the list and edit buttons then do nothing.
	 */
	private long fileId =0;
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyimage);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);

		titleView = (TextView) findViewById(R.id.top_title);
		editbtn =(ImageView) findViewById(R.id.editbtnss);
		listbtn =(ImageView) findViewById(R.id.listbtnss);
		titleView.setText(R.string.screenshot);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);

		fileId = getIntent().getLongExtra("fileId", 0);
		
		// 获取当前屏幕的数据
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;

		fileDataBean = dbManager.getFileDataBean(fileId);
		// Image records are looked up by the file id as a String; their count sets how many
		// indicator dots are created below.
		immImageBear = dbManager.getldImmImageBeans(fileId + "");

		gallery = (Gallery) findViewById(R.id.focusGallerys);
		gallery.setAdapter(new FocusImageAdapter(this, immImageBear,
				widowsscreenWidth));
		// 设置Gallery的指示点，每张图片一个
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroups);
		gallery_point = new RadioButton[immImageBear.size()];
		for (int i = 0; i < gallery_point.length; i++) {

			gallery_point[i] = new RadioButton(this);
			// Each dot's view id equals its index, so the selection listener can check dot i
			// directly.
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(60, 42);
			// The negative left margin pulls each 60 by 42 dot 10 pixels over the previous one.
			params.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(params); 
			gallery_point[i].setClickable(true);
			gallery_points.addView(gallery_point[i]);
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo keeps the index inside the dot array even when position reaches the
				// image count, e.g. position 5 with 3 images checks dot 2.
				gallery_points.check(gallery_point[position
						% gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * The image records and the file record are handed to ShareUtil before the sheet is shown, and
	 * flagClose makes the next onResume close it.
	 */
	private void iMMShare() {
		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(
				new String[] { getResources().getString(R.string.share_email)},
				new ActionSheetDialog.OnSheetItemClickListener[] { emailListener });
		shareUtil.setImmImageBears(immImageBear);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToCSV();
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

	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};

	/**
	 * On any message, builds a synthetic down and up event pair at fixed coordinates with the
	 * current uptime and calls gallery.onFling with horizontal velocity -800, a leftward fling.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long downTime = SystemClock.uptimeMillis(); // 点击时间
			long eventTime1 = SystemClock.uptimeMillis(); // 移动开始时间
			long eventTime2 = SystemClock.uptimeMillis(); // 移动结束时间
			MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime2,
					MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0); // 结束坐标
			MotionEvent motionEvent1 = MotionEvent.obtain(downTime, eventTime1,
					MotionEvent.ACTION_DOWN, 300.0f, 238.00003f, 0); // 开始坐标
			gallery.onFling(motionEvent1, motionEvent2, -800, 0);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.backbtn:
			onBackPressed();
			break;
			
		case R.id.listbtnss:
			// Only a positive id is forwarded, under the same "fileId" key this screen read.
			if(fileId > 0){
				intent.putExtra("fileId", fileId);
				intent.setClass(this, IrtHistoryImageList.class);
				startActivity(intent);
			}
			break;
			
		case R.id.editbtnss:
			if(fileId > 0){
				intent.putExtra("fileId", fileId);
				intent.setClass(this, IrtFileEdit.class);
				startActivity(intent);
			}
			break;
			
		case R.id.sharebtn:
			iMMShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set only in iMMShare, so the first onResume after onCreate skips this, and a
		// return from sharing closes the sheet once.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}
}
