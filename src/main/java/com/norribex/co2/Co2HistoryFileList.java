/*
 * Shows the stored readings of one recorded file as a list with a summary header of count,
 * sampling rate, recording span, and max, min and average. The file id arrives in the launching
 * Intent; initIntent looks up the file record and starts ReadValueBearsAsyncTask, which loads the
 * readings off the UI thread and then fills the header and rebinds the list on the UI thread. The
 * Intent flags dt388log and dt389log switch the header layout, the labels and the date format used
 * for timestamps. The share button opens an action sheet through the shared ShareUtil, and
 * onResume closes that sheet when the user comes back. The edit button opens Co2FileEdit for the
 * same file.
 */
package com.norribex.co2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.adapter.Co2HistoryFileApater;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

public class Co2HistoryFileList extends Activity implements View.OnClickListener{
	private Co2HistoryFileApater adapter;
	private SwipeMenuListView mListView;
	private TextView recordtimetv,unit2;
	/**
	 * Starts as an empty list for the first adapter; doInBackground then assigns a whole new list,
	 * so the adapter must be rebuilt afterwards rather than notified.
	 */
	protected List<Co2DataBean> valueBears = new ArrayList<Co2DataBean>();
	private TextView numtv,maxtv,mintv,avgtv;
	private TextView unit;
	private TextView sample_time;
	private ImageView backbtn,sharebtn,editbtns;
	private FileTool tools;
	private DataBaseManger dbBaseManger;
	private FileDataBean fileDataBean;
	private TextView titleView;
	private LinearLayout linear_samplerate;
	private RelativeLayout relative_bottom;
	private ProgressBar horizontalProgressView;
	/**
	 * Filled as a side effect of maxValue together with minString, so both hold a blank until
	 * maxValue has run.
	 */
	private String avgString= " ";
	private String minString= " ";
	/**
	 * Passed to tools.getDateFormat for the timestamps appended to the max and min strings;
	 * becomes 2 when the dt389log flag is set.
	 */
	private int formatType=4;
	/**
	 * Passed to the adapter; set to true in onPostExecute when the first reading has a non-empty
	 * second unit, and never reset to false.
	 */
	private boolean bo=false;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylist);
		tools = new FileTool(this);
		dbBaseManger = DataBaseManger.getInstance();
		shareUtil = ShareUtil.getInstance();
		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		horizontalProgressView=(ProgressBar) findViewById(R.id.horizontalProgressView);
		numtv = (TextView) findViewById(R.id.numtv);
		maxtv = (TextView) findViewById(R.id.maxtv);
		mintv = (TextView) findViewById(R.id.mintv);
		avgtv = (TextView) findViewById(R.id.avgtv);
		unit  = (TextView) findViewById(R.id.unit);
		unit2 = (TextView) findViewById(R.id.unit2);
		sample_time=(TextView) findViewById(R.id.sample_time);
		mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
		recordtimetv = (TextView) findViewById(R.id.timetv);
		backbtn.setOnClickListener(this);
		backbtn.setVisibility(View.VISIBLE);
		
		sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);
		linear_samplerate=(LinearLayout) findViewById(R.id.linear_samplerate);
		relative_bottom=(RelativeLayout) findViewById(R.id.relative_bottom);
		
		editbtns=(ImageView) findViewById(R.id.editbtns);
		editbtns.setOnClickListener(this); 
		
		sharebtn.setOnClickListener(this); 
		
		
		// Runs before the adapter is created, so the task may already be queued; the adapter built
		// here wraps the empty starting list and is replaced once loading finishes.
		initIntent();
		
		adapter = new Co2HistoryFileApater(this, valueBears,bo);
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
	}
	private void readValueBears(long fileId){
		ReadValueBearsAsyncTask readValueBearsAsyncTask = new ReadValueBearsAsyncTask(fileId);
		readValueBearsAsyncTask.execute();
	}
	private void initIntent() {
		Intent intent = getIntent();
		// A missing extra gives 0, which skips the lookup below: no readings load, the list stays
		// empty and the progress bar is never shown.
		long id = intent.getLongExtra("fileId", 0);
		if (intent.getBooleanExtra("dt388log", false)) {
			sample_time.setText(R.string.sample_data_value);
			linear_samplerate.setVisibility(View.GONE);
			relative_bottom.setVisibility(View.VISIBLE);
			editbtns.setVisibility(View.VISIBLE);
			sharebtn.setVisibility(View.VISIBLE);
			sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
		}
		// Checked on its own after the dt388log block, so if both flags are set these settings win
		// for the shared views.
		if(getIntent().getBooleanExtra("dt389log", false)){
			sample_time.setText(R.string.show_datetime);
			sample_time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
			linear_samplerate.setVisibility(View.GONE);
			relative_bottom.setVisibility(View.VISIBLE);
			editbtns.setVisibility(View.VISIBLE);
			sharebtn.setVisibility(View.VISIBLE);
			sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
			unit2.setVisibility(View.VISIBLE);
			unit2.setText(R.string.unit);
			formatType = 2;
		}
		
		if (id > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(id);
			String fileName = fileDataBean.getFileName();
			titleView.setText(fileName);
			
			// The record's own id is used for the load rather than the extra, and a non-positive
			// id skips loading.
			long recordId = fileDataBean.getId();
			if (recordId > 0) {
				readValueBears(recordId);
			}
		}
	}
	
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		
		@Override
		public void onClick(int which) {
			if(shareUtil!=null){
				shareUtil.exportToLocalCSV();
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
	
	/**
	 * onPreExecute shows the progress bar, doInBackground replaces valueBears from the database,
	 * and onPostExecute reads that list on the UI thread to fill the views.
	 */
	private class ReadValueBearsAsyncTask extends AsyncTask<Void, Integer, Void>{
		private long id;
		public ReadValueBearsAsyncTask(long id) {
			super();
			this.id = id;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no readings only the progress bar is hidden; the header and the adapter stay as
			// they were.
			if (valueBears!=null&&valueBears.size()>0) {
				// The unit label joins the first reading's unit and function strings; all readings
				// are labelled from the first one.
				String unission = valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
				if (valueBears.get(0).getDataUnit2()!=null&&valueBears.get(0).getDataFun2()!=null) {
					String unission2=valueBears.get(0).getDataUnit2() + valueBears.get(0).getDataFun2();
					unit2.setText(getString(R.string.sample_data_value)+"\n("+unission2+")");
				}else{
					unit2.setText(getString(R.string.sample_data_value)+"\n");
				}
				// dt388log also replaces the title with the recorded-file string, overriding the
				// file name set in initIntent.
				if (getIntent().getBooleanExtra("dt388log", false)) {
					unit.setText(R.string.unit);
					titleView.setText(R.string.recordedfile);
					sample_time.setText(R.string.sample_data_value);
					linear_samplerate.setVisibility(View.GONE);
					relative_bottom.setVisibility(View.VISIBLE);
					editbtns.setVisibility(View.VISIBLE);
					sharebtn.setVisibility(View.VISIBLE);
					sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
				}else {
					unit.setText(getString(R.string.sample_data_value) +"\n"+ "(" + unission + ")");
				}
				if (valueBears!=null&&valueBears.size()>0) {
					// The second column is shown only when the first reading's second unit is
					// non-null and non-empty.
					if (null!=valueBears.get(0).getDataUnit2()&&valueBears.get(0).getDataUnit2().length()>0) {
						bo = true;
						unit2.setVisibility(View.VISIBLE);
					}else{
						unit2.setVisibility(View.GONE);
					}
				}
				// Runs after the unit2 visibility choice above, so dt389log always ends with unit2
				// visible and showing the plain unit string.
				if (getIntent().getBooleanExtra("dt389log", false)) {
					unit2.setVisibility(View.VISIBLE);
					unit2.setText(R.string.unit);
					formatType = 2;
				}
				
				if (valueBears!=null&&valueBears.size()>0) {
					
					// maxValue must run before the next two lines because it is what sets
					// minString and avgString; Java runs these statements in order.
					maxtv.setText(getString(R.string.Max)+" "+maxValue(formatType));
					mintv.setText(getString(R.string.Min)+" "+minString);
					avgtv.setText(getString(R.string.Avg)+" "+avgString);
					// The configured sampling rate is divided by 1000 before the "s" suffix is
					// added.
					numtv.setText(getString(R.string.data_num)+"   "+valueBears.size()+"      "+getString(R.string.sampleRate)+":"+MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()/1000+"s");
					// maxValue re-sorts the list by dateTime before returning, so index 0 and the
					// last index here are the earliest and latest readings.
					String timeInterval = tools.getDateFormat(valueBears.get(0).getDateTime(),3);
					String timeFormat0 = tools.getDateFormat(valueBears.get(0).getDateTime(),2);
					String timeFormat1 = tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(),2);
					recordtimetv.setText(getString(R.string.Recording_Time) + "  " + timeInterval + "  " +timeFormat0+"~"+timeFormat1);
				}
				// Rebuilt because valueBears now refers to the newly loaded list and bo may have
				// changed.
				adapter = new Co2HistoryFileApater(Co2HistoryFileList.this, valueBears,bo);
				mListView.setAdapter(adapter);
				mListView.setDividerHeight(0);
			}
			horizontalProgressView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The id is passed to the query as a string.
			valueBears = dbBaseManger.getCo2DataBean(id+"");
			return null;
		}

		@Override
		protected void onPreExecute() {
			horizontalProgressView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		};
	}
	
	/**
	 * Sorts the list by dataValue1, takes the first and last entries as the minimum and maximum,
	 * and rounds each to 4 decimals, e.g. 12.345678 becomes round(123456.78) = 123457, then
	 * 12.3457. Min and max cover all readings, but the average skips readings flagged isOL1. Each
	 * string gets the first reading's unit and function, and min and max also get the timestamp of
	 * the reading they came from. The list is sorted by dateTime again before returning, and
	 * callers rely on that order.
	 */
	private String maxValue(int formatType){
		String maxValue;
		String temp;
		SortListUtil.sort(valueBears,"dataValue1");
		float minVlaue = valueBears.get(0).getDataValue1();
		float maxValues = valueBears.get(valueBears.size()-1).getDataValue1();
		minVlaue = (float)(Math.round(minVlaue*10000)/10000.0);
		maxValues = (float)(Math.round(maxValues*10000)/10000.0);
		float total = 0;
		int counted = 0;
		for(int i=0;i<valueBears.size();i++){
			if(!valueBears.get(i).isOL1()){
				total +=valueBears.get(i).getDataValue1();
				counted++;
			}
		}
		
		// Magnitudes below 0.001 are formatted with StringFormatUtil.floatToString at 4 digits;
		// larger ones use plain float-to-string concatenation.
		if (Math.abs(maxValues)<0.001) {
			maxValue = (StringFormatUtil.floatToString(maxValues,4) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()+"  "
					+tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(),formatType));
		} else {
			maxValue = maxValues + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()+"  "
					+tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(),formatType);
		}
		if  (Math.abs(minVlaue)<0.001){
			minString =StringFormatUtil.floatToString(minVlaue,4) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()+"  "
					+tools.getDateFormat(valueBears.get(0).getDateTime(),formatType);
		}else{
			minString = minVlaue + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()+"  "
					+tools.getDateFormat(valueBears.get(0).getDateTime(),formatType);
		}
		// When every reading is flagged, counted is 0, the divisor becomes 1 and the average is 0
		// instead of a division by zero.
		int length = Math.max(counted, 1);
		float avg = total/(length*1.0f);
		float  avgVlaue = (float)(Math.round(avg*10000)/10000.0);
		if (Math.abs(avgVlaue)<0.001) {
			avgString = StringFormatUtil.floatToString(avgVlaue,4) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
		} else {
			avgString = avgVlaue + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
		}
		// Restores time order for the adapter and for the first and last timestamps read in
		// onPostExecute.
		SortListUtil.sort(valueBears,"dateTime");
		return maxValue;
	}
	private String getMaxValue() {
		String maxValue;
		float maxlvalue = 0L;
		float minvalue = 0L;
		float total = 0;
		float value = 0;
		for (int i = 1; i < valueBears.size(); i++) {
			if(!valueBears.get(i).isOL1()){
				value = valueBears.get(i).getDataValue1();
				if (value>maxlvalue) {
					maxlvalue = value;
				}
				if (value<minvalue) {
					minvalue = value;
				}
				total += value;
			}
		}
		if (Math.abs(maxlvalue)<0.001) {
			maxValue = StringFormatUtil.floatToString(maxlvalue,4);
		} else {
			maxValue = maxlvalue + "";
		}
		if  (Math.abs(minvalue)<0.001){
			minString =StringFormatUtil.floatToString(minvalue,4);
		}else{
			minString = minvalue + "";
		}
		float avg = total/(valueBears.size()*1.0f);
		float  endValue = (float)(Math.round(avg*10000)/10000.0);
		if (Math.abs(endValue)<0.001) {
			avgString = StringFormatUtil.floatToString(endValue,4);
		} else {
			avgString = endValue + "";
		}
		return maxValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_leftbtn:
				Co2HistoryFileList.this.onBackPressed();
				break;
			case R.id.top_rightbtn:
				iMMShare();
				break;
	
			case R.id.editbtns:
				Intent intent_edits=new Intent();
				// Opens Co2FileEdit with the id of the file record loaded in initIntent.
				intent_edits.putExtra("fileId", fileDataBean.getId());
				intent_edits.setClass(Co2HistoryFileList.this, Co2FileEdit.class);
				startActivity(intent_edits);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Marks the sheet for closing in onResume, then builds the sheet from two arrays paired by
	 * index: email first, then local CSV export.
	 */
	private void iMMShare(){
		flagClose= true;
		shareUtil.initShare(Co2HistoryFileList.this);
		String items[] = new String[]{getResources().getString(R.string.share_email),getResources().getString(R.string.share_csv)};
		ActionSheetDialog.OnSheetItemClickListener[] itemListeners = new ActionSheetDialog.OnSheetItemClickListener[]{emailListener,csvListener};
		shareUtil.addSheetItems(items, itemListeners);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}
	
	/**
	 * Set when the share sheet opens, so that returning to this screen, for example after the
	 * email app, closes the sheet once.
	 */
	private boolean flagClose = false;
	@Override
	protected void onResume() {
		// Clears the flag before closing, so later resumes do not close the sheet again.
		super.onResume();
		if (flagClose) {
			flagClose = false;
			if(shareUtil!=null){
				shareUtil.closeShare();
			}
		}
	}
}
