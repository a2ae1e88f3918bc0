/*
 * Shows one stored recording from the database as a list of entries plus summary figures. onCreate
 * looks up the views, then initIntent reads the fileId extra, loads the file record and its value
 * entries, works out how many data channels the device type has and builds the list adapter. The
 * maxValue methods sort the entries by a value field to find the extremes and the average. They
 * write the minimum and average text into shared fields and sort back by dateTime before returning
 * the maximum text. Each press of the right button calls switchData, which steps to the next
 * channel and recomputes the figures for it.
 */
package com.norribex.environment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.adapter.IemHistoryFileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

public class IemHistoryFileList extends Activity implements View.OnClickListener {

	private DataBaseManger dbBaseManger;
	private IemHistoryFileApater adapter;
	private SwipeMenuListView mListView;
	private FileDataBean fileDataBean;
	/**
	 * Loaded in initIntent and left in dateTime order after every maxValue call; stays null when
	 * the fileId extra is missing or not positive.
	 */
	protected List<IemValueBear> valueBears;
	private ImageView backbtn, sharebtn;
	private TextView titleView, recordtimetv, typetv, maxtv, mintv, numtv,
			avgtv,unit,unit2;
	/**
	 * Filled as side effects by the maxValue methods, so callers must read them only after calling
	 * maxValue in the same pass.
	 */
	private String avgString = " ", minString = " ";
	private FileTool tools;
	/**
	 * The 1-based channel currently summarised; switchData moves it between 1 and maxIndex.
	 */
	private int showDataIndex=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iemhistorylist);
		tools = new FileTool(IemHistoryFileList.this);
		dbBaseManger = DataBaseManger.getInstance();
		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		typetv=(TextView) findViewById(R.id.typetv);
		numtv=(TextView) findViewById(R.id.numtv);
		maxtv=(TextView) findViewById(R.id.maxtv);
		mintv=(TextView) findViewById(R.id.mintv);
		avgtv=(TextView) findViewById(R.id.avgtv);
		
		unit=(TextView) findViewById(R.id.unit);
		unit2=(TextView) findViewById(R.id.unit2);
		unit3=(TextView) findViewById(R.id.unit3);
		unit4=(TextView) findViewById(R.id.unit4);
		recordtimetv=(TextView) findViewById(R.id.timetv);
		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);
		// The right button carries the switch_data image and onClick wires it to switchData.
		// initIntent may hide it again, and it wins because it runs later.
		sharebtn.setBackground(getResources().getDrawable(
				R.drawable.switch_data));
		backbtn.setBackground(getResources().getDrawable(
				R.drawable.button_back));
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);
		// Must run before the block below, because it is the call that loads valueBears.
		initIntent();
		if(valueBears != null && valueBears.size() > 0){
			// maxValue is evaluated here before minString and avgString are read on the next
			// lines, since it is the call that sets them.
			maxtv.setText(getString(R.string.Max) +" "+ maxValue());
			mintv.setText(getString(R.string.Min) +" "+ minString);
			avgtv.setText(getString(R.string.Avg) +" "+ avgString);
			// The sampling-rate value is divided by 1000 before the s suffix is appended.
			numtv.setText(getString(R.string.data_num) +"   "+ valueBears.size()+"    "+getString(R.string.sampleRate)+":"+MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()/1000+"s");
			typetv.setText(getString(R.string.sample_data_value)+"("+ valueBears.get(0).getDataUnit1()+valueBears.get(0).getDataFun1()+")");
			
			// These reads rely on maxValue having re-sorted the list by dateTime, so index 0 and
			// the last index are the two ends of the recording.
			String mTime=tools.getDateFormat(valueBears.get(0).getDateTime(), 3);
			String starDate=tools.getDateFormat(valueBears.get(0).getDateTime(), 2);
			String endDate=tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(), 2);
			recordtimetv.setText(getString(R.string.Recording_Time)+"  "+mTime+"  "+starDate+"~"+endDate);
		}
	}

	private void initIntent() {
		// A missing extra yields 0, and only positive ids load anything; otherwise no adapter is
		// set on the list.
		long id = getIntent().getLongExtra("fileId", 0);
		if (id > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(id);
			String title = fileDataBean.getFileName();
			titleView.setText(title);
			long ids = fileDataBean.getId();
				if (ids > 0) {
					// Entries are queried by the file id converted to a string.
					valueBears = dbBaseManger.getIemValueBeans(ids + "");
					if(valueBears != null && valueBears.size() > 0){
						String datafun1 = valueBears.get(0).getDataUnit1()+valueBears.get(0).getDataFun1();
						String datafun2 = "";
						// The second unit label is built only when both its unit and function
						// strings are non-null; otherwise it stays empty.
						if(valueBears.get(0).getDataUnit2()!=null&&valueBears.get(0).getDataFun2()!=null){
							datafun2 = valueBears.get(0).getDataUnit2()+valueBears.get(0).getDataFun2();
						}

						String valueType=valueBears.get(0).getValueType();
						// IEM1880 and dt_195 give four channels and IEM99B gives three. Any other
						// type hides both extra columns and keeps maxIndex at 2.
						if(valueType.equals("IEM1880")||valueType.equals("dt_195")){
							maxIndex=4;
							unit3.setText(getString(R.string.sample_data_value)+"\n("+valueBears.get(0).getDataUnit3()+valueBears.get(0).getDataFun3()+")");
							unit4.setText(getString(R.string.sample_data_value)+"\n("+valueBears.get(0).getDataUnit4()+valueBears.get(0).getDataFun4()+")");
						}else if(valueType.equals("IEM99B")){
							maxIndex=3;
							unit3.setText(getString(R.string.sample_data_value)+"\n("+valueBears.get(0).getDataUnit3()+valueBears.get(0).getDataFun3()+")");
							unit4.setVisibility(View.GONE);
						}else{
							unit3.setVisibility(View.GONE);
							unit4.setVisibility(View.GONE);
						}

						// When the first label contains Lux, FC, dBA or dBC, the second column
						// gets no unit and the switch button is hidden, so switchData cannot be
						// reached for these files.
						if(datafun1.contains("Lux")||datafun1.contains("FC")||datafun1.contains("dBA")||datafun1.contains("dBC")){
							unit.setText(getString(R.string.sample_data_value)+"\n("+datafun1+")");
							unit2.setText(getString(R.string.sample_data_value));
							sharebtn.setVisibility(View.INVISIBLE);
						}else{
							unit.setText(getString(R.string.sample_data_value)+"\n("+datafun1+")");
							unit2.setText(getString(R.string.sample_data_value)+"\n("+datafun2+")");
							sharebtn.setVisibility(View.VISIBLE);
						}
					}
				
				
			}
			// True only when the first entry has a non-empty second unit, and the adapter receives
			// this flag with the list. The adapter is built even when valueBears is null or empty.
			boolean dataValue2=valueBears != null && valueBears.size() > 0 && valueBears.get(0).getDataUnit2()!=null &&valueBears.get(0).getDataUnit2().length() > 0;
			mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
			adapter = new IemHistoryFileApater(IemHistoryFileList.this,
					valueBears,dataValue2);
			mListView.setAdapter(adapter);
			mListView.setDividerHeight(0);
		}

	}

	private String maxValue() {
		// The scan below compares every entry, so the extremes it finds do not depend on this
		// sort's direction. The re-sort at the end restores time order.
		SortListUtil.sort(valueBears, "dataValue1");
		float max = valueBears.get(0).getDataValue1();// 最大值
		float min = valueBears.get(0).getDataValue1();// 最小值
		float avg = 0;// 平均值
		int avgCount = 0;
		int maxIndex =0;// 最大值索引
		int minIndex =0;// 最小值索引
		for (int i = 0; i < valueBears.size(); i++) {
			// max and min start at the first entry's value, with both indexes at 0.
			if(max < valueBears.get(i).getDataValue1()){
				max = valueBears.get(i).getDataValue1();
				maxIndex = i;
			}
			if(min > valueBears.get(i).getDataValue1()){
				min = valueBears.get(i).getDataValue1();
				minIndex = i;
			}
			// OL entries are left out of both the sum and the divisor. For example,
			// values 1, 2, 3 plus one OL give 6 / 3 = 2.
			if(!valueBears.get(i).isOL1()){
				avg += Float.valueOf(valueBears.get(i).getDataValue1_show());
				avgCount++;
			}
		}
		// The indexes found with the raw getDataValue1 values, OL entries included, are used to
		// read the display strings. The shown number therefore comes from getDataValue1_show of
		// that same entry.
		min = Float.valueOf(valueBears.get(minIndex).getDataValue1_show());
		max =Float.valueOf(valueBears.get(maxIndex).getDataValue1_show());
		// Rounds to four decimals: 1.23456 becomes 12345.6, rounds to 12346, then 1.2346.
		Float minfloat = (float) (Math.round(min * 10000) / 10000.0);
		Float maxfloat = (float) (Math.round(max * 10000) / 10000.0);
		String maxstring = "";
		// Values under 0.001 in magnitude go through StringFormatUtil.floatToString with 1 instead
		// of plain float concatenation; the time shown is that of the maximum's entry.
		if(Math.abs(maxfloat) < 0.001){
			maxstring =  StringFormatUtil.floatToString(maxfloat,1)+ "  "+
			        valueBears.get(0).getDataUnit1()+"       "+ tools.getDateFormat(valueBears.get(maxIndex).getDateTime(), 4); 
		}else{
			maxstring =  maxfloat + "  "+ valueBears.get(0).getDataUnit1()+"       "+
                tools.getDateFormat(valueBears.get(maxIndex).getDateTime(), 4); 
		}
		if(Math.abs(minfloat) < 0.001){
			minString =  StringFormatUtil.floatToString(minfloat, 1)+ "  "+ 
					valueBears.get(0).getDataUnit1()+"       "+ tools.getDateFormat(valueBears.get(minIndex).getDateTime(), 4);
		}else{
			minString =  minfloat + "  "+ 
			        valueBears.get(0).getDataUnit1()+"       "+ tools.getDateFormat(valueBears.get(minIndex).getDateTime(), 4);
		}
		// If every entry is OL, avgCount is 0 and the division gives NaN, which Math.round turns
		// into 0, so the average shows as zero.
		Float avgFloat = (float) (Math.round((avg / (avgCount * 1.0f)) * 10000) / 10000.0);
		if(Math.abs(avgFloat) < 0.001){
			avgString = StringFormatUtil.floatToString(avgFloat, 1)+ "  "+ valueBears.get(0).getDataUnit1();
		}else{
			avgString = avgFloat +"  "+ valueBears.get(0).getDataUnit1();
		}
		// Restores time order, which onCreate relies on when it reads the first and last entries'
		// times.
		SortListUtil.sort(valueBears, "dateTime");
		return maxstring;
	}

	private String getMaxValue() {
		float max = 0;// 最大值
		float min = 0;// 最小值
		float avg = 0;// 平均值
		for (int i = 1; i < valueBears.size(); i++) {
			if(!valueBears.get(i).isOL1()){
				float value = valueBears.get(i).getDataValue1();
				if(value > max){
					max = value;
				}
				if(value < min){
					min = value;
				}
				avg += value;
			}
		}
		String maxstring = "";
		if(Math.abs(max) < 0.001){
			maxstring =  StringFormatUtil.floatToString(max,1);
		}else{
			maxstring =  max+"";
		}
		
		if(Math.abs(min) < 0.001){
			minString =  StringFormatUtil.floatToString(min,1);
		}else{
			minString =  min+"";
		}
		Float avgFloat = (float) (Math.round((avg / (valueBears.size() * 1.0f)) * 10000) / 10000.0);
		if(Math.abs(avgFloat) < 0.001){
			avgString = StringFormatUtil.floatToString(avgFloat, 1);
		}else{
			avgString = avgFloat +"";
		}
		return maxstring;
	}

	@Override
	public void onClick(View v) {
		// The left button goes back and the right button steps the summary to the next channel.
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		case R.id.top_rightbtn:

			switchData();
			break;
		}
	}

	private String maxValue(int type) {
		// Sorts by the chosen channel's field, dataValue1 to dataValue4, so type must be 1 to 4.
		SortListUtil.sort(valueBears, "dataValue"+type);
		String dataUnit="";
		// 排序后首项为最小值，末项为最大值
		float max = Float.valueOf(valueBears.get(0).getDataValue1_show());
		float min = Float.valueOf(valueBears.get(valueBears.size()-1).getDataValue1_show());
		float avg = 0;// 平均值
		int avgCount = 0;
		// Each case reads the first and last entries of the sorted list. For channel 2, a null or
		// unparsable string is taken as 0.
		switch (type) {
		case 1:
			max = Float.valueOf(valueBears.get(0).getDataValue1_show());
			min = Float.valueOf(valueBears.get(valueBears.size()-1).getDataValue1_show());
			dataUnit= valueBears.get(0).getDataUnit1();
			break;
		case 2:
			try{
			if(valueBears.get(0).getDataValue2_show()!=null){
				max =Float.valueOf(valueBears.get(0).getDataValue2_show());
			}else{
				max=0;
			}
			}catch(NumberFormatException e){
				max=0;
			}
			try{
			if(valueBears.get(valueBears.size()-1).getDataValue2_show()!=null){
				min =Float.valueOf(valueBears.get(valueBears.size()-1).getDataValue2_show());
			}else{
				min=0;
			}
			}catch(NumberFormatException e){
				min=0;
			}
			dataUnit= valueBears.get(0).getDataUnit2();
			break;
		case 3:
			max =Float.valueOf(valueBears.get(0).getDataValue3_show());
			min =Float.valueOf(valueBears.get(valueBears.size()-1).getDataValue3_show());
			dataUnit= valueBears.get(0).getDataUnit3();
			break;
		case 4:
			max =Float.valueOf(valueBears.get(0).getDataValue4_show());
			min =Float.valueOf(valueBears.get(valueBears.size()-1).getDataValue4_show());
			dataUnit= valueBears.get(0).getDataUnit4();
			break;
		}
		// minfloat takes the value read from index 0 and maxfloat the one from the last index,
		// matching the times printed with them below. Both are rounded to four decimals.
		Float minfloat = (float) (Math.round(max * 10000) / 10000.0);
		Float maxfloat = (float) (Math.round(min * 10000) / 10000.0);
		String maxstring = "";
		for (int i = 0; i < valueBears.size(); i++) {
			// The OL test uses the first channel's flag for every type.
			if(!valueBears.get(i).isOL1()){
				float value = 0;
				switch (type) {
				case 1:
					value  = Float.valueOf(valueBears.get(i).getDataValue1_show());
					break;
				case 2:
					try{
						value = Float.valueOf(valueBears.get(i).getDataValue2_show());
					}catch(NumberFormatException e){
						// A missing or non-numeric value skips the entry. For
						// example, 2, bad, 3 leaves 5.
						continue;
					}catch(NullPointerException e){
						continue;
					}
					break;
				case 3:
					try{
						value = Float.valueOf(valueBears.get(i).getDataValue3_show());
					}catch(NumberFormatException e){
						// continue here acts on the for loop, not the switch, so the entry adds to
						// neither the sum nor the count.
						continue;
					}
					break;
				case 4:
					try{
						value = Float.valueOf(valueBears.get(i).getDataValue4_show());
					}catch(NumberFormatException e){
						continue;
					}
					break;
				}
				avg += value;
				avgCount++;
			}
		}
		if(Math.abs(maxfloat) < 0.001){
			maxstring =  StringFormatUtil.floatToString(maxfloat,1);
		}else{
			maxstring =  maxfloat +"";
		}
		
		if(Math.abs(minfloat) < 0.001){
			minString =  StringFormatUtil.floatToString(minfloat, 1);
		}else{
			minString =  minfloat + "";
		}
		// The maximum is stamped with the last entry's time and the minimum with the first
		// entry's.
		maxstring =  maxstring + "  "+
				dataUnit+"       "+ tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(), 4);
		
		minString =  minString + "  "+ 
				dataUnit+"       "+ tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
		// Only entries that entered the sum are counted in the divisor.
		Float avgFloat = (float) (Math.round((avg / (avgCount * 1.0f)) * 10000) / 10000.0);
		if(Math.abs(avgFloat) < 0.001){
			avgString = StringFormatUtil.floatToString(avgFloat, 1);
		}else{
			avgString = avgFloat +"";
		}
		avgString = avgString +"  "+
				dataUnit;

		// Restores time order for the recording-time line that switchData builds from the first
		// and last entries.
		SortListUtil.sort(valueBears, "dateTime");
		return maxstring;
	}
	
	private void switchData() {
		// Steps through 1 up to maxIndex, then wraps to 1; with maxIndex 3 the order is 1, 2, 3,
		// 1.
		showDataIndex++;
		if(showDataIndex<=maxIndex){
			
		}else{
			showDataIndex=1;
		}
		if(valueBears != null && valueBears.size() > 0){
			// maxValue(showDataIndex) runs first and sets minString and avgString for the two
			// lines after it.
			maxtv.setText(getString(R.string.Max) +" "+ maxValue(showDataIndex));
			mintv.setText(getString(R.string.Min) +" "+ minString);
			avgtv.setText(getString(R.string.Avg) +" "+ avgString);
			numtv.setText(getString(R.string.data_num) +"   "+ valueBears.size()+"    "+getString(R.string.sampleRate)+":"+MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()/1000+"s");
			// The type label shows the selected channel's unit and function, taken from the first
			// entry.
			switch (showDataIndex) {
			case 1:
				typetv.setText(getString(R.string.sample_data_value)+"("+ valueBears.get(0).getDataUnit1()+valueBears.get(0).getDataFun1()+")");
				
				break;
			case 2:
				typetv.setText(getString(R.string.sample_data_value)+"("+ valueBears.get(0).getDataUnit2()+valueBears.get(0).getDataFun2()+")");
				
				break;
			case 3:
				typetv.setText(getString(R.string.sample_data_value)+"("+ valueBears.get(0).getDataUnit3()+valueBears.get(0).getDataFun3()+")");
				break;
			case 4:
				typetv.setText(getString(R.string.sample_data_value)+"("+ valueBears.get(0).getDataUnit4()+valueBears.get(0).getDataFun4()+")");
				break;
			}
			String mTime=tools.getDateFormat(valueBears.get(0).getDateTime(), 3);
			String starDate=tools.getDateFormat(valueBears.get(0).getDateTime(), 2);
			String endDate=tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(), 2);
			recordtimetv.setText(getString(R.string.Recording_Time)+"  "+mTime+"  "+starDate+"~"+endDate);
		}
	}
	
	private TextView unit3,unit4;
	private int maxIndex = 2;
}
