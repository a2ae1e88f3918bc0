/*
 * Shows one stored multipoint-laser record file. The file id from the launching Intent is looked
 * up in the database, the file's name becomes the title, and a background task loads the file's
 * readings. When loading finishes, the task fills the unit headers, the max, min and average
 * summaries, the reading count with the sampling rate and the recording time span, then installs a
 * new adapter. maxValue returns the max text, also writes minString and avgString, and leaves the
 * list sorted by time again. The share sheet offers email and CSV export through the ShareUtil
 * singleton, and the edit button opens IrtFileEdit for the same file id.
 */
package com.norribex.irt;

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

import com.norribex.adapter.IrtHistoryFileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.MulipointLaserDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史文件列表
 */
public class IrtHistoryFileList extends Activity implements View.OnClickListener {
	private FileTool tools;
	private TextView titleView; // 活动标题
	private ProgressBar horizontalProgressView; // 进度条
	private ImageView sharebtn ,backbtn;
	private DataBaseManger dbBaseManger;
	/**
	 * Starts empty so the adapter made in onCreate has a list; the background task replaces the
	 * whole reference with the database result rather than filling this list.
	 */
	protected List<MulipointLaserDataBean> valueBears =new ArrayList<MulipointLaserDataBean>();
	private IrtHistoryFileApater adapter;
	private TextView numtv, maxtv, mintv, avgtv, unit, sample_time ,unit2;
	private SwipeMenuListView mListView;
	private TextView recordtimetv;
	private FileDataBean fileDataBean;
	private LinearLayout linear_samplerate;
	private RelativeLayout relative_bottom;
	private ShareUtil shareUtil;
	private ImageView editbtns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irthistorylist);

		tools = new FileTool(this);
		dbBaseManger = DataBaseManger.getInstance();
		shareUtil = ShareUtil.getInstance();
		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		horizontalProgressView = (ProgressBar) findViewById(R.id.horizontalProgressView);

		numtv = (TextView) findViewById(R.id.numtv);
		maxtv = (TextView) findViewById(R.id.maxtv);
		mintv = (TextView) findViewById(R.id.mintv);
		avgtv = (TextView) findViewById(R.id.avgtv);
		unit = (TextView) findViewById(R.id.unit);
		unit2 = (TextView) findViewById(R.id.unit2);
		sample_time = (TextView) findViewById(R.id.sample_time);
		mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
		recordtimetv = (TextView) findViewById(R.id.timetv);
		backbtn.setOnClickListener(this);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);
		linear_samplerate = (LinearLayout) findViewById(R.id.linear_samplerate);
		relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
		editbtns = (ImageView) findViewById(R.id.editbtns);
		editbtns.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		// initIntent only starts the load; onPostExecute runs later on the UI thread after
		// onCreate returns and swaps in a new adapter, so this first adapter shows an empty list
		// with bo still false.
		initIntent();
		adapter = new IrtHistoryFileApater(this,valueBears,bo);
		mListView.setAdapter(adapter);
		// 去掉ListView的分割线
		mListView.setDividerHeight(0);
	}

	/**
	 * Loads one file's readings off the UI thread and then refreshes every summary view; the
	 * progress bar is shown in onPreExecute and hidden at the end of onPostExecute whether or not
	 * any readings came back.
	 */
	private class ReadValueBearsAsyncTask extends AsyncTask<Void, Integer, Void> {

		private long id;

		public ReadValueBearsAsyncTask(long id) {
			this.id = id;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(valueBears != null && valueBears.size() > 0 ){
				// Every header takes its unit and function labels from the first reading only.
				String unit1 =valueBears.get(0).getDataUnit1()+valueBears.get(0).getDataFun1() ;
				String unit3 ="";
				if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataFun2() != null) {
					unit3 =valueBears.get(0).getDataUnit2() + valueBears.get(0).getDataFun2();
					unit2.setText(getString(R.string.sample_data_value)+"\n"+"("+unit3+")");
				} else {
					unit2.setText(getString(R.string.sample_data_value)+"\n");
				}
				unit.setText(getString(R.string.sample_data_value)+"\n"+"("+unit1+")");

				if (null != valueBears && valueBears.size() > 0 ){
					// bo turns true only when the first reading has a non-empty second unit, and
					// the adapter built below receives it; nothing here sets it back to false.
					if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataUnit2().length() >0 ){
						bo = true;
						unit2.setVisibility(View.VISIBLE);
					}else{
						unit2.setVisibility(View.GONE);
					}
				}

				if (null != valueBears && valueBears.size() > 0 ) {
					// maxValue runs while this argument is evaluated, before the next statement
					// reads minString, so the min and avg texts are filled by then instead of
					// holding a single space.
					maxtv.setText(getString(R.string.Max) + " " + maxValue(formatType));
					mintv.setText(getString(R.string.Min) + " " + minString);
					avgtv.setText(getString(R.string.Avg) + " " + avgString);
					numtv.setText(getString(R.string.data_num) + "   " 
							+ valueBears.size() + "      " 
							+ getString(R.string.sampleRate) + ":" 
							+ MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() / 1000 + "s");
					tools.getDateFormat(valueBears.get(0).getDateTime(), 2);
					tools.getDateFormat(valueBears.get(0).getDateTime(), 3);
					tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);

						// maxValue ends by sorting the list by dateTime again, so this span uses
						// the first and last entries after that sort.
						recordtimetv.setText(getString(R.string.Recording_Time) +"  " + valueBears.get(0).getDateTime() +"~"+valueBears.get(valueBears.size()-1).getDateTime() );
				}
					// A new adapter is built because valueBears now refers to a different list
					// object than the one handed to the first adapter.
					adapter = new IrtHistoryFileApater(IrtHistoryFileList.this, valueBears,bo);
					mListView.setAdapter(adapter);
					// 去掉ListView的分割线
					mListView.setDividerHeight(0);
			}
		
			horizontalProgressView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The database lookup takes the file id as a String; whatever it returns, including
			// null, becomes valueBears, and onPostExecute checks for null and empty before using
			// it.
			valueBears = dbBaseManger.getMulipointLaserDataBean(id+"");
			return null;
		}

		@Override
		protected void onPreExecute() {
			horizontalProgressView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	private void readValueBears(long id) {
		ReadValueBearsAsyncTask readValueBearsAsyncTask = new ReadValueBearsAsyncTask(id);
		readValueBearsAsyncTask.execute();
	}
	/**
	 * 读取文件信息并加载数据
	 */
	private void initIntent() {
		// A missing extra yields 0, which skips loading; fileDataBean then stays null, the title
		// keeps the file-list text and the edit button does nothing.
		long fileId = getIntent().getLongExtra("fileId", 0);
		if (fileId > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			String fileName = fileDataBean.getFileName();
			titleView.setText(fileName);

			long fileId2 = fileDataBean.getId();

			if (fileId2 > 0) {
				readValueBears(fileId2);
			}
		}
	}

	private String avgString = " ";

	private String minString = " ";

	private int formatType = 4;
	/**
	 * avg，min ,max
	 */
	private String maxValue(int formatType) {
		SortListUtil.sort(valueBears, "dataValue1"); // 按数值排序
		float maxFloat = valueBears.get(0).getDataValue1();
		float avgFlaot = valueBears.get(valueBears.size() - 1).getDataValue1();
		String maxString = "";

		/**
		 * 为了处理温度单位的转换
		 */
		maxFloat = (float) ((Math.round(maxFloat * 10)) / 10.0);
		avgFlaot = (float) ((Math.round(avgFlaot * 10)) / 10.0);
		if (valueBears.get(0).getDataUnit1().equals("°F")) {
			maxFloat = (float) (maxFloat * 1.8 + 32);
			avgFlaot = (float) (avgFlaot * 1.8 + 32);
		}
		float totalFloat = 0 ;
		int validCount = 0 ;
		// The average counts only readings not flagged isOL1, whereas min and max take the sorted
		// ends over all readings.
		for (int i = 0 ; i < valueBears.size() ; i++){
			if(!valueBears.get(i).isOL1()){
				validCount++;
				totalFloat +=valueBears.get(i).getDataValue1();//计算avg需要一个全部的值的总和	
			}
		}		
		// Values within 0.001 of zero go through StringFormatUtil.floatToString with one decimal;
		// any other value uses plain float-to-String conversion.
		if (Math.abs(avgFlaot) < 0.001) {
			maxString = StringFormatUtil.floatToString(avgFlaot, 1)
					+ "  " + valueBears.get(0).getDataUnit1()
							+ valueBears.get(0).getDataFun1() + "  " 
							+ valueBears.get(valueBears.size() - 1).getDateTime();
		} else {
			maxString = avgFlaot + "  " + valueBears.get(0).getDataUnit1() 
							+ valueBears.get(0).getDataFun1()
							+ "  " + valueBears.get(valueBears.size() - 1).getDateTime();
		}
			// 计算min
			if (Math.abs(maxFloat) < 0.001) {
				minString = StringFormatUtil.floatToString(maxFloat, 1)
						+ "  " + valueBears.get(0).getDataUnit1()
								+ valueBears.get(0).getDataFun1() + "  " + valueBears.get(0).getDateTime();
			} else {
				minString = maxFloat + "  " + valueBears.get(0).getDataUnit1()
						+ valueBears.get(0).getDataFun1() + "  "
						+ valueBears.get(0).getDateTime();
			}

			// 计算avg
			totalFloat =(float) ((Math.round((totalFloat / (validCount*1.0f))*100))/100.0); 
			
			if(valueBears.get(0).getDataUnit1().equals("°F")){
				
				// Conversion happens after rounding, so 15.25 becomes 15.25 * 1.8 + 32 = 59.45.
				totalFloat = (float) (totalFloat*1.8+32);    //平均值也要转换
			}
				if (Math.abs(totalFloat) < 0.001) {
					avgString = StringFormatUtil.floatToString(totalFloat, 2) + "  "
							+ valueBears.get(0).getDataUnit1()
							+ valueBears.get(0).getDataFun1();
				} else {
					avgString = totalFloat + "  "
							+ valueBears.get(0).getDataUnit1()
							+ valueBears.get(0).getDataFun1();
				}
				// Restores time order for the list shown and for the recording-time text built
				// afterwards.
				SortListUtil.sort(valueBears, "dateTime"); // 按时间排序
		return maxString;
	}

	
	/**
	 * Scans readings from index 1 on, skipping those flagged isOL1; max and min both start at 0,
	 * so a reading must exceed 0 to raise max or fall below 0 to lower min. The average divides by
	 * the full list size and is rounded to four decimals. It overwrites minString and avgString
	 * with bare numbers, without units.
	 */
	private String getMaxValue() {
		float maxFloat = 0;
		float avgFloat = 0;
		float minFloat = 0;
		float totalvFloat  = 0;
		for (int i = 1; i < valueBears.size(); i++) {
			if(!valueBears.get(i).isOL1()){
				avgFloat = valueBears.get(i).getDataValue1();
				if (avgFloat > maxFloat) {
					maxFloat = avgFloat;
				}
				// 计算min
				if (avgFloat < minFloat) {
					minFloat = avgFloat;
				}
				// 计算avg
				totalvFloat = totalvFloat + avgFloat;
			}
		}
		
		String maxString = "";
		if (Math.abs(maxFloat) < 0.001) {
			maxString = StringFormatUtil.floatToString(maxFloat, 1);
		} else {
			maxString = maxFloat + "";
		}
		
		if (Math.abs(minFloat) < 0.001) {
			minString = StringFormatUtil.floatToString(minFloat,1);
		}else {
			minString = minFloat+""; 
		}
		totalvFloat = (float) ((Math.round(totalvFloat/(valueBears.size()*1.0f)*10000))/10000.0);
		if (Math.abs(totalvFloat) < 0.001) {
			avgString = StringFormatUtil.floatToString(totalvFloat, 2) ;
		}else {
			avgString = totalvFloat+"";
		} 
		
		return maxString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn: //返回
			onBackPressed();
			break;
		case R.id.top_rightbtn:
			iMMShare();
			break;
		case R.id.editbtns:
			if (fileDataBean == null) {
				break;
			}
			Intent intent1 =new Intent();
			// fileDataBean is set only in initIntent, and only when a positive file id was passed
			// in; without it the button does nothing.
			intent1.putExtra("fileId", fileDataBean.getId());
			intent1.setClass(this, IrtFileEdit.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}
	/**
	 * Passed to each IrtHistoryFileApater; false until a loaded file's first reading has a second
	 * unit.
	 */
	private boolean bo = false;
	/**
	 * Sets flagClose before showing the sheet so the next onResume closes it; labels and listeners
	 * are matched by array position, email first, then CSV.
	 */
	private void iMMShare() {
		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[] {
				getResources().getString(R.string.share_email),getResources().getString(R.string.share_csv)},new ActionSheetDialog.OnSheetItemClickListener[]
		{emailListener,csvListener});
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}
	
	private boolean flagClose = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, where flagClose is still false; only a return
		// after iMMShare closes the share sheet, and clearing the flag makes that happen once.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}
	
	
	/**
	 * The CSV item exports through ShareUtil, which was given this file's FileDataBean in
	 * iMMShare.
	 */
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToLocalCSV();
			}
		}
	};

	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};
	
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	
}
