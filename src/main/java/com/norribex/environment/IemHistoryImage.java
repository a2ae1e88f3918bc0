/*
 * Shows the screenshots saved for one file record as a swipeable gallery with a row of position
 * dots. It also offers sharing by email and jumps to edit or list screens for the same record.
 * onCreate reads the record id from the launching intent and loads the record and its images
 * through the database manager. The same image list feeds the adapter, the dot row and later the
 * share helper. Sharing sets a flag that the next onResume consumes to close the share session.
 */
package com.norribex.environment;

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
import android.widget.Toast;

import com.norribex.adapter.FocusImageAdapter;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ImmFileEdit;
import com.norribex.imm.ImmHistoryImageList;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

/**
 * 历史图片
 *
 */
public class IemHistoryImage extends Activity implements View.OnClickListener {

	private Gallery gallery;
	private FileDataBean fileDataBean;
	private List<ImmImageBear> immImageBear;
	private RadioGroup gallery_points;
	private RadioButton[] gallery_point;
	private DataBaseManger dbManager;
	private TextView titleView;
	private ImageView backbtn, sharebtn, editbtn, listbtn;
	protected int widowsscreenWidth;
	protected ImageView imageView;
	/**
	 * Zero when the intent carries no "fileId" extra; the edit and list buttons only act when it
	 * is above zero.
	 */
	private long fileId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.historyimage);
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

		Intent intent = getIntent();
		fileId = intent.getLongExtra("fileId", 0);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Passed to the adapter so each image can be sized to the full screen width.
		widowsscreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		fileDataBean = dbManager.getFileDataBean(fileId);
		// The image query takes the id as a string, so 42 becomes "42"; this list drives the
		// adapter, the dot count and the share payload.
		immImageBear = dbManager.getldImmImageBeans(fileId + "");

		gallery = (Gallery) findViewById(R.id.focusGallerys);

		FocusImageAdapter adapter = new FocusImageAdapter(this, immImageBear,
				widowsscreenWidth);
		adapter.setOnFileLostCallBack(new FocusImageAdapter.OnFileLostCallBack() {

			@Override
			public void lostFile(String filePath) {
				Toast.makeText(IemHistoryImage.this, "File is Lost",
						Toast.LENGTH_SHORT).show();
			}
		});
		gallery.setAdapter(adapter);

		// 设置底部点
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroups);
		// One dot per image; with an empty list the array and the dot row stay empty.
		gallery_point = new RadioButton[immImageBear.size()];

		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(this);
			// Each dot's view id equals its index, which lets the selection listener check dot n
			// for gallery position n.
			gallery_point[i].setId(i);
			gallery_point[i]
					.setButtonDrawable(R.drawable.dw_radio_icon);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(60,
					42);

			// 设置边距
			params.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(params);
			gallery_point[i].setClickable(true);
			// 添加到RadioGroup中
			gallery_points.addView(gallery_point[i]);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int currentPageId, long id) {
				// Wraps the position into the dot range, e.g. position 7 with 3 dots selects dot
				// 1; positions below the count map to themselves.
				currentPageId = currentPageId % gallery_point.length;
				gallery_points.check(gallery_point[currentPageId].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * On any message, builds two synthetic touch events at fixed screen coordinates and hands them
	 * to the gallery's fling handler with horizontal velocity -800, moving the gallery as a
	 * horizontal swipe would.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
					89.333336f, 265.33334f, 0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
					300.0f, 238.00003f, 0);

			gallery.onFling(e2, e1, -800, 0);
			
			super.handleMessage(msg);
			
		}
	};

	/**
	 * Assigned in onCreate; the sheet listeners below check it for null before delegating.
	 */
	private ShareUtil shareUtil;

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
				shareUtil.sendPhotoToEmail();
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

	/**
	 * Set by ieMShare and cleared by the first onResume that follows, so closeShare runs once per
	 * share.
	 */
	private boolean flagClose = false;

	private void ieMShare() {
		flagClose = true;
		shareUtil.initShare(this);

		// Only the email entry is added to the sheet, wired to emailListener.
		shareUtil.addSheetItems(new String[] { getResources().getString(R.string.share_email) },
				new ActionSheetDialog.OnSheetItemClickListener[] { emailListener });
		shareUtil.setImmImageBears(immImageBear);
		// Only the images and the file record go to the share helper; the value payload is
		// cleared.
		shareUtil.setIemValueBear(null);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.emailPhotos();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.sharebtn:
			ieMShare();
			break;
		case R.id.editbtnss:
			// A screen opened without a record id does not open the editor with id zero.
			if (fileId > 0) {
				intent.putExtra("fileId", fileId);
				intent.setClass(this, ImmFileEdit.class);
				startActivity(intent);
			}
			break;
		case R.id.listbtnss:
			if (fileId > 0) {
				intent.putExtra("fileId", fileId);
				intent.setClass(this, ImmHistoryImageList.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the resume that follows a share closes it; other resumes leave the helper
		// untouched.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}
}
