/*
 * Shows the stored screenshots of one measurement file in a swipeable Gallery, with a row of
 * radio-button dots beneath it. onCreate reads the file id from the launching Intent and loads the
 * file record and its image list through the shared database manager. It then builds one dot per
 * image, and the gallery's selection listener keeps the checked dot in step with the visible
 * image. The share button hands the images and the file record to the shared ShareUtil and sets
 * flagClose, so onResume closes the share UI once the activity returns to the foreground. The list
 * and edit buttons open other screens for the same file id, but only when that id is positive.
 */
package com.norribex.imm;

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

public class ImmHistoryImage extends Activity implements View.OnClickListener{

	protected int widowsscreenWidth;
	protected ImageView imageView;
	private Gallery gallery ;
    private RadioGroup gallery_points;
    private RadioButton[] gallery_point ;
	private List<ImmImageBear> immImageBear;
	private FileDataBean fileDataBean;
	private DataBaseManger dbManager;
	/**
	 * Set when the share sheet is opened and cleared in onResume right before closeShare, so each
	 * share is closed at most once.
	 */
	private boolean flagClose = false;
	/**
	 * Stays 0 when no id was passed, and 0 disables the list and edit navigation in onClick.
	 */
	private long fileId = 0;
	
	/**分享按钮*/
	private ImageView sharebtn;
	/**返回按钮*/
	private ImageView backbtn;
	/**标题*/
	private TextView titleView;
	/**编辑*/
	private ImageView editbtn;
	private ImageView listbtn;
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
		
		fileId = getIntent().getLongExtra("fileId", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Raw pixel width of the default display, for example 1080 on a 1080-pixel-wide screen,
		// passed to the gallery adapter.
		widowsscreenWidth = dm.widthPixels;
		
		fileDataBean = dbManager.getFileDataBean(fileId);
		// The image query takes the id as a decimal string, so id 42 is passed as "42".
		immImageBear = dbManager.getldImmImageBeans(fileId+"");
		
		gallery = (Gallery) findViewById(R.id.focusGallerys);
		FocusImageAdapter adapter = new FocusImageAdapter(this, immImageBear ,widowsscreenWidth);
		gallery.setAdapter(adapter);
		
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroups);
		// Holds one dot per image. Each dot's array index is also its view id, which is what lets
		// RadioGroup.check in the selection listener find it.
		gallery_point = new RadioButton[immImageBear.size()];
        for (int i = 0; i < gallery_point.length; i++) {
        	gallery_point[i] = new RadioButton(this);
        	gallery_point[i].setId(i);
        	gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
        	// The size is in raw pixels, not dp. The negative left margin pulls each dot 10 pixels
        	// over its neighbour.
        	RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(60, 42);//定义底部标签图片大小和位置  
        	params.setMargins(-10, 0, 0, 0);//设置间距  
        	gallery_point[i].setLayoutParams(params);
        	gallery_point[i].setClickable(true);//这里一定要设为true 如果为false就不能点击了
        	gallery_points.addView(gallery_point[i]);
        }
     // 设置Gallery的事件监听器
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position is reduced modulo the dot count before lookup, so position 7 with 5
                // images checks dot 2.
                gallery_points.check(gallery_point[position % gallery_point.length]
                        .getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}

    
    /**
     * flagClose is raised first so onResume knows to close the share UI. The single label is
     * paired by array index with emailListener, and the images and file record are set before
     * showShare so the share actions have data to work on.
     */
    private void iMMShare(){
    	flagClose = true;
    	shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[]{
				getResources().getString(R.string.share_email)
		}, new ActionSheetDialog.OnSheetItemClickListener[]{
			emailListener
		});
		shareUtil.setImmImageBears(immImageBear);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
    }
    
    
    @Override
	public void onClick(View v) {
    	// Built for every click but only filled and started by the list and edit branches.
    	Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backbtn://返回上级目录
			onBackPressed();
			break;
		case R.id.sharebtn:
			iMMShare();
			break;
		case R.id.listbtnss:
			if(fileId > 0){
				intent.putExtra("fileId", fileId);
	    		intent.setClass(this, ImmHistoryImageList.class);
	    		startActivity(intent);
			}
			break;
		case R.id.editbtnss:
			if(fileId > 0){
				intent.putExtra("fileId", fileId);
				intent.setClass(this, ImmFileEdit.class);
				startActivity(intent);
			}
			break;
		}
	}
    
    /**
     * Each sheet callback checks shareUtil for null and then delegates a single export action to
     * it.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil!=null){
				shareUtil.exportToCSV();
			}
		}
	};
    
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil!=null){
				shareUtil.emailPhotos();
			}
		}
	};
	
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil!=null){
				shareUtil.saveToPhotoBox();
			}
		}
	};
    
	@Override
	protected void onResume() {
		super.onResume();
		// Runs when the activity comes back after a share, for example after an email app returns.
		if(flagClose){
			flagClose = false;
			if(shareUtil!=null){
				shareUtil.closeShare();
			}
		}
	}
	
	final Handler handler = new Handler() {
		  public void handleMessage(Message msg){
			  // simulated leftward swipe that advances the gallery
			  MotionEvent c=MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);
			  MotionEvent b=MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN, 300.0f, 238.00003f, 0);
              // The down event is at x=300 and the up event near x=89, so the motion runs right to
              // left, matching the negative x velocity of -800. Both events carry the same
              // timestamp.
              gallery.onFling(b, c,-800, 0);
			  super.handleMessage(msg);
	        }
	    };
}
