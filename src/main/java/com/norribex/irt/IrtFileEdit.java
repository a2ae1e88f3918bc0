/*
 * An Android screen that edits a stored file record. It reads a long "fileId" extra, loads the
 * matching FileDataBean through DataBaseManger, and shows its name, note, creation time and image.
 * Tapping the photo opens an action sheet. Camera capture runs behind a CAMERA permission request
 * with code 2, and album picks and camera shots return through onActivityResult, which puts the
 * new path on the bean and in newpicture. saveFile writes the name and note, calls update on the
 * bean, and posts an AddFileEvent so subscribers can refresh. The back button compares the fields
 * with the loaded values and asks before leaving if anything changed.
 */
package com.norribex.irt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

public class IrtFileEdit extends FragmentActivity implements View.OnClickListener{

	protected static final int CAMERA_TYPE = 100;
	protected static final int ALBUM_TYPE = 200;

	protected ImageView backbtn;
	protected Button measurebtn;
	protected TextView titleView;
	protected Bitmap showimage;
	protected String BmpSourcePath;
	/**
	 * Static, so every instance shares it. onCreate overwrites it each time from the app name and
	 * the co2 string resource.
	 */
	protected static  String SAVE_IMM_PATH = "";
	protected int widowsscreenWidth;

	protected ImageView photoImageView;
	private String createTime;//处理时间戳
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//处理时间戳
	protected String fileName;
	protected String note;
	private TextView datetv;
	protected int pageMode = 0;//编辑模式
	protected int photoType = 0;//Camera/Album
	/**
	 * Stays null until a picture comes back with RESULT_OK. The back button treats any non-null
	 * value as an unsaved change.
	 */
	protected String newpicture = null;

	private DataBaseManger dbBaseManger;
	private FileDataBean fileDataBean;
	private EditText projectnametv;
	private EditText noteet;
	private boolean digiMeasure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_editinfo);
		// The mode comes from a string resource compared with "true". Any other text, such as
		// "TRUE", counts as false.
		digiMeasure = getString(R.string.digimeasure).equals("true");
		SAVE_IMM_PATH =  AppConfig.getAppName(this) +"/"+getString(R.string.co2)+"/"+"image";
		dbBaseManger = DataBaseManger.getInstance();
		titleView = (TextView) findViewById(R.id.top_title);
		measurebtn = (Button) findViewById(R.id.measurebtn);
		backbtn= (ImageView) findViewById(R.id.top_leftbtn);
		photoImageView = (ImageView) findViewById(R.id.photoImageView);
		projectnametv = (EditText) findViewById(R.id.projectnametv);
		noteet = (EditText) findViewById(R.id.noteets);
		datetv = (TextView) findViewById(R.id.datetv);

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
		int w= View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h= View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		photoImageView.measure(w, h);
		// Runs before initIntent. Each failed check shows its own dialog that finishes the
		// activity, and the two checks run independently, so both dialogs can appear.
		initCamera();
		setTopTootl();

		// Must come after the findViewById calls because initIntent writes into those views.
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		// A missing extra gives 0, which skips loading and leaves fileDataBean null. saveFile and
		// onActivityResult dereference fileDataBean, so they depend on a positive id having loaded
		// it here.
		long fileId = intent.getLongExtra("fileId",0);
		if(fileId >0){
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			note = fileDataBean.getNote();
			fileName = fileDataBean.getFileName();
			BmpSourcePath = fileDataBean.getImagePath();
			// This local shadows the createTime field, so only the date view receives the value.
			String createTime = fileDataBean.getCreateTime();
			datetv.setText(createTime);
			titleView.setText(R.string.edit_file);
			noteet.setText(note);
			projectnametv.setText(fileName);

			if(fileDataBean.getImagePath() != null && !fileDataBean.getImagePath().equals("") ){
				photoImageView.setImageBitmap(showimage);
				// resultImage tests its argument but displays from BmpSourcePath. Both were set
				// from the same image path just above, so they match here.
				resultImage(fileDataBean.getImagePath());
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The back button checks in order: name changed, then note changed, then a new picture
		// picked. Any hit opens isSaveFile. For example, a name loaded as "A" and edited to "B"
		// shows the dialog, while unchanged fields with newpicture null go straight back.
		switch (v.getId()) {
			case R.id.top_leftbtn:
				if(projectnametv != null && !projectnametv.getText().toString().equals(fileName)){
					isSaveFile();
				}else if(noteet != null && !noteet.getText().toString().equals(note)){
					isSaveFile();
				}else if(newpicture != null){

					isSaveFile();

				}else{
					this.onBackPressed();
				}

				break;
			case R.id.measurebtn:
				// Saves without confirmation, then leaves.
				saveFile();
				this.onBackPressed();
				break;
			case R.id.photoImageView:
				// The 2 is passed on to BitmapUtil.showBigImg when the enlarge item is used.
				showPhotoChooseDialog(this, 2);
				break;
		}
	}


private void saveFile(){

	// The image path is already on the bean from onActivityResult, so this update also stores a
	// newly chosen picture.
	fileDataBean.setFileName(projectnametv.getText().toString());
	fileDataBean.setNote(noteet.getText().toString());

	// Subscribers to AddFileEvent receive "updateFiles" only after the update call returns.
	fileDataBean.update(fileDataBean.getId());
	// 发送事件消息
	EventBus.getDefault().post(new AddFileEvent("updateFiles"));
}


	/**
	 * 设置透明导航
	 *
	 * @param on
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit. The other window flags in winParams are
		// kept by the OR and AND-NOT masks.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 设置界面布局
	 */
	protected void setTopTootl() {
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			// Translucency applies only from SDK 19, while the tint below is set on every version.
			this.setTranslucentStatus(true);
		}
		// 修改状态栏颜色，4.4+生效
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.project_top);//通知栏所需颜色
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode){
			// Code 2 matches the request made from the camera sheet item. On grant it captures at
			// once. On denial it asks again only when the system says a rationale should be shown;
			// otherwise it does nothing.
			case 2:
				if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

					BmpSourcePath = BitmapUtil.takePhotos(this, SAVE_IMM_PATH);
				}else if(androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)){
					PermissionUtil.requestActivityPermission(this,new String[]{android.Manifest.permission.CAMERA},2);
				}
				break;
			default:break;
		}
	}
	/**
	 * 打开相机与相册 Dialog
	 */
	public void showPhotoChooseDialog(final Context context,final int type){
		ActionSheetDialog dialog = new ActionSheetDialog(context)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.photo_dia_camera), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener(){
					@Override
					public void onClick(int which) {

						if(!PermissionUtil.selfPermissionGranted(IrtFileEdit.this, android.Manifest.permission.CAMERA)){
							PermissionUtil.requestActivityPermission(IrtFileEdit.this,new String[]{android.Manifest.permission.CAMERA},2);
						}else{
							// The path is stored before the capture finishes. The CAMERA_TYPE
							// branch in onActivityResult leaves BmpSourcePath as it is, so this
							// value is what gets stored on success.
							BmpSourcePath = BitmapUtil.takePhotos(context, SAVE_IMM_PATH);
						}


					}

				})
				.addSheetItem(getString(R.string.photo_dia_file), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						// The pick comes back as a URI, which the ALBUM_TYPE branch of
						// onActivityResult turns into a file path.
						BitmapUtil.openPhotos(context);

					}
				});

		// The enlarge item is added only when digiMeasure is false, and it does nothing while no
		// image path is set.
		if(!digiMeasure){
			dialog.addSheetItem(getString(R.string.photo_dia_bigimg), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					if(BmpSourcePath != null && !BmpSourcePath.equals("")){
						BitmapUtil.showBigImg(context, type, BmpSourcePath);
					}
				}

			});
		}


		dialog.show();
	}

	/******************************************************************************/
	/********************************相机 相册 相关类********************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results skip all of this, so the previous image and path stay in
		// place.
		if (resultCode == Activity.RESULT_OK) {

			photoType = requestCode;
			// Frees the earlier bitmap before a new image is shown. The isRecycled check avoids a
			// second recycle.
			if(showimage != null && ! showimage.isRecycled()){
				showimage.recycle();
			}
			switch (requestCode) {
				case CAMERA_TYPE:
					break;
				case ALBUM_TYPE: {
					BmpSourcePath = BitmapUtil.getRealPathFromURI(this, intent.getData());
					break;
				}
				default:
					break;
			}


			// A non-null path updates the bean in memory and marks newpicture. The database holds
			// the new path only after saveFile runs.
			if(BmpSourcePath != null){

				fileDataBean.setImagePath(BmpSourcePath);
				newpicture = BmpSourcePath;
				resultImage(BmpSourcePath);


			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/****************************************对拍照进行runtime检查******************************************************/
	protected void initCamera() {

		if (checkCameraHardware(this) == false){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.caution))
					.setMessage(getResources().getString(R.string.notcamera))
					.setPositiveButton(getResources().getString(R.string.certain),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IrtFileEdit.this.finish();
						}
					}).show();
		}
		if(checkSDCard(this) == false){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.caution))
					.setMessage(getResources().getString(R.string.SDnotFound))
					.setPositiveButton(getResources().getString(R.string.certain), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IrtFileEdit.this.finish();
						}
					}).show();
		}
	}
	protected boolean checkCameraHardware(Context context) {
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			return true;
		}else{
			return false;
		}
	}
	protected boolean checkSDCard(Context context){
		String sdcardState = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts as available storage. Read-only or removed states
		// return false.
		if(sdcardState.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	/******************************************************************************/
	protected void resultImage(String bmpSourcePath2) {
		// A null or empty path shows the placeholder drawable fitted inside the view. Otherwise it
		// shows the image cropped to fill the view.
		if(bmpSourcePath2 == null || bmpSourcePath2.equals("") ){

			LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo,photoImageView);
			photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		}else{
			photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LoadLocalImageUtil.getInstance().displayImage(2 ,BmpSourcePath,photoImageView);
		}

	}

	/**
	 * The positive button, labelled with the Camera_retake string, leaves without saving. The
	 * neutral button saves and then leaves. Dismissing the dialog any other way keeps the screen
	 * open.
	 */
	private void isSaveFile(){
		String title = getResources().getString(R.string.EditBitmap_saveimage);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton(getResources().getString(R.string.Camera_retake), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				IrtFileEdit.this.onBackPressed();

			}
		});


		builder.setNeutralButton(getResources().getString(R.string.updateproject), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				saveFile();
				IrtFileEdit.this.onBackPressed();

			}
		});
		builder.show();
	}
}
