/*
 * Shows a guide screen whose back button opens a bundled PDF help file in an external viewer and
 * then closes the screen. On create, a background thread picks the PDF name from the "guidetype"
 * extra (1, 2 or 3) and copies that asset into app-private storage if it is not already there. The
 * thread and ProcessHelp both lock on the activity, so opening the file waits until the copy has
 * finished. getPdfFileIntent copies again if the file is still absent, then builds a VIEW intent
 * with a file URI and the PDF MIME type.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 帮助指南界面
 * 
 *
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private ImageView backButton;
	private String helpName;
	private int guideType = 0;	//帮助的类型 0未定义的帮助 1 ILDM 2IMM  3 IMIT
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		titleView = (TextView)findViewById(R.id.top_title);
		backButton = (ImageView)findViewById(R.id.top_leftbtn);
		titleView.setText(R.string.Guide);
		backButton.setBackground(getResources().getDrawable(R.drawable.button_back));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		guideType = getIntent().getIntExtra("guidetype", 0);
		new Thread(){
			public void run() {
				// Locks the activity so ProcessHelp, which is synchronized on the same object,
				// cannot read helpName or open the file while this copy is running.
				synchronized (GuideActivity.this) {
				try { 
					switch (guideType) {
					case 1:
						helpName  = "Meterbox_Help_ildm.pdf";
						break;
					case 2:
						helpName  = "Meterbox_Help_imm.pdf";
						break;
					case 3:
						helpName  = "Meterbox_Help_imit.pdf";
						break;
					default:
						break;
					}
					File dir = getFilesDir();
					File file = new File(dir.getPath() + "/" + helpName);
					// Copies only when the file is missing, so a copy left by an earlier launch is
					// reused.
					if(!file.exists()){
						getFileFromAssetFile(GuideActivity.this,helpName);
					}
				} catch (Exception e) {
				}
				}
			};
		}.start();
	}

	private synchronized void ProcessHelp(){
		File dir = this.getFilesDir();
		String path = dir.getPath() + "/" + helpName;
		try {
			// If no app can handle the PDF intent, startActivity throws; the catch logs it and
			// shows a toast instead.
			startActivity(getPdfFileIntent(this,path));
		} catch (Exception e) {
			Log.e("=============>", "打开HELP文件错误："+e.getMessage());
			Toast.makeText(this, "Unable to open the help file", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/***
	 * 生成打开PDF文件的Intent，文件不存在时先从Asset中复制
	 * @param context
	 * @param path
	 * @return
	 */
	public Intent getPdfFileIntent(Context context,String path) {  
		  
        // 设置Intent。  
        Intent intent = new Intent("android.intent.action.VIEW");  
          
        intent.addCategory("android.intent.category.DEFAULT");  
          
        // The new-task flag allows the intent to be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
          
        File file = new File (path);  
          
        if(!file.exists())
        	getFileFromAssetFile(context,file.getName());
          
        Uri uri = Uri.fromFile(file);  
          
        intent.setDataAndType(uri, "application/pdf");  
        return intent;  
	}
	
	public void getFileFromAssetFile(Context context, String fileName) {
		// Streams the asset into a same-named file in 1024-byte chunks; on any failure it closes
		// both streams and deletes the partial file.
		byte[] b = new byte[1024];
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = context.openFileOutput(fileName, 1);
			is = context.getAssets().open(fileName);
			while (true) {
				// read returns -1 at end of stream, otherwise the count actually read, and only
				// that many bytes are written.
				int len = is.read(b, 0, 1024);
				if (-1 == len) {
					break;
				}
				fos.write(b, 0, len);
			}
			is.close();
			fos.close();
			Thread.sleep(100);
		} catch (Exception e) {
			try { if (is != null) is.close(); } catch (Exception ignored) {}
			try { if (fos != null) fos.close(); } catch (Exception ignored) {}
			File dir = context.getFilesDir();
			File file = new File(dir.getPath() + "/" + fileName);
			if (file.exists()) {
				// Removing a truncated copy keeps the exists() checks from treating it as a
				// complete help file later.
				file.delete();
			}
			Log.e("=============>", "创建HELP文件错误："+e.getMessage());
		}
	}
	
	
	public void onClick(View v) {
			if(v.getId() == R.id.top_leftbtn){
				ProcessHelp();
				finish();
		}
	}
}
