/*
 * Shows the stored IR-101 samples of one file record, with a summary of their extremes, average,
 * count and recording span. initIntent reads the fileId extra, loads the file bean and its data
 * rows from DataBaseManger, and binds them to the swipe list through IR_101HistoryFileAdapter.
 * onCreate then calls maxValue, which sorts the rows by value to find the minimum and maximum and
 * leaves the minimum and average text in fields. It then sorts the rows back by time, so the first
 * and last rows give the start and stop times.
 */
package com.norribex.IR_101;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

public class IR_101HistoryFileList  extends Activity implements View.OnClickListener{
	private SwipeMenuListView mListView;
	private ImageView sharebtn;
	private ImageView backbtn;
	private TextView titleView;
	private FileTool tools;
	private IR_101HistoryFileAdapter adapter;
	private TextView numtv;
	private TextView maxtv;
	private TextView mintv;
	private TextView avgtv;
	private TextView unit;//采样值单位显示
	private TextView unit2;
	private TextView recordtimetv;//录制时间显示
	private FileDataBean fileDataBean;
	private DataBaseManger dbBaseManger;
	/**
	 * Rows of the opened file. This stays null when there is no fileId extra or no positive file
	 * id, and it may be empty.
	 */
	protected List<IR_101DataBean> valueBears;
	/**
	 * Written by maxValue as a side effect and read by onCreate after that call. A single space
	 * shows until then.
	 */
	private String avgString=" ";
	private String minString=" ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylist);
		tools=new FileTool(this);
		dbBaseManger=DataBaseManger.getInstance();
		sharebtn=(ImageView) findViewById(R.id.top_rightbtn);
		backbtn=(ImageView) findViewById(R.id.top_leftbtn);

		numtv=(TextView) findViewById(R.id.numtv);
		maxtv=(TextView) findViewById(R.id.maxtv);
		mintv=(TextView) findViewById(R.id.mintv);
		avgtv=(TextView) findViewById(R.id.avgtv);
		unit= (TextView) findViewById(R.id.unit);
		unit2= (TextView) findViewById(R.id.unit2);
		// Only the first unit label is used on this screen; initIntent gives it the unit of the
		// first row.
		unit2.setVisibility(View.GONE);

		recordtimetv=(TextView) findViewById(R.id.timetv);

		backbtn.setOnClickListener(this);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		titleView = (TextView) findViewById(R.id.top_title);
		// Fallback title; initIntent replaces it with the file name when a fileId extra is
		// present.
		titleView.setText(R.string.filelist);
		initIntent();
		// The summary reads the first and last rows, so it runs only when at least one row was
		// loaded.
		if(valueBears!=null&&valueBears.size()>0){
			// maxValue must run before the next two lines, because it is the call that writes
			// minString and avgString.
			maxtv.setText(getString(R.string.Max)+" "+maxValue());
			mintv.setText(getString(R.string.Min)+" "+minString);
			avgtv.setText(getString(R.string.Avg)+" "+avgString);
			numtv.setText(getString(R.string.data_num)+"   "+valueBears.size()+"      "+getString(R.string.sampleRate)+":"+ MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()/1000+"s");
			//record time
			String	startDate=tools.getDateFormat(valueBears.get(0).getDateTime(),3);
			String startTime=tools.getDateFormat(valueBears.get(0).getDateTime(),2);
			String stopTime=tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(),2);
			recordtimetv.setText(getString(R.string.Recording_Time)+"  "+startDate+"  "+startTime+"~"+stopTime);
		}
	}

	/**
	 * 接受上一个页面传递过来的数据
	 */
	private void initIntent(){
		// A missing extra defaults to 0, which the check below treats as no file, so valueBears
		// stays null.
		long fileId =getIntent().getLongExtra("fileId", 0);
		if(fileId>0){
			fileDataBean=dbBaseManger.getFileDataBean(fileId);
			String fileName=fileDataBean.getFileName();
			titleView.setText(fileName);
			long dataId=fileDataBean.getId();
			if(dataId>0){
				valueBears= dbBaseManger.getIR_101DataBean(dataId+"");
				if(valueBears!=null&&valueBears.size()>0){
					String dataUnit1=valueBears.get(0).getDataUnit1();
					unit.setText(getString(R.string.sample_data_value)+"\n("+dataUnit1+")");
					

				}
			}
			mListView=(SwipeMenuListView)findViewById(R.id.flieListView);
			adapter=new IR_101HistoryFileAdapter(this, valueBears,false);
			mListView.setAdapter(adapter);
			mListView.setDividerHeight(0);
		}
	}

	/*
     * 返回最大值，最小值，平均值
     */
	private String maxValue() {
		// After this sort the first row holds the smallest dataValue1 and the last row the
		// largest. The timestamps reported with min and max come from those same rows.
		SortListUtil.sort(valueBears, "dataValue1");
		float dataMin1= valueBears.get(0).getDataValue1();
		float dataMax1= valueBears.get(valueBears.size() - 1).getDataValue1();
		// Rounds to 4 decimals, e.g. 1.234567 gives round(12345.67) = 12346, then 1.2346.
		float minf =(float)( Math.round(dataMin1 *10000)/10000.0);
		float maxf =(float)( Math.round(dataMax1 *10000)/10000.0);
		float sum=0;
		//计算平均值
		for(int i=0;i<valueBears.size();i++){
			float v=valueBears.get(i).getDataValue1();
			sum=sum+v;
		}

		String maxStr="";
		// Values under 0.001 in magnitude go through StringFormatUtil.floatToString with 4 digits,
		// because plain float concatenation would print them in scientific form such as 5.0E-4.
		if(Math.abs(maxf) < 0.001){
			maxStr =StringFormatUtil.floatToString(maxf, 4) + "  "+valueBears.get(0).getDataUnit1()+"  "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(),4);
		}else{
			maxStr= maxf + "  "+valueBears.get(0).getDataUnit1()+"  "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(),4);
		}
		if(Math.abs(minf) < 0.001){
			minString =StringFormatUtil.floatToString(minf, 4) + "  "+valueBears.get(0).getDataUnit1()+"  "+tools.getDateFormat(valueBears.get(0).getDateTime(),4);
		}else{
			minString= minf + "  "+valueBears.get(0).getDataUnit1()+"  "+tools.getDateFormat(valueBears.get(0).getDateTime(),4);
		}

		// Average of all rows rounded to 4 decimals, e.g. a sum of 10 over 3 rows gives 3.3333.
		float avgf =(float)( Math.round((sum/(valueBears.size()*1.0f))*10000)/10000.0);
		if(Math.abs(avgf) < 0.001){
			avgString =StringFormatUtil.floatToString(avgf, 4) + "  "+valueBears.get(0).getDataUnit1();
		}else{
			avgString= avgf + "  "+valueBears.get(0).getDataUnit1();
		}
		// Restores time order, which onCreate relies on for the start and stop times.
		SortListUtil.sort(valueBears, "dateTime");
		// Only the maximum is returned; the minimum and average come back through minString and
		// avgString.
		return maxStr;
	}

	private String getMaxValue(){
		float max = 0, min = 0;
		float sum=0;

		for(int i = 1 ; i < valueBears.size();i++){
			float values = valueBears.get(i).getDataValue1();
			if (values > max) max = values;
			if (values < min) min = values;
			sum=sum+values;
		}

		// Formats like maxValue but without unit or timestamp, writing minString and avgString and
		// returning the maximum.
		String maxStr="";
		if(Math.abs(max) < 0.001){
			maxStr =StringFormatUtil.floatToString(max, 4);
		}else{
			maxStr= max +"";
		}
		if(Math.abs(min) < 0.001){
			minString =StringFormatUtil.floatToString(min, 4);
		}else{
			minString= min +"";
		}
		//平均值
		float avgf =(float)( Math.round((sum/(valueBears.size()*1.0f))*10000)/10000.0);
		if(Math.abs(avgf) < 0.001){
			avgString =StringFormatUtil.floatToString(avgf, 4);
		}else{
			avgString= avgf + "";
		}
		
		return maxStr;	
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so only its id is handled.
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;


		}
	}
}
