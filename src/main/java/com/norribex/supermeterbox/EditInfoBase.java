/*
 * Base activity holding the widgets, request codes and current image path shared by the project
 * edit screen. It shows that path in photoImageView, with a placeholder when no path is set, and
 * turns a MediaStore URI into a file path. At startup it checks for a camera and mounted external
 * storage, and each failed check shows a dialog whose button closes the activity.
 */
package com.norribex.supermeterbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.log;

public class EditInfoBase extends BaseActivity{
	/**
	 * Request codes compared against requestCode in onActivityResult; ALBUM_TYPE marks a gallery
	 * pick.
	 */
	protected final static int CAMERA_TYPE = 100;
	protected final static int ALBUM_TYPE = 200;
	protected ImageView rightbtn,backbtn,photoImageView;
	protected TextView titleView;
	protected TextView righttv;
	protected Button measurebtn;
	protected int pageMode = 0;
	protected int photoType = 0;
	protected String newpicture = null;
	protected String pictureName = "";
	protected Bitmap showimage;
	protected int widowsscreenWidth;
	/**
	 * Current photo file path, set by subclasses before they call resultImage, which loads this
	 * field.
	 */
	protected String BmpSourcePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * A null or empty path shows the bundled placeholder fit-centered; otherwise Glide loads
	 * BmpSourcePath center-cropped.
	 */
	protected void resultImage(String imagePath) {
		if(imagePath != null && !imagePath.equals("")){
			log.e("=============="+imagePath);
			photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(this).load(BmpSourcePath).centerCrop().into(photoImageView);
		}else{
			LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, photoImageView);
			photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	
	/**
	 * Shows BmpSourcePath through LoadLocalImageUtil with type 2, and makes a tap on mImageView
	 * open the full-size view of sourcePath.
	 */
	protected void resultImage(final ImageView mImageView,final Context context, final String sourcePath,int photoType) {
		photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LoadLocalImageUtil.getInstance().displayImage(2,BmpSourcePath, photoImageView);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BitmapUtil.showBigImg(context,2, sourcePath);
			}
		});
	}
	
	protected String uritoPath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		try {
			// getColumnIndexOrThrow throws IllegalArgumentException when the result has no DATA
			// column.
			int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String img_path = "";
			// An empty result returns "" rather than null.
			if (cursor.moveToFirst()) {
				img_path = cursor.getString(actual_image_column_index);
			}
			return img_path;
		} finally {
			// The finally block closes the cursor even when the column lookup throws.
			cursor.close();
		}
	}
	
	/**
	 * check camera and SDcard
	 */
	protected void initCamera(){
		// The two checks are independent, so both dialogs can appear, and pressing either button
		// finishes the activity.
		if (!checkCameraHardware(EditInfoBase.this)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.caution))
					.setMessage(
							getResources().getString(R.string.notcamera))
					.setPositiveButton(getResources().getString(R.string.certain),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									finish();
								}
							}).show();
		}
		if (!checkSDCard(EditInfoBase.this)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.caution))
					.setMessage(
							getResources().getString(R.string.SDnotFound))
					.setPositiveButton(getResources().getString(R.string.certain), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									finish();
								}
							}).show();
		}
	}
	/**
	 * check camera
	 */
	protected boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
		// fails this check.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}
	/***
	 * check SDcard
	 */
	protected boolean checkSDCard(Context context) {
		// Only MEDIA_MOUNTED counts; read-only media or removed storage returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * get device model
	 */
	protected String getAuto() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the device model name from Build.MODEL.
		return Build.MODEL;
	}
}
