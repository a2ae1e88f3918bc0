/*
 * Edits one saved file record: the "fileId" extra selects a record from the database, and its
 * name, note, creation time and image fill the form. Tapping the photo opens a sheet to take a
 * camera picture, pick one from the album, or (unless the digimeasure string is "true") enlarge
 * the current image; results come back through onActivityResult or, for the camera permission,
 * onRequestPermissionsResult with request code 2. A new image path is set on the record at once
 * but stored only when saveFile calls update, which then posts an AddFileEvent. The back button
 * leaves directly only when nothing changed; otherwise it asks whether to save.
 */
package com.norribex.co2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.permission.PermissionUtil;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

public class Co2FileEdit extends FragmentActivity implements View.OnClickListener {
	protected ImageView backbtn;
	protected Button measurebtn;
	protected ImageView photoImageView;
	protected TextView titleView;
	/**
	 * onActivityResult treats request code 100 as a camera capture and 200 as an album pick.
	 */
	protected final static int CAMERA_TYPE = 100;
	protected final static int ALBUM_TYPE = 200;
	/**
	 * photoType is overwritten with the request code of the last result that came back OK.
	 */
	protected int pageMode = 0;
	protected int photoType = 0;
	protected int widowsscreenWidth;
	protected String BmpSourcePath;
	private EditText projectnametv;
	private EditText noteet;
	private TextView datetv;
	private DataBaseManger dbBaseManger;
	private FileDataBean fileDataBean;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String createTime;
	protected Bitmap showimage;
	/**
	 * Non-null only after onActivityResult accepted an image; the back button counts it as an
	 * unsaved change.
	 */
	protected String newpicture = null;
	protected String fileName;
	protected String note;
	private boolean digiMeasure;
	/**
	 * Static and rebuilt in every onCreate as app name / co2 string / "image"; takePhotos receives
	 * it as the target folder.
	 */
	protected static String SAVE_IMM_PATH = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_editinfo);
		// Only the exact text "true" turns this on; any other value, such as "True", leaves it
		// false, and the enlarge item is then added to the photo sheet.
		digiMeasure = getString(R.string.digimeasure).equals("true");
		SAVE_IMM_PATH = AppConfig.getAppName(this) + "/"
				+ getString(R.string.co2) + "/image";
		dbBaseManger = DataBaseManger.getInstance();
		titleView = (TextView) findViewById(R.id.top_title);
		measurebtn = (Button) findViewById(R.id.measurebtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		photoImageView = (ImageView) findViewById(R.id.photoImageView);
		projectnametv = (EditText) findViewById(R.id.projectnametv);
		noteet = (EditText) findViewById(R.id.noteets);
		datetv= (TextView) findViewById(R.id.datetv);
		backbtn.setImageResource(R.drawable.button_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		measurebtn.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		measurebtn.setText(R.string.updateproject);
		measurebtn.setTextSize(22);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widowsscreenWidth = dm.widthPixels;
		// Measuring with UNSPECIFIED specs gives the image view a measured size before the first
		// layout pass.
		int w =View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h =View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		photoImageView.measure(w,h);
		// initIntent runs after all views are looked up above, because it writes straight into
		// them.
		initCamera();
		setTopTootl();
		initIntent();
	}
	private void initIntent(){
		// A missing extra gives 0, so no record is loaded and fileName, note and fileDataBean stay
		// null.
		long fileId = getIntent().getLongExtra("fileId", 0);
		if (fileId > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			note = fileDataBean.getNote();
			fileName =  fileDataBean.getFileName();
			BmpSourcePath =  fileDataBean.getImagePath();
			String createTime = fileDataBean.getCreateTime();
			datetv.setText(createTime);
			titleView.setText(R.string.edit_file);
			noteet.setText(note);
			projectnametv.setText(fileName);
			// A record with a null or empty image path keeps the layout's own image.
			if( fileDataBean.getImagePath() != null && !fileDataBean.getImagePath().equals("")){
				photoImageView.setImageBitmap(showimage);
				resultImage( fileDataBean.getImagePath());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.top_leftbtn:
				// The tests run in order and the first difference wins: name, then note, then a
				// newly chosen picture. With no record loaded, fileName is null, so equals is
				// false and the save dialog always appears.
				if(projectnametv != null && !projectnametv.getText().toString().equals(fileName)){
					isSaveFile();
				}else if(noteet != null && !noteet.getText().toString().equals(note)){
					isSaveFile();
				}else if (newpicture != null) {
					isSaveFile();
				}else{
					onBackPressed();
				}
				break;
			case R.id.photoImageView:
				showPhotoChooseDialog(Co2FileEdit.this, 2);
				break;
			case R.id.measurebtn:
				// The record is written and the event posted before the screen closes.
				saveFile();
				onBackPressed();
				break;
		}
	}

	private void saveFile() {
		fileDataBean.setFileName(projectnametv.getText().toString());
		fileDataBean.setNote(noteet.getText().toString());
		// Writes by id the new name and note, plus any image path onActivityResult set on the
		// bean.
		fileDataBean.update(fileDataBean.getId());
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
	}
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent bit, e.g. flags 0 become exactly that bit; the AND with
			// its complement below clears just that bit and keeps the others.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	protected void setTopTootl() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older systems only get the tint manager.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.project_top);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 2 is the one the camera sheet item uses when it asks for CAMERA.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// On a grant the capture starts at once, so the user need not tap the camera item
				// again.
				BmpSourcePath = com.norribex.meter.tools.BitmapUtil.takePhotos(
						Co2FileEdit.this, SAVE_IMM_PATH);
			}else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				// A refusal asks again with the same code while the system still shows the prompt;
				// after a permanent denial nothing is requested.
				PermissionUtil.requestActivityPermission(this,
						new String[]{Manifest.permission.CAMERA}, 2);
			}
		}
	}

	/**
	 * 拍照或者打开图库对话框
	 */
	public void showPhotoChooseDialog(Context context, int type) {
		// Copied into finals so the anonymous listeners below can read them.
		final Context cx = context;
		final int t = type;
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
				context)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.photo_dia_camera),
							R.color.sheetdialog_text_color,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Without CAMERA permission this only asks for it; the photo
									// is then started from onRequestPermissionsResult.
									if (!PermissionUtil.selfPermissionGranted(
											Co2FileEdit.this,
											Manifest.permission.CAMERA)) {
										PermissionUtil
												.requestActivityPermission(
														Co2FileEdit.this,
														new String[]{Manifest.permission.CAMERA},
														2);
									} else {
										BmpSourcePath = com.norribex.meter.tools.BitmapUtil
												.takePhotos(cx,
														SAVE_IMM_PATH);
									}
								}
							}).addSheetItem(getString( R.string.photo_dia_file),
						R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								com.norribex.meter.tools.BitmapUtil.openPhotos(cx);
							}
						});
		if (!digiMeasure) {
			actionSheetDialog.addSheetItem(
					getString(R.string.photo_dia_bigimg),
					R.color.sheetdialog_text_color,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Enlarging is offered but does nothing until some image path is
							// known; t is the type passed in, 2 from onClick.
							if (BmpSourcePath != null
									&& !BmpSourcePath.equals("")) {
								com.norribex.meter.tools.BitmapUtil.showBigImg(cx,
										t, BmpSourcePath);
							}
						}
					});
		}
		actionSheetDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves the path, record and preview untouched.
		if (resultCode == RESULT_OK) {
			this.photoType = requestCode;
			// The previous bitmap is recycled before a new image is shown; the check skips a null
			// or already recycled one.
			if (showimage != null && !showimage.isRecycled()) {
				showimage.recycle();
			}
			// For a capture, BmpSourcePath keeps the path takePhotos returned when the camera was
			// started.
			if (requestCode == CAMERA_TYPE) {

			} else if (requestCode == ALBUM_TYPE) {
				// The album returns a content Uri, which is turned into a file path for storing
				// and display.
				Uri uri = data.getData();
				BmpSourcePath = BitmapUtil.getRealPathFromURI(
						Co2FileEdit.this, uri);
			}
			if (BmpSourcePath != null) {
				// Only the in-memory record changes here; update runs later in saveFile.
				fileDataBean.setImagePath(BmpSourcePath);
				newpicture = BmpSourcePath;
				resultImage(BmpSourcePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 
	 * 判断是否可拍照
	 */
	protected void initCamera() {

		// The two checks are independent, so both warnings can appear; confirming either one
		// finishes the activity.
		if (!checkCameraHardware(Co2FileEdit.this)) {
			new AlertDialog.Builder(Co2FileEdit.this)
					.setTitle(
							Co2FileEdit.this.getResources().getString(
									R.string.caution))
					.setMessage(
							Co2FileEdit.this.getResources().getString(
									R.string.notcamera))
					.setPositiveButton(
							Co2FileEdit.this.getResources().getString(
									R.string.certain),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										android.content.DialogInterface dialog,
										int whichButton) {
									Co2FileEdit.this.finish();

								}
							}).show();
		}
		if (!checkSDCard(Co2FileEdit.this)) {
			new AlertDialog.Builder(Co2FileEdit.this)
					.setTitle(
							Co2FileEdit.this.getResources().getString(
									R.string.caution))
					.setMessage(
							Co2FileEdit.this.getResources().getString(
									R.string.SDnotFound))
					.setPositiveButton(
							Co2FileEdit.this.getResources().getString(
									R.string.certain),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										android.content.DialogInterface dialog,
										int whichButton) {
									Co2FileEdit.this.finish();
								}
							}).show();
		}
	}


	/**
	 * 判断是否可拍照
	 */
	protected boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断SD卡是否可用
	 */
	protected boolean checkSDCard(Context context) {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; any other state, such as read-only or removed, makes this
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	protected void resultImage(String bmpSourcePath) {
		// A null or empty path shows the placeholder drawable with FIT_CENTER instead of the
		// cropped photo.
		if (bmpSourcePath != null && !bmpSourcePath.equals("")) {
			photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LoadLocalImageUtil.getInstance().displayImage(2, BmpSourcePath, photoImageView);
		} else {
			LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, photoImageView);
			photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	/**
	 * The positive button leaves without saving, the neutral one saves and then leaves, and
	 * dismissing the dialog keeps the user on the form.
	 */
	private void isSaveFile() { // 是否保存对话框
		String title = this.getResources().getString(
				R.string.EditBitmap_saveimage);
		AlertDialog.Builder dialog = new AlertDialog.Builder(Co2FileEdit.this);
		dialog.setTitle(title);
		dialog.setPositiveButton(
				this.getResources().getString(R.string.Camera_retake),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface dialog,
							int whichButton) {
						onBackPressed();
					}
				});
		dialog.setNeutralButton(
				this.getResources().getString(R.string.updateproject),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface dialog,
							int whichButton) {
						saveFile();
						onBackPressed();
					}
				});
		dialog.show();
	}
}
