package com.norribex.meter.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.supermeterbox.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Photo helpers of the edit and ILDM screens: camera (request code 100), album (request code
 * 200), full-screen view, decoding, and the ImageLoader options for local images.
 */
public class BitmapUtil {
    public static final int CAMERA_REQUEST = 100;
    public static final int ALBUM_REQUEST = 200;
    public static String SAVE_SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * Starts the camera writing to a new JPEG in dir (a folder relative to the app's external files
     * folder) and returns that file's path; the activity's onActivityResult gets request code 100.
     */
    public static String takePhotos(Context context, String dir) {
        File folder = new File(ContextCompat.getExternalFilesDirs(context, null)[0], dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, CAMERA_REQUEST);
        return file.getPath();
    }

    /** Opens the album to pick a picture; the activity's onActivityResult gets request code 200. */
    public static void openPhotos(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, ALBUM_REQUEST);
    }

    /** The file path of a picture the album returned, or null when it has none. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /** The picture at path decoded near width pixels and turned upright (StaticClass.getBitpMap). */
    public static Bitmap getBitpMap(Context context, String path, int width) {
        return StaticClass.getBitpMap(context, path, width);
    }

    /**
     * Shows the picture full screen; a tap closes it. type is LoadLocalImageUtil's source code
     * (2: a file path).
     */
    public static void showBigImg(Context context, int type, String path) {
        final Dialog dialog = new Dialog(context, R.style.myDialogfull);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.black));
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LoadLocalImageUtil.getInstance().displayImage(type, path, imageView);
        dialog.show();
    }

    public static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.file_lost)
                .showImageForEmptyUri(R.drawable.file_lost)
                .showImageOnFail(R.drawable.file_lost)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getRoundImageOptions() {
        return new DisplayImageOptions.Builder()
                .cloneFrom(getImageOptions())
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }
}
