/*
 * Screen that displays one saved battery test record. onCreate wires the toolbar buttons; when the
 * screen is started with intent type FileHistory and a fileId extra, it loads the file entry and
 * its stored power rows from the database singleton and fills the result fields from the first
 * row. Toolbar clicks go back, open the share sheet, or start the edit or history list screens
 * with the same fileId. The share sheet is closed on the next onResume after it was opened.
 */
package com.norribex.bt130;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.database.DT130PowerDataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.irt.IrtFileEdit;
import com.norribex.irt.IrtHistoryFileList;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;

import java.util.List;

public class DT130HistoryFile extends Activity  implements View.OnClickListener {
	private TextView std_value;
    private TextView r_value;
    private TextView cca_value;
    private TextView vol_value;
    private TextView soh_value;
    private TextView soc_value;
    private TextView cca;
    private TextView batterytest_statue;
	private ImageView backbtn;
	private ImageView sharebtn;
	private ImageView editbtn;
	private ImageView listbtn;
	/**
	 * Stays 0 unless the intent passes a fileId; -1 from getLongExtra means the extra was missing.
	 */
	private long fileId;
	private ShareUtil shareUtil;
	private FileDataBean fileDataBean;
	 protected MainAlgorith algorith = new MainAlgorith();
	 protected  TextView pointTime,
		sampleSize,
		totalYear,
		totalTime;

	    protected  List<DT130PowerDataBean> valueBears;
		private int index = -1;
	    protected final int DATA_ZERO = 0;
	    protected final int DATA_SHOW_ONE = 1;
	    protected final int DATA_SHOW_TWO = 2;
	    protected final int DATA_SHOW_THREE = 3;
		
		protected TextView titleView ;
		protected  LinearLayout 
		mainLinear,
		moreLinear1,
		moreLinear2;
		protected LinearLayout dialog;
		protected TextView 
		mainValueTV,
		mainUnitTV,
		funTV,
		moreUnitTV,
		moreValueTV,
		moreValuetTV2,
		moreUnitTV2;
	    protected ImageView mainUnitImage;
		private DataBaseManger dbManager;
		private View line;
		private int currentIndex;
		private int currentTotalHeight;
		private int currentTotalWidth;
		private int dialogHeight;
		private int dialogWidth;
		private ImageView initbtns;
		private boolean isFirst = true;
		
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dt130_historyfile);
	        shareUtil = ShareUtil.getInstance();
	        dbManager = DataBaseManger.getInstance();
	        initView();
			// The type must equal the literal FileHistory. Any other launch leaves fileDataBean
			// and valueBears null, so showPowerDataBean is never called and the result fields keep
			// their layout text.
			if(getIntent()!=null&&getIntent().getType()!=null&&getIntent().getType().equals("FileHistory")){
				fileId = getIntent().getLongExtra("fileId", -1);
				if(fileId!=-1){
				fileDataBean = dbManager.getFileDataBean(fileId);
				// Rows are looked up by the file id turned into a string, and initbtns is hidden
				// only on this path.
				valueBears = dbManager.getDT130PowerDataBean(""+fileDataBean.getId());
				initbtns.setVisibility(View.INVISIBLE);
				}
			}
		    // These lookups run before showPowerDataBean, which writes into them. initView has to
		    // run before the branch above because that branch uses initbtns.
		    std_value =(TextView) findViewById(R.id.std_value);
	        r_value =(TextView) findViewById(R.id.r_value);
	        cca_value =(TextView) findViewById(R.id.cca_value);
	        vol_value =(TextView) findViewById(R.id.vol_value);
	        soh_value =(TextView) findViewById(R.id.soh_value);
	        soc_value =(TextView) findViewById(R.id.soc_value);
	        cca =(TextView) findViewById(R.id.cca);
	        
	        batterytest_statue =(TextView) findViewById(R.id.batterytest_statue);
	        if(valueBears!=null&&valueBears.size()>0){
	        	showPowerDataBean(valueBears);
	        }
			titleView.setText(R.string.recordedfile);
			 line = findViewById(R.id.id_line);
			
	    }
	    /**
	     * Reads only the first row. SOH, CCA and resistance take their first unit field, while
	     * SOC, standard value and voltage take their second. DataFun2 labels the rating and
	     * DataFun1 becomes the status text, and values and units are joined without a space.
	     */
	    protected void showPowerDataBean(List<DT130PowerDataBean> multiFilterDataBeen) {
			soh_value.setText(multiFilterDataBeen.get(0).getDataSoh_show()+multiFilterDataBeen.get(0).getDataSohUnit1());
			cca_value.setText(multiFilterDataBeen.get(0).getDataCca_show()+multiFilterDataBeen.get(0).getDataCcaUnit1());
			soc_value.setText(multiFilterDataBeen.get(0).getDataSoc_show()+multiFilterDataBeen.get(0).getDataSocUnit2());
			cca.setText(multiFilterDataBeen.get(0).getDataFun2());
			// JIS records are recognised by comparing the stored label with PowerTestJIS's
			// ValueStr; the standard value is then converted and shown with no unit, as in the
			// live view.
			if(multiFilterDataBeen.get(0).getDataFun2().equals(Enum_FunMark.PowerTestJIS.ValueStr())){
				std_value.setText(BT130JIEShowUtil.getInstance().jieDataConversion(multiFilterDataBeen.get(0).getDataStd_show()));
			}else{
				std_value.setText(multiFilterDataBeen.get(0).getDataStd_show()+multiFilterDataBeen.get(0).getDataStdUnit2());
			}

			r_value.setText(multiFilterDataBeen.get(0).getDataR_show()+multiFilterDataBeen.get(0).getDataRUnit1());
			vol_value.setText(multiFilterDataBeen.get(0).getDataVol_show()+multiFilterDataBeen.get(0).getDataVolUnit2());
			batterytest_statue.setText(multiFilterDataBeen.get(0).getDataFun1());
		}
	    private void initView() {
			backbtn = (ImageView) findViewById(R.id.backbtn);
			sharebtn= (ImageView) findViewById(R.id.sharebtn);
			editbtn = (ImageView) findViewById(R.id.editbtns);
			listbtn = (ImageView) findViewById(R.id.listbtns);
			initbtns=(ImageView) findViewById(R.id.initbtns);
			initbtns.setOnClickListener(this);
			backbtn.setVisibility(View.VISIBLE);
			sharebtn.setVisibility(View.INVISIBLE);

			backbtn.setOnClickListener(this);
			sharebtn.setOnClickListener(this);
			editbtn.setOnClickListener(this);
			listbtn.setOnClickListener(this);
			dialog = (LinearLayout) findViewById(R.id.id_dialog);
			pointTime = (TextView) findViewById(R.id.id_chart_time);
			sampleSize = (TextView) findViewById(R.id.id_chart_sample);
			totalYear = (TextView) findViewById(R.id.id_chart_record_year);
			totalTime = (TextView) findViewById(R.id.id_chart_record_hour);
			mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
			moreLinear1 = (LinearLayout) findViewById(R.id.moreLinear);
			moreLinear2 = (LinearLayout) findViewById(R.id.moreLinear2);
			
			mainValueTV = (TextView) findViewById(R.id.mainValueTV);
			mainUnitTV = (TextView) findViewById(R.id.mainUnitTV);
			mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
			funTV = (TextView) findViewById(R.id.funTV);
			
			moreUnitTV = (TextView) findViewById(R.id.moreUnitTV);
			moreValueTV = (TextView) findViewById(R.id.moreValueTV);
			moreValuetTV2 = (TextView) findViewById(R.id.morevalueTV2);
			moreUnitTV2 = (TextView) findViewById(R.id.moreunitTV2);
			
			titleView = (TextView) findViewById(R.id.recordtitle);
			
		}
		public void onWindowFocusChanged(boolean hasFocus){
			super.onWindowFocusChanged(hasFocus);
			
		}
	    /**
		 * 将 dp 转成 px 单位的
		 * 
		 */
		public int dpTopx(int num) {
			// applyDimension multiplies by the screen density and the cast drops the fraction: 3
			// dp at density 1.5 gives 4.5, which returns 4.
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, num, this.getResources().getDisplayMetrics());
		}

	    @Override
		public void onClick(View v) {
			// One intent is built on each click but is started only for the edit and list buttons;
			// a click on initbtns falls to the default branch and does nothing.
			Intent it =new Intent();
			boolean isStart = false;
			switch (v.getId()) {
			case R.id.backbtn:
				onBackPressed();
				break;
			case R.id.sharebtn:
				iMMShare();
				break;
			case R.id.editbtns:
				isStart = true;
				break;
			case R.id.listbtns:
				isStart = true;
				break;
			default:
				break;
			}
			if (isStart) {
				// The fileId extra is added only for a loaded record with a positive id, so the
				// next screen gets no extra when this one was opened without a record.
				if(this.fileDataBean != null&&this.fileDataBean.getId()>0){
					it.putExtra("fileId",this.fileDataBean.getId());
		        }
				if(v.getId() == R.id.editbtns){
					it.setClass(this, IrtFileEdit.class);
				}else{
					it.setClass(this, IrtHistoryFileList.class);
				}
			
				startActivity(it);
			}
		}

	    ActionSheetDialog.OnSheetItemClickListener csvListener =new ActionSheetDialog.OnSheetItemClickListener() {
	    	
	    	@Override
	    	public void onClick(int which) {
	    		if(shareUtil!=null){
	    		shareUtil.exportToLocalCSV();
	    		}
	    	}
	    };
	    ActionSheetDialog.OnSheetItemClickListener emailListener =new ActionSheetDialog.OnSheetItemClickListener() {
	    	
	    	@Override
	    	public void onClick(int which) {
	    		if(shareUtil!=null){
	    			shareUtil.emailPhotos();
	    		}
	    	}
	    };
	     	ActionSheetDialog.OnSheetItemClickListener albumsListener =new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				if(shareUtil!=null){
					shareUtil.saveToPhotoBox();
					}
			}
		};
		/**
		 * flagClose is set before the sheet is shown so the next onResume closes it. The two
		 * labels and two listeners are paired by position, email first and CSV second, and the
		 * record is handed to the share helper before showShare.
		 */
		private void iMMShare() {
			flagClose = true;
			shareUtil.initShare(this);
			shareUtil.addSheetItems(new String[] {
					getResources().getString(R.string.share_email),getResources().getString(R.string.share_csv),
					 }, new ActionSheetDialog.OnSheetItemClickListener[] {
							emailListener,csvListener,
					 });
			shareUtil.setFileDataBean(fileDataBean);
			shareUtil.showShare();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		private boolean flagClose = false;
		@Override
		protected void onResume() {
			super.onResume();
			if(flagClose){
				flagClose = false;
				if(shareUtil!=null){
					shareUtil.closeShare();
				}
			}
		}
}
