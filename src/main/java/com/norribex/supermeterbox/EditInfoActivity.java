/*
 * Creates or edits a stored project record and chooses its photo. The intent type picks the mode:
 * "NewProject" builds a fresh ProjectDataBean stamped with the current time, and "EditProject"
 * loads one by the "projectId" extra. Either button copies the edited name and note back into that
 * bean, saves it through DataBaseManger, posts an AddProjectEvent and finishes. In new mode the
 * measure button also opens a connect screen. A chosen photo's path travels through the inherited
 * BmpSourcePath into the bean in onActivityResult, and is saved only when a button is pressed
 * later.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.database.DataBaseManger;
import com.norribex.database.ProjectDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.permission.PermissionUtil;
import com.norribex.supermeterbox.obj.AddProjectEvent;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditInfoActivity extends EditInfoBase implements View.OnClickListener{
	private DataBaseManger dbBaseManger;
	/**
	 * Variant flags, each true only when its string resource reads exactly "true"; they switch
	 * icons, titles, the connect screen and dialog items.
	 */
	private boolean digiMeasure,insizeMeasure,majorMeasure,meggerMeasure;
	//path
	public static String SAVE_ILDM_PATH = "";
	private ProjectDataBean projectDataBean;
	/**
	 * Long display form shown in the date label; sdfTime2 gives a compact 14-digit stamp used in
	 * default project names.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	private SimpleDateFormat sdfTime2 = new SimpleDateFormat("yyyyMMddHHmmss");
	private String createTime;
	/**
	 * Stays 0, the field default, when an edit intent carries no "projectId" extra.
	 */
	private long projectId;
	
	private TextView datetv;
	private EditText projectnametv,noteets;
	private TextView leftTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_editinfo);
		digiMeasure = getString(R.string.digimeasure).equals("true");
		insizeMeasure = getString(R.string.insizemeasure).equals("true");
		majorMeasure = getString(R.string.majormeasure).equals("true");
		meggerMeasure = getString(R.string.meggermeasure).equals("true");
		SAVE_ILDM_PATH = AppConfig.getAppName(EditInfoActivity.this)+"/"+getString(R.string.multimeterpath)+"/image";
		dbBaseManger = DataBaseManger.getInstance();
		this.titleView = (TextView) findViewById(R.id.top_title);
		this.measurebtn = (Button) findViewById(R.id.measurebtn);
		this.backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		this.righttv = (TextView) findViewById(R.id.top_righttv);
		this.righttv.setText(R.string.done);
		this.photoImageView = (ImageView) findViewById(R.id.photoImageView);
		this.projectnametv = (EditText) findViewById(R.id.projectnametv);
		// TextView filters also apply to text set by code, so the default name (prefix plus
		// 14-digit stamp) is cut to 20 characters if longer.
		this.projectnametv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		this.noteets = (EditText) findViewById(R.id.noteets);
		this.datetv = (TextView) findViewById(R.id.datetv);
		if(insizeMeasure){
			backbtn.setImageResource(R.drawable.insize_left_arrow);
		}else{
			backbtn.setImageResource(R.drawable.button_back);
		}
		backbtn.setVisibility(View.VISIBLE);
		this.leftTitle = (TextView) findViewById(R.id.top_lefttv);
		if(majorMeasure){
			titleView.setVisibility(View.INVISIBLE);
			leftTitle.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.VISIBLE);
			leftTitle.setVisibility(View.INVISIBLE);
		}
		backbtn.setOnClickListener(this);
		righttv.setOnClickListener(this);
		measurebtn.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		
		// The screen width is kept in the inherited field for image sizing.
		DisplayMetrics metric = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(metric); 
	    widowsscreenWidth = metric.widthPixels;
	    
	    // Measuring with no size limit gives the photo view its wanted size before layout has run.
	    int w = View.MeasureSpec.makeMeasureSpec(0,   
	    		View.MeasureSpec.UNSPECIFIED);   
		int h = View.MeasureSpec.makeMeasureSpec(0,   
				View.MeasureSpec.UNSPECIFIED);   
		photoImageView.measure(w, h);   
	    // initCamera may show dialogs that finish the activity, but the rest of setup still runs
	    // first.
	    initCamera();
		setTopTootl();
		// Must come after the view lookups, since it writes into those widgets.
		initIntent();
	}
	private void initIntent() {
		if(getIntent() != null){
			if(getIntent().getType() != null){
					if(getIntent().getType().equals("NewProject")){//new project
						// Only the bean's create time, name and note are filled at save time; its
						// image path is set only if a photo is picked.
						projectDataBean = new ProjectDataBean();
						titleView.setText(R.string.new_project);
						leftTitle.setText(R.string.new_project);
						Date d = new Date();
						createTime = sdfTime.format(d);
						// The same Date feeds both formats, so the default name's stamp and the
						// date label refer to one moment.
						projectnametv.setText(getResources().getString(R.string.edit_project_info)+sdfTime2.format(d));
						if(majorMeasure){
							datetv.setText(getResources().getString(R.string.edit_project_info)+createTime);
						}else{
							datetv.setText(getResources().getString(R.string.edit_project_info2)+createTime);
						}
						measurebtn.setText(R.string.go_measure);
						measurebtn.setVisibility(View.VISIBLE);
					}else if(getIntent().getType().equals("EditProject")){//edit information
							if(getIntent().getLongExtra("projectId", -1)!=-1){
								projectId = getIntent().getLongExtra("projectId", -1);
							}
							titleView.setText(R.string.edit_project);
							leftTitle.setText(R.string.edit_project);
							measurebtn.setText(R.string.updateproject);
							// In edit mode the date label shows when the project was created.
							projectDataBean = dbBaseManger.findProject(projectId);
							createTime = projectDataBean.getCreateTime();
							projectnametv.setText(projectDataBean.getProjectName()+"");
							if(majorMeasure){
								datetv.setText(getResources().getString(R.string.edit_project_info)+createTime);
							}else{
								datetv.setText(getResources().getString(R.string.edit_project_info2)+createTime);
							}
							noteets.setText(projectDataBean.getNote()+"");
							// resultImage loads BmpSourcePath, so it is set here before that call.
							BmpSourcePath = projectDataBean.getImagePath();
							if(projectDataBean.getImagePath()!=null && !projectDataBean.getImagePath().equals(""))
							resultImage(projectDataBean.getImagePath());
					}
			}
		}
	}
	
	/**
	 * Sets or clears only the translucent-status bit, using OR or AND-NOT, so other window flags
	 * keep their values.
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	protected void setTopTootl() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip it and only the tint
		// manager runs.
		if(Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);   
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(EditInfoActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.project_top);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		// Done: new mode requires a non-empty name and fills the create time, while edit mode
		// saves without the name check because the loaded bean already holds its create time.
		case R.id.top_righttv:
			if(getIntent() != null){
				if(getIntent().getType() != null){
					if(getIntent().getType().equals("NewProject")){//new project
						 String filename = projectnametv.getText().toString();
							if(filename==null||filename.equals("")){
								Toast.makeText(EditInfoActivity.this, R.string.filenamenotemptyt, Toast.LENGTH_LONG).show();
								return;
							}
						projectDataBean.setCreateTime(createTime);
						projectDataBean.setProjectName(projectnametv.getText().toString()+"");
						projectDataBean.setNote (noteets.getText().toString()+"");
						dbBaseManger.saveOrUpdateProject(projectDataBean);
						// Subscribers to this event refresh their project lists; it is posted
						// after the save, so they read the new data.
						EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
						finish();
					}else if(getIntent().getType().equals("EditProject")){//edit information
						projectDataBean.setProjectName(projectnametv.getText().toString()+"");
						projectDataBean.setNote (noteets.getText().toString()+"");
						dbBaseManger.saveOrUpdateProject(projectDataBean);
						EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
						finish();
					}
				}
			}
			break;
		// Same save path as Done, but in new mode it then opens a connect screen with the
		// project's name and id.
		case R.id.measurebtn:
			if(getIntent() != null){
				if(getIntent().getType() != null){
					if(getIntent().getType().equals("NewProject")){//new project
						 String filename = projectnametv.getText().toString();
							if(filename==null||filename.equals("")){
								Toast.makeText(EditInfoActivity.this, R.string.filenamenotemptyt, Toast.LENGTH_LONG).show();
								return;
							}
						projectDataBean.setCreateTime(createTime);
						projectDataBean.setProjectName(projectnametv.getText().toString()+"");
						projectDataBean.setNote (noteets.getText().toString()+"");
						dbBaseManger.saveOrUpdateProject(projectDataBean);
						EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
						// The megger flag chooses which connect activity receives the new project.
						if(meggerMeasure){
							Intent intent = new Intent(EditInfoActivity.this,MeggerProjectConnectActiity.class);
							intent.setType("ProjectNewFile");
							intent.putExtra("projectName", projectDataBean.getProjectName());
							// getId() is read after saveOrUpdateProject, so the next screen gets
							// whatever id the save left on the bean.
							intent.putExtra("projectId", projectDataBean.getId());
							startActivity(intent);
						}else{
							Intent intent = new Intent(EditInfoActivity.this,ProjectConnectActiity2.class);
							intent.setType("ProjectNewFile");
							intent.putExtra("projectName", projectDataBean.getProjectName());
							intent.putExtra("projectId", projectDataBean.getId());
							startActivity(intent);
						}
						finish();
					}else if(getIntent().getType().equals("EditProject")){//edit information
						projectDataBean.setProjectName(projectnametv.getText().toString()+"");
						projectDataBean.setNote (noteets.getText().toString()+"");
						dbBaseManger.saveOrUpdateProject(projectDataBean);
						EventBus.getDefault().post(new AddProjectEvent("updateProjects"));
						finish();
					}
				}
			}
			break;
		case R.id.photoImageView:
			// Type 2 is passed on to the full-size image viewer.
			showPhotoChooseDialog(EditInfoActivity.this, 2);
			break;
		default:
				break;
		}
	}
	
	
	
	/**
	 * select photo dialog
	 */
	public void showPhotoChooseDialog(final Context context, final int type) {
		// Camera and file items are always present; the full-size view item is added only when
		// digiMeasure is false.
		ActionSheetDialog dialog=new ActionSheetDialog(context)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.photo_dia_camera),R.color.sheetdialog_text_color,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Without CAMERA permission it requests it with code 2, and
						// onRequestPermissionsResult starts the capture once it is granted.
						if (!PermissionUtil.selfPermissionGranted(
								EditInfoActivity.this, "android.permission.CAMERA")) {
							PermissionUtil.requestActivityPermission(
									EditInfoActivity.this,new String[] { "android.permission.CAMERA" },
									2);
						}else{
							// takePhotos returns the target path before the camera result comes
							// back; onActivityResult later uses this stored path for camera
							// results.
							BmpSourcePath = BitmapUtil.takePhotos(context,SAVE_ILDM_PATH);
						}
					}
				}).addSheetItem(getString(R.string.photo_dia_file),R.color.sheetdialog_text_color,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						BitmapUtil.openPhotos(context);
					}
				});
		if(!digiMeasure){
			dialog.addSheetItem(getString(R.string.photo_dia_bigimg),R.color.sheetdialog_text_color,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// With no photo path yet, this item does nothing.
						if(BmpSourcePath != null && !BmpSourcePath.equals("") ){
							BitmapUtil.showBigImg(context,type, BmpSourcePath);
						}
					}
				});
		}
		dialog.show();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On denial it asks for the camera permission again while the system still shows the prompt.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				BmpSourcePath = BitmapUtil.takePhotos(this,SAVE_ILDM_PATH);
			} else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
				PermissionUtil.requestActivityPermission(this,
						new String[] { "android.permission.CAMERA" },
						2);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Creates the hidden picture folder if needed and gives the camera a file URI with a
	 * dot-prefixed, time-stamped .jpg name. It starts capture under CAMERA_TYPE and returns the
	 * path so a caller can load the file once the result arrives.
	 */
	private String startCameraCapture() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String ext = Environment.getExternalStorageDirectory().toString() + "/pmarlow/.picture/";
		String filename = "." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		File dir = new File(ext);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(ext, filename);
		String filepath = ext + filename;
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(cameraIntent, CAMERA_TYPE);
		return filepath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled picks leave the image and the bean unchanged.
		if (resultCode == -1) {
			photoType = requestCode;
			// The previous bitmap is recycled before a new image is shown, which frees its pixel
			// memory at once.
			if(showimage != null){
				if(!showimage.isRecycled())
					showimage.recycle();
			}
			// Album results carry a content URI that is turned into a file path; camera results
			// rely on the path stored when capture began.
			if (requestCode == ALBUM_TYPE) {
				BmpSourcePath = BitmapUtil.getRealPathFromURI(this, data.getData());
			}
			// This only updates the bean in memory; the database sees it when Done or the measure
			// button saves.
			projectDataBean.setImagePath(BmpSourcePath);
			resultImage(BmpSourcePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
}
