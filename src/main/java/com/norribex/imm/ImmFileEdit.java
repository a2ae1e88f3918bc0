/*
 * Edits an existing file record: initIntent loads a FileDataBean by the "fileId" intent extra and
 * fills the name, note, date and photo views, and the save button or the save dialog writes name
 * and note back with update and posts an AddFileEvent. Photos come from an action sheet that opens
 * the camera (after a CAMERA permission request with code 2 when needed) or the album, and come
 * back through onActivityResult, which puts the new path on the bean and redisplays it.
 * BmpSourcePath and newpicture carry state between these steps, and onCreate must bind the views
 * and build SAVE_IMM_PATH before initIntent or any photo action runs.
 */
package com.norribex.imm;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;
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

public class ImmFileEdit extends FragmentActivity implements View.OnClickListener {
    protected TextView titleView;
    protected Button measurebtn;
    protected ImageView backbtn;
    protected ImageView photoImageView;
    protected Bitmap showimage;
    protected int widowsscreenWidth;
    protected static final int CAMERA_TYPE = 100;
    protected static final int ALBUM_TYPE = 200;
    /**
     * Path of the current photo: set from the stored record, by takePhotos when the camera is
     * opened, or from the album URI in onActivityResult; resultImage always displays this field.
     */
    protected String BmpSourcePath;
    protected int pageMode = 0;
    protected int photoType = 0;
    /**
     * Stays null until a new photo arrives in onActivityResult; the back button then treats it as
     * an unsaved change.
     */
    protected String newpicture = null;
    /**
     * Static, so all instances share it; every onCreate rebuilds it before the photo dialog or the
     * permission callback passes it to BitmapUtil.takePhotos.
     */
    protected static String SAVE_IMM_PATH = "";
    protected String fileName;
    protected String note;
    private EditText projectnametv;
    private EditText noteet;
    private TextView datetv;
    private String createTime;
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean digiMeasure;
    private boolean meggerMeasure;
    private DataBaseManger dbBaseManger;
    private FileDataBean fileDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.immfile_editinfo);
        // These string resources act as build flags compared against "true": digiMeasure hides the
        // enlarge item in the photo dialog, and meggerMeasure picks the back icon.
        String packname = this.getString(R.string.digimeasure);
        digiMeasure = packname.equals("true");
        String packmeggerName = this.getString(R.string.meggermeasure);
        meggerMeasure = packmeggerName.equals("true");

        SAVE_IMM_PATH = AppConfig.getAppName(ImmFileEdit.this) + "/" + ImmFileEdit.this.getString(R.string.multimeterpath) + "/image";
        dbBaseManger = DataBaseManger.getInstance();
        titleView = (TextView) findViewById(R.id.top_title);
        measurebtn = (Button) findViewById(R.id.measurebtn);
        backbtn = (ImageView) findViewById(R.id.top_leftbtn);
        photoImageView = (ImageView) this.findViewById(R.id.photoImageView);
        projectnametv = (EditText) findViewById(R.id.projectnametv);
        noteet = (EditText) findViewById(R.id.noteets);
        datetv = (TextView) findViewById(R.id.datetv);
        if (!meggerMeasure) {
            backbtn.setImageResource(R.drawable.button_back);
        } else {
            backbtn.setImageResource(R.drawable.imm_home_back);
        }
        backbtn.setVisibility(View.VISIBLE);

        backbtn.setOnClickListener(this);
        measurebtn.setOnClickListener(this);
        photoImageView.setOnClickListener(this);

        measurebtn.setText(R.string.updateproject);
        measurebtn.setTextSize(22);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widowsscreenWidth = dm.widthPixels;

        // Measures the image view with no size limits from a parent before any image is loaded
        // into it.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        photoImageView.measure(width, height);
        // initIntent runs last because it writes into the views bound above.
        initCamera();
        setTopTootl();
        initIntent();


    }

    private void initIntent() {
        // A missing extra reads as 0 and leaves fileDataBean and the fields unset; saveFile and
        // onActivityResult call into fileDataBean, so they need a positive fileId here.
        long fileId = getIntent().getLongExtra("fileId", 0);
        if (fileId > 0) {
            fileDataBean = dbBaseManger.getFileDataBean(fileId);
            note = fileDataBean.getNote();
            fileName = fileDataBean.getFileName();
            BmpSourcePath = fileDataBean.getImagePath();
            createTime = fileDataBean.getCreateTime();
            datetv.setText(createTime);
            titleView.setText(R.string.edit_file);
            noteet.setText(note);
            projectnametv.setText(fileName);
            // Only a non-empty stored path triggers loading; resultImage reads BmpSourcePath,
            // which was set from the record just above.
            if (fileDataBean.getImagePath() != null && !fileDataBean.getImagePath().equals("")) {
                photoImageView.setImageBitmap(showimage);
                resultImage(fileDataBean.getImagePath());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measurebtn:
                // Saves name and note before leaving; a new image path was already put on the bean
                // in onActivityResult, so update stores it as well.
                saveFile();
                onBackPressed();
                break;
            case R.id.top_leftbtn:
                // Compares the fields with the values loaded in initIntent; a changed name, a
                // changed note or a new photo opens the save prompt, otherwise the screen closes
                // at once.
                if (projectnametv != null && !projectnametv.getText().toString().equals(fileName)) {
                    isSaveFile();
                } else if (noteet != null && !noteet.getText().toString().equals(note)) {
                    isSaveFile();
                } else if (newpicture != null) {
                    isSaveFile();
                } else {
                    ImmFileEdit.this.onBackPressed();
                }
                break;
            case R.id.photoImageView:
                showPhotoChooseDialog(ImmFileEdit.this, 2);
                break;
        }


    }

    private void saveFile() {
        fileDataBean.setFileName(projectnametv.getText().toString());
        fileDataBean.setNote(noteet.getText().toString());
        // The event is posted only after update returns.
        fileDataBean.update(fileDataBean.getId());
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags unchanged.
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

    /**
     * 设置顶部标题栏
     */
    protected void setTopTootl() {
        // The translucent status flag exists from KITKAT on; the tint manager then colours the
        // status bar with project_top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.project_top);// 设置状态栏颜色
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode即所声明的权限获取码，在请求权限时传入
        if (requestCode == 2) {

            // Request code 2 matches the one used by the camera item and by the repeat request
            // below; on grant the camera opens at once and takePhotos returns the path that
            // onActivityResult later reads.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BmpSourcePath = BitmapUtil.takePhotos(
                        ImmFileEdit.this, SAVE_IMM_PATH);
            } else {
                // 没有获取到权限，重新请求
                // Asks again only while the system would still show the prompt; after a permanent
                // denial nothing is requested.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    String[] perms = {Manifest.permission.CAMERA};
                    PermissionUtil.requestActivityPermission(this, perms, 2);
                }
            }
        }
    }

    // 相机等弹出窗口
    public void showPhotoChooseDialog(final Context context, final int type) {

        // The camera and album items are always added; the camera item opens the camera directly
        // only when CAMERA is already granted, otherwise onRequestPermissionsResult continues the
        // flow.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.photo_dia_camera), R.color.sheetdialog_text_color,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                if (!PermissionUtil.selfPermissionGranted(ImmFileEdit.this, Manifest.permission.CAMERA)) {
                                    String[] perms = {Manifest.permission.CAMERA};
                                    PermissionUtil.requestActivityPermission(ImmFileEdit.this, perms, 2);
                                } else {
                                    BmpSourcePath = BitmapUtil.takePhotos(
                                            context, SAVE_IMM_PATH);
                                }

                            }

                        })
                .addSheetItem(getString(R.string.photo_dia_file), R.color.sheetdialog_text_color,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                BitmapUtil.openPhotos(context);
                            }
                        });

        if (!digiMeasure) {
            actionSheetDialog.addSheetItem(getString(R.string.photo_dia_bigimg), R.color.sheetdialog_text_color,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Enlarging does nothing while no photo path is set; type is passed
                            // through as the caller gave it (2 from onClick).
                            if (BmpSourcePath != null && !BmpSourcePath.equals("")) {

                                BitmapUtil.showBigImg(context, type, BmpSourcePath);

                            }

                        }
                    });
        }
        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing; the previous bitmap is recycled before a
        // new image replaces it.
        if (resultCode == Activity.RESULT_OK) {
            photoType = requestCode;
            if (showimage != null && !showimage.isRecycled()) {
                showimage.recycle();
            }
            // Only album results are turned from a URI into a path; for other results
            // BmpSourcePath still holds the path takePhotos returned when the camera was opened.
            if (requestCode == ALBUM_TYPE) {
                BmpSourcePath = BitmapUtil.getRealPathFromURI(ImmFileEdit.this, data.getData());

            }
            // A null path, e.g. a URI that gave no path, leaves the bean, newpicture and the
            // display unchanged.
            if (BmpSourcePath != null) {
                fileDataBean.setImagePath(BmpSourcePath);
                newpicture = BmpSourcePath;
                resultImage(BmpSourcePath);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 判断相机和sd卡是否可用
     */
    protected void initCamera() {
        // Both checks run; each failing one shows its own dialog whose button finishes the
        // activity, so without camera and storage two dialogs appear.
        if (!this.checkCameraHardware(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.caution))
                    .setMessage(getResources().getString(R.string.notcamera))
                    .setPositiveButton(getResources().getString(R.string.certain),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    ImmFileEdit.this.finish();
                                }
                            }).show();
        }
        if (!this.checkSDCard(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.caution))
                    .setMessage(getResources().getString(R.string.SDnotFound))
                    .setPositiveButton(getResources().getString(R.string.certain),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    ImmFileEdit.this.finish();
                                }
                            }).show();
        }
    }

    /*
     * 判断是否有相机
     */
    protected boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA reports a back-facing camera.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 判断是否有sd卡
     */
    protected boolean checkSDCard(Context context) {
        String sdCardStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount and every other state return false.
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The argument only chooses the branch; the image loaded is the BmpSourcePath field, so
     * callers set that field first, while an empty argument shows the placeholder drawable scaled
     * to fit.
     */
    protected void resultImage(String newpicture2) {
        if (newpicture2 != null && !newpicture2.equals("")) {
            // 加载图片
            photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LoadLocalImageUtil.getInstance().displayImage(2, BmpSourcePath,
                    photoImageView);
        } else {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, photoImageView);
            photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    private void isSaveFile() {
        // The positive button leaves without saving, the neutral button saves name and note (and
        // any new image path already on the bean) and then leaves, and dismissing the dialog keeps
        // the screen open.
        String msg = this.getResources().getString(R.string.EditBitmap_saveimage);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setPositiveButton(
                this.getResources().getString(R.string.Camera_retake),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ImmFileEdit.this.onBackPressed();

                    }
                });
        builder.setNeutralButton(
                this.getResources().getString(R.string.updateproject),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveFile();
                        onBackPressed();
                    }
                });
        builder.show();

    }

}
