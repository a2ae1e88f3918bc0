/*
 * Lists the readings of one measurement file with swipe-to-delete, and offers share, edit and list
 * actions. Readings are loaded in onCreate only when the Intent type is "FileHistory" and a fileId
 * extra is present; otherwise the list stays empty. initView hands the same immValueBeans object
 * to the adapter, so a delete removes the item from that list, notifies the adapter and removes
 * the record from the database. Share puts email and CSV entries on the shared ShareUtil along
 * with the readings and file record.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

public class ImmMeasureFile extends Activity implements View.OnClickListener{

	private ImageView backbtn;
	private ImageView sharebtn;
	private ImageView editbtn;
	private ImageView listbtn;
	private ShareUtil shareUtil;
	private SwipeMenuListView mListView;
	private ImmMeasureAdapter adapter;
	/**
	 * Starts empty so the adapter always gets a list, even when nothing is loaded.
	 */
	private List<ImmValueBear> immValueBeans = new ArrayList<ImmValueBear>();
	private FileDataBean fileDataBean;
	private long fileId;
	private DataBaseManger dbManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurefile);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		if(getIntent()!=null){
			if(getIntent().getType()!=null && getIntent().getType().equals("FileHistory")){
				// -1 marks a missing extra, and loading is skipped in that case.
				fileId = getIntent().getLongExtra("fileId", -1);
				if(fileId!=-1){
					fileDataBean = dbManager.getFileDataBean(fileId);
					long Fid = fileDataBean.getId();
					// Readings are queried by the record's own id as a decimal string.
					immValueBeans = dbManager.getldImmValueBeans(Fid+"");
				}
			}
		}
		// Must come after loading, because the adapter is built from whatever list immValueBeans
		// points to at this moment.
		initView();
	}
	
	
	private void initView() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);
		editbtn = (ImageView) findViewById(R.id.editbtns);
		listbtn = (ImageView) findViewById(R.id.listbtns);
		listbtn.setVisibility(View.INVISIBLE);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		
		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widowsscreenWidth = dm.widthPixels;
		
		
		mListView = (SwipeMenuListView) findViewById(R.id.flieListView);

		adapter = new ImmMeasureAdapter(this, immValueBeans,widowsscreenWidth);
		
		mListView.setAdapter(adapter);
		
		//删除菜单项
		// create a menu creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Captured before removal so the same record can still be deleted from the
				// database afterwards.
				ImmValueBear item = immValueBeans.get(position);
				switch (index) {
				case 0:
					// delete
					immValueBeans.remove(position);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					if(dbManager!=null)
						dbManager.deleteImmValueBear(item);
					
					mListView.closeMenu();
					break;
				}
				return false;
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}
	
	/**
	 * Scales dp by the display density and truncates, so 90 dp at density 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	
	@Override
	public void onClick(View v) {
		// 0 means no navigation. Back and share finish their work inside the switch.
		int what = 0;
		switch (v.getId()) {
		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.sharebtn:
			iMMMeasureShare();
			break;
		case R.id.editbtns:
			what = 1;
			break;
		case R.id.listbtns:
			what = 2;
			break;
		default:
			break;
		}
		if(what>0){
			Intent intent = new Intent();
			// The fileId extra is added only when a record with a positive id was loaded;
			// otherwise the target screen starts without it.
			if(fileDataBean!=null && fileDataBean.getId()>0){
				intent.putExtra("fileId", fileDataBean.getId());
			}
			//序号1：编辑，序号2：列表
			if(what == 1){
				intent.setClass(this, ImmFileEdit.class);
			}else{
				intent.setClass(this, ImmHistoryFileList.class);
			}
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Labels and listeners are paired by array index, so email goes to emailListener and CSV to
	 * csvListener. The readings and file record are set before showShare so either action has data
	 * to work on.
	 */
	private void iMMMeasureShare(){
    	shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[]{
				getResources().getString(R.string.share_email),
				getResources().getString(R.string.share_csv)
		}, new ActionSheetDialog.OnSheetItemClickListener[]{
			emailListener,
			csvListener
		});
		shareUtil.setImmValueBear(immValueBeans);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
    }
	
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil!=null){
				shareUtil.emailPhotos();
			}
		}
	};
	
	/**
	 * Exports the readings set in iMMMeasureShare to a local CSV.
	 */
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil!=null){
				shareUtil.exportToLocalCSV();
			}
		}
	};
	
}
