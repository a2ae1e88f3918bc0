/*
 * Lets the user set a sampling interval in minutes and seconds, a recording duration in hours and
 * minutes, and a CFM rate, all kept in the shared MeterBoxPorConfig. Two wheels share one panel:
 * wheeltype picks whether they show the sample pair or the duration pair, and the prepare methods
 * rebuild mMonths and mDates and select the entries matching the string fields. Wheel flings
 * update mCurMonth and mCurDate; OK copies the selected texts into the string fields, checks the
 * interval against the duration, and saveAlarmData converts them to milliseconds in config.
 * getAlarmData goes the other way, and showTextView mirrors the fields on screen.
 */
package com.norribex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;
import com.norribex.supermeterbox.ui.TosGallery;
import com.norribex.supermeterbox.ui.WheelAlarmAdapter;
import com.norribex.supermeterbox.ui.WheelView;

import java.util.ArrayList;

public class RecordingActivity extends SettingBase implements android.view.View.OnClickListener{

	private MeterBoxPorConfig config;
	private boolean digiMeasure;
	private boolean emsmartMeasure;
	private ImageView backbtn;
	private ImageView rightbtn;
	private TextView titleView;
	private Button samplebtn;
	private Button durationbtn;
	private RelativeLayout wheeLayout;
	private WheelView wheelRight;
	private WheelView wheelLeft;
	private Button cancelbtn;
	private Button okbtn;
	private TextView lefttv;
	private TextView righttv;
	private TextView samplemin;
	private TextView samplesec;
	private TextView durationhrs;
	private TextView durationmin;
	private EditText lineEditText;
	/**
	 * Item lists for the left and right wheels; their contents depend on wheeltype and on the left
	 * selection, and mCurMonth and mCurDate index into them.
	 */
	ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
	ArrayList<TextInfo> mDates = new ArrayList<TextInfo>();
	private String hr = "hr";
	/**
	 * min keeps this literal, while hr and sec are replaced from string resources in onCreate.
	 */
	private String min = "min";
	private String sec = "sec";
	//保存变量
	private String strSamplemin;
	/**
	 * These whole-number strings hold the current values for both modes at once, so OK in one mode
	 * still validates against the pair stored for the other mode.
	 */
	private String strSamplesec;
	private String strDurationhrs;
	private String strDurationmin;
	private String strCFM;
	private String strUnit;//底栏的左单位
	private String strUnit2;//底层的右单位
	/**
	 * Selected positions in mMonths and mDates, updated by the fling callbacks and read when OK is
	 * pressed.
	 */
	int mCurDate = 0;
	int mCurMonth = 0;
	
	boolean wheeltype ;//true 为左边是min滚轮   false 为左边是hr滚轮
	private RelativeLayout cfmRl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording);
		// Both flags come from string resources compared with "true"; either one hides the CFM
		// row.
		digiMeasure = getString(R.string.digimeasure).equals("true");
		emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
		config = MeterBoxPorConfig.getInstance();
		setTopTootl();
		hr = getResources().getString(R.string.hr);
		sec = getResources().getString(R.string.sec);					
		titleView = (TextView)findViewById(R.id.top_title);
		backbtn = (ImageView)findViewById(R.id.top_leftbtn);
		rightbtn = (ImageView)findViewById(R.id.top_rightbtn);
		samplebtn = (Button)findViewById(R.id.wheelbtn);
		durationbtn = (Button)findViewById(R.id.durationbtn);
		cancelbtn = (Button)findViewById(R.id.cancelbtn);
		okbtn = (Button)findViewById(R.id.okbtn);
		cfmRl = (RelativeLayout)findViewById(R.id.cfm_rl);
		if(digiMeasure || emsmartMeasure){
			cfmRl.setVisibility(View.INVISIBLE);
		
		}
		lefttv = (TextView)findViewById(R.id.left_unit);
		righttv = (TextView)findViewById(R.id.rightunit);
		samplemin = (TextView)findViewById(R.id.sample_min);
		samplesec = (TextView)findViewById(R.id.sample_sec);
		durationhrs = (TextView)findViewById(R.id.duration_hrs);
		durationmin = (TextView)findViewById(R.id.duration_min);
		wheeLayout = (RelativeLayout)findViewById(R.id.wheellayout);
		
		lineEditText = (EditText)findViewById(R.id.cfm_value);
		// The watcher below writes the CFM text into config on every change, including the setText
		// done by showTextView.
		lineEditText.setFilters(new InputFilter[] { new VnomInputFilter("1", "1000") });	
		lineEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				// Empty text or text starting with "." falls back to a rate of 1.0 instead of
				// being parsed.
				if(str==null || str.length()<=0 || str.startsWith(".")){
					
					config.setCfm_ft2Rate(1.0f);
				}
				else{
					config.setCfm_ft2Rate(Float.valueOf(str));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int count,
					int before) {
				

				
			}
		});
		
		
		rightbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		samplebtn.setOnClickListener(this);
		durationbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		wheelLeft = (WheelView) findViewById(R.id.wheel_left);
		wheelRight = (WheelView) findViewById(R.id.wheel_right);
		
		wheelRight.setOnEndFlingListener(mListener);
		wheelLeft.setOnEndFlingListener(mListener);
		wheelLeft.setSoundEffectsEnabled(true);
		wheelRight.setSoundEffectsEnabled(true);
		
		wheelLeft.setAdapter(new WheelAlarmAdapter(this));
		wheelRight.setAdapter(new WheelAlarmAdapter(this));
		
		
		titleView.setText(R.string.Recording);
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		backbtn.setVisibility(View.VISIBLE);
		
		// Starts in sample mode; prepareSampleMinData also loads the stored config values through
		// getAlarmData.
		wheeltype = true;
		prepareSampleMinData();
			new MainAlgorith().getDateTime(1);
			samplebtn.setText(getResources().getString(R.string.sampleRate));
			// Only on the first open, defaults of 0 min 1 sec sampling, 0 hr 1 min duration and
			// 1.0 CFM are written to config and the flag is cleared.
			if(Boolean.valueOf(config.isSampleFirst())){
				strSamplemin = "0";
				strSamplesec = "1";
				strDurationhrs = "0";
				strDurationmin = "1";
				strCFM = "1.0";
				config.setSampleFirst(false);
				saveAlarmData();
			}
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.wheelbtn:
			// Lists are rebuilt only when switching modes, so reopening the same mode keeps the
			// wheel positions.
			if(!wheeltype)
			{
				wheeltype = true;
				prepareSampleMinData();
			}
			wheeLayout.setVisibility(View.VISIBLE);
			strUnit = min;
			strUnit2 = sec;
			break;
		case R.id.cancelbtn:
			wheeLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.okbtn:
			// Only the pair shown on the wheels is read; the other pair keeps its stored strings.
			if(wheeltype==true)
			{
				strSamplemin = mMonths.get(mCurMonth).getmText();
				strSamplesec = mDates.get(mCurDate).getmText();
				
			}
			else
			{
				strDurationhrs = mMonths.get(mCurMonth).getmText();
				strDurationmin = mDates.get(mCurDate).getmText();
			}
			// Both sides are compared in tenths of a second; sample 2 min 0 sec gives 1200 against
			// 0 hr 1 min giving 600, so it is rejected, while 1 min 0 sec equals 600 and passes.
			if(Integer.valueOf(strSamplemin)*60*10+Integer.valueOf(strSamplesec)*10>Integer.valueOf(strDurationhrs)*60*60*10+Integer.valueOf(strDurationmin)*60*10)
			{
				Toast.makeText(this, R.string.samplingsettingerror, 1).show();
			}
			else{
				// CFM is read from config, which the edit text watcher keeps current, so
				// saveAlarmData writes the same value back.
				strCFM = ""+config.getCfm_ft2Rate();
				saveAlarmData();
				wheeLayout.setVisibility(View.INVISIBLE);
			}
		
			
			break;
		case R.id.top_rightbtn:
			
			break;
		case R.id.durationbtn:
			if(wheeltype==true)
			{
				wheeltype = false;
				prepareDurationHrsData();
			}
			wheeLayout.setVisibility(View.VISIBLE);
			strUnit = hr;
			strUnit2 = min;
			break;
		case R.id.top_leftbtn:
			finish();
			break;
		default:
			break;
		}
		// Runs after every click, so cancel and OK leave the labels with the units of the last
		// opened mode.
		if (lefttv!=null) {
			lefttv.setText(strUnit);
			righttv.setText(strUnit2);
		}
	}

	/**
	 * The left wheel gets 0 to 10; stored values are reloaded first so that the right list and
	 * both selections match config.
	 */
	private void prepareSampleMinData(){
		mMonths.clear();
		for(int i = 0;i<11;i++){
			TextInfo tI = new TextInfo(i, ""+(i+0));
			mMonths.add(tI);
		}
		((WheelAlarmAdapter)wheelLeft.getAdapter()).setData(mMonths);
		getAlarmData();
		mCurMonth = algorithLeftIndex(strSamplemin);
		prepareSampleSecData(mCurMonth);
		mCurDate = algorithRightIndex(strSamplesec);
		wheelLeft.setSelection(mCurMonth);
		wheelRight.setSelection(mCurDate);
	}
	
	/**
	 * With the left wheel at index 0 the right wheel runs 1 to 59, so a zero interval can't be
	 * chosen; otherwise it runs 0 to 59.
	 */
	private void prepareSampleSecData(int index){
		if(mDates.size()>0){
			mDates.clear();
		}
		if(index==0){
			for(int i = 0;i<59;i++){
				TextInfo tI = new TextInfo(i, ""+(i+1));
				mDates.add(tI);
			}
		}else{
			for(int i = 0;i<60;i++){
				TextInfo tI = new TextInfo(i, ""+(i+0));
				mDates.add(tI);
			}
		}
		
		((WheelAlarmAdapter)wheelRight.getAdapter()).setData(mDates);
	}

	/**
	 * Unlike sample mode, this uses the in-memory strings without reloading config.
	 */
	private void prepareDurationHrsData(){
		if(mMonths.size()>0){
			mMonths.clear();
		}
		for(int i = 0;i<11;i++){
			TextInfo tI = new TextInfo(i, ""+(i+0));
			mMonths.add(tI);
		}
		((WheelAlarmAdapter)wheelLeft.getAdapter()).setData(mMonths);
		mCurMonth = algorithLeftIndex(strDurationhrs);
		prepareDurationMinData(mCurMonth);
		mCurDate  = algorithRightIndex(strDurationmin);
		wheelLeft.setSelection(mCurMonth);
		wheelRight.setSelection(mCurDate);
	}
	
	/**
	 * Same rule as the seconds list: zero hours starts the minutes at 1, otherwise they run 0 to
	 * 59.
	 */
	private void prepareDurationMinData(int index){
		mDates.clear();
		int start = 0;
		if(index==0){
			start = 1;
		}
		for(int i = start;i<60;i++){
			TextInfo tI = new TextInfo(i, ""+(i+0));
			mDates.add(tI);
		}
		((WheelAlarmAdapter)wheelRight.getAdapter()).setData(mDates);
	}
	
	/**
	 * A stored rate of 0 is treated as 1000 ms, and 75000 ms splits into 1 min 15 sec; the
	 * duration is floored to whole minutes with 0 raised to 1, so 5400000 ms gives 1 hr 30 min.
	 */
	private void getAlarmData(){
		int rate = config.getMultimeterSamplingRate();
		if(rate==0){
			rate = 1000;
		}
		int irate  = rate/1000;//单位是秒
		int rateMin = irate/60;
		strSamplemin = ""+(rateMin);
		strSamplesec = ""+(int)((rate-rateMin*60*1000)/1000f);
		int time = config.getMultimeterDurationTime();
		time = time /1000/60;
		if(time==0){
			time = 1;
		}
		int timeHrs = time/60;
		strDurationhrs  = ""+(timeHrs);
		strDurationmin = ""+(time-timeHrs*60);
		
		float cfm = config.getCfm_ft2Rate();
		strCFM = ""+cfm;
		
		showTextView();
		
	}
	
	/**
	 * Reverses getAlarmData: 1 min 15 sec becomes 75000 ms and 1 hr 30 min becomes 5400000 ms; if
	 * a parse throws, settings already written stay and the rest is skipped without notice.
	 */
	private void saveAlarmData(){
		try{
			int sMin = Integer.parseInt(strSamplemin);
			int sSec = Integer.parseInt(strSamplesec);
			int rate = (sMin*60+sSec)*1000;
			config.setMultimeterSamplingRate(rate);
			
			int dHrs = Integer.parseInt(strDurationhrs);
			int dMin = Integer.parseInt(strDurationmin);
			float time = (dHrs*60+dMin)*60*1000;//单位毫秒
			config.setMultimeterDurationTime((int)time);
			
			config.setCfm_ft2Rate(Float.valueOf(strCFM));
			
			showTextView();
		}catch(Exception e){
			
		}
	}
	
	private void showTextView(){
		samplemin.setText(strSamplemin+" "+min);
		samplesec.setText(strSamplesec+" "+sec);
		durationhrs.setText(strDurationhrs+" "+hr);
		durationmin.setText(strDurationmin+" "+min);
		lineEditText.setText(strCFM);
	}
	
	/**
	 * Returns the position whose text equals str, or 0 when none matches, which selects the first
	 * wheel entry.
	 */
	private int algorithLeftIndex(String str){
		int index = 0;
		for(int i = 0;i<mMonths.size();i++){
			if(mMonths.get(i).getmText().equals(str)){
				index = i;
				break;
			}
		}
		return index;
	}

	private int algorithRightIndex(String str){
		int index = 0;
		for(int i = 0;i<mDates.size();i++){
			if(mDates.get(i).getmText().equals(str)){
				index = i;
				break;
			}
		}
		return index;
	}

	private void setDate(int month) {
		if (month != mCurDate) {
			mCurDate = month;
		}
	}

	/**
	 * A new left value can change the range of the right list, so it is rebuilt and mCurDate
	 * clamped; moving to index 0 shrinks 60 items to 59, and position 59 becomes 58.
	 */
	private void setMonth(int monthOfYear) {
		if (monthOfYear != mCurMonth) {
			mCurMonth = monthOfYear;
			if(wheeltype)
			{
				prepareSampleSecData(mCurMonth);
			}
			else
			{
				prepareDurationMinData(mCurMonth);
			}
			if(mCurDate >= mDates.size()){
				mCurDate = mDates.size()-1;
			}
		}
	}

	
	/**
	 * The right wheel passes its position directly; the left wheel passes the item's stored index,
	 * which equals its position in the 0 to 10 list.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
		 
        
        public void onEndFling(TosGallery v) {
        	final int i = v.getSelectedItemPosition();
        	if(v == wheelRight)  {      
        		final TextInfo info = mDates.get(i);
        		setDate(i);
            }else if (v == wheelLeft) {
            	final TextInfo info = mMonths.get(i);
                setMonth(info.getmIndex());           	
            }
		}
    };
}
