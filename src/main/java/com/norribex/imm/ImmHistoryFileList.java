/*
 * Shows one stored measurement file. The file id comes from the launching intent, the file record
 * is looked up, and its value records are loaded on a background task. The Max, Min, Avg, count,
 * sample-rate and recording-time labels and the swipe list adapter are filled once loading
 * finishes. The intent flags dt388log and dt389log choose header labels, button visibility and the
 * date format type, both before and after loading. The share button hands the loaded records and
 * file record to the ShareUtil singleton, and the edit button opens ImmFileEdit with the same file
 * id.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.adapter.HistoryFileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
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

public class ImmHistoryFileList extends Activity implements View.OnClickListener {
    /**
     * True only when the meggermeasure string resource is exactly "true"; it only picks the back
     * button image.
     */
    private boolean meggerMeasure;
	private SwipeMenuListView mListView;
	private TextView numtv;
	private TextView maxtv;
	private TextView mintv;
	private TextView avgtv;
	private TextView unit;
	private TextView unit2;

	private TextView recordtimetv;
	private FileTool tools;
	private ImageView backbtn;
	private TextView titleView;
	private ImageView sharebtn;
	private ImageView editbtns;

	/**
	 * The list is replaced as a whole by the database result in doInBackground, so the adapter
	 * built in onCreate starts with an empty list. maxValue reorders this list in place.
	 */
	private List<ImmValueBear> valueBears = new ArrayList<ImmValueBear>();

	private FileDataBean fileDataBean;

	private HistoryFileApater adapter;

	private DataBaseManger dbBaseManger;

	/**
	 * Both strings are written as a side effect of maxValue or getMaxValue, so they hold real text
	 * only after one of those has run; until then they are a single space.
	 */
	private String avgString = " ";

	private String minString = " ";

	private TextView sample_time;

	private LinearLayout linear_samplerate;

	private RelativeLayout relative_bottom;

	/**
	 * Passed as the date format type to maxValue for the max and min timestamps. It is 4 unless
	 * dt389log is set, which makes it 2.
	 */
	private int formatType = 4;

	private ProgressBar horizontalProgressView;

	/**
	 * Becomes true in onPostExecute when the first record has a non-empty second unit, and is then
	 * passed to the rebuilt adapter. The adapter built in onCreate always gets false.
	 */
	private boolean bo = false;

	private ShareUtil shareUtil;

	/**
	 * Set when the share sheet is opened, so the next onResume closes the sheet once and clears
	 * the flag.
	 */
	private boolean flagClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylist);
		tools = new FileTool(this);
		dbBaseManger = DataBaseManger.getInstance();
		shareUtil = ShareUtil.getInstance();
		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
        meggerMeasure = getString(R.string.meggermeasure).equals("true")?true:false;
        if (!meggerMeasure){
            backbtn.setImageResource(R.drawable.button_back);
        }else {
            backbtn.setImageResource(R.drawable.imm_home_back);
        }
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
        // The background set on the next line replaces the back button background whatever image
        // was chosen above.
        sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
        backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);
		linear_samplerate = (LinearLayout) findViewById(R.id.linear_samplerate);
		relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
		editbtns = (ImageView) findViewById(R.id.editbtns);
		editbtns.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		// This must run after the views are looked up, because it changes their text and
		// visibility and may start the background load. The adapter below is rebuilt with the
		// loaded data in onPostExecute.
		initIntent();
		adapter = new HistoryFileApater(ImmHistoryFileList.this,
				valueBears, bo, getIntent().getBooleanExtra("dt388log", false), getIntent()
				.getBooleanExtra("dt389log", false));
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
	}

	private void readValueBears(long id){
		ReadValueBearsAsyncTask task = new ReadValueBearsAsyncTask(id);
		task.execute();
	}

	private void initIntent() {
		Intent intent = getIntent();
		// A missing extra gives 0, which skips the database lookup and leaves the list empty.
		long fileId = intent.getLongExtra("fileId", 0);
		if (intent.getBooleanExtra("dt388log", false)) {
			sample_time.setText(R.string.sample_data_value);
			linear_samplerate.setVisibility(View.GONE);
			relative_bottom.setVisibility(View.VISIBLE);
			editbtns.setVisibility(View.VISIBLE);
			sharebtn.setVisibility(View.VISIBLE);
            sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
		}
		// This block runs after the dt388log block, so when both flags are set the dt389log label
		// and layout win.
		if (getIntent().getBooleanExtra("dt389log", false)) {
			sample_time.setText(R.string.show_datetime);
			sample_time.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
			linear_samplerate.setVisibility(View.GONE);
			relative_bottom.setVisibility(View.VISIBLE);
			editbtns.setVisibility(View.VISIBLE);
			sharebtn.setVisibility(View.VISIBLE);
            sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
			unit2.setVisibility(View.VISIBLE);
			unit2.setText(R.string.unit);
			formatType = 2;
		}
		if (fileId > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			String fileName = fileDataBean.getFileName();
			titleView.setText(fileName);
			long id = fileDataBean.getId();
			if (id > 0) {
				// The load is started only for a positive stored id; the result arrives later in
				// onPostExecute.
				readValueBears(id);
			}
		}
	}

	/**
	 * 获得最大值和最小值
	 * @param ft date format type
	 */
	private String maxValue(int ft){
		// Sorts the records ascending by dataValue1, so the first holds the minimum and the last
		// the maximum, OL records included. Both are rounded to 4 decimals: 1.23456 becomes
		// round(12345.6)=12346, which is 1.2346. The list must not be empty.
		StringBuffer sb = new StringBuffer();
		SortListUtil.sort(valueBears, "dataValue1");
		float min = valueBears.get(0).getDataValue1();
		float max = valueBears.get(valueBears.size()-1).getDataValue1();
		float avg = 0;
		min = (float) (Math.round(min * 10000.0) / 10000.0);
		max = (float) (Math.round(max * 10000.0) / 10000.0);
		int count = 0;
		// Only non-OL readings go into the average. If every reading is OL, count is 0, the
		// division gives NaN, and Math.round(NaN) is 0, so the average shows 0.
		for (int i = 0; i < valueBears.size(); i++) {
			if (!valueBears.get(i).isOL1()) {
				avg = avg + valueBears.get(i).getDataValue1();
				count++;
			}
		}

		// Values under 0.001 in magnitude go through floatToString with 4 places, so a plain float
		// toString cannot show them in exponent form. Larger values are appended as they are.
		if (Math.abs(max)<0.001) {
			String value = StringFormatUtil.floatToString(max, 4);
			String unit = valueBears.get(0).getDataUnit1();
			String fun = valueBears.get(0).getDataFun1();
			// The timestamp comes from the last record after sorting, which is the record holding
			// the maximum. Unit and function come from the first record, which is the minimum.
			String date = tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(),ft);
			sb.append(value).append("  ").append(unit).append(fun).append("  ")
					.append(date);
		}else {
			String unit = valueBears.get(0).getDataUnit1();
			String fun = valueBears.get(0).getDataFun1();
			String date = tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(),ft);
			sb.append(max).append("  ").append(unit).append(fun).append("  ")
					.append(date);
		}

		if (Math.abs(min)<0.001) {
			String value = StringFormatUtil.floatToString(min, 4);
			String unit = valueBears.get(0).getDataUnit1();
			String fun = valueBears.get(0).getDataFun1();
			String date = tools.getDateFormat(valueBears.get(0).getDateTime(),ft);
			minString = value + "  " + unit + fun + "  " + date;
		}else {
			String unit = valueBears.get(0).getDataUnit1();
			String fun = valueBears.get(0).getDataFun1();
			String date = tools.getDateFormat(valueBears.get(0).getDateTime(),ft);
			minString = min + "  " + unit + fun + "  " + date;
		}

		avg = (float) (Math.round(avg / (count * 1.0f) * 10000.0) / 10000.0);
		if (Math.abs(avg)<0.001) {
			String value = StringFormatUtil.floatToString(avg, 4);
			String unit = valueBears.get(0).getDataUnit1();
			String fun = valueBears.get(0).getDataFun1();
			avgString = value + "  " + unit + fun;
		}else {
			String unit = valueBears.get(0).getDataUnit1();
			String fun = valueBears.get(0).getDataFun1();
			avgString = avg  + "  " + unit + fun;
		}
		// The list goes back to time order so that the first and last records are the earliest and
		// latest. onPostExecute relies on this for the recording time and the adapter.
		SortListUtil.sort(valueBears, "dateTime");
		return sb.toString();
	}


	private String getMaxValue() {
		String max;
		float max_d = 0f;
		float min_d = 0f;
		float avg_d = 0f;
		// The loop starts at index 1, so the first record is not counted. Max and min start at 0,
		// so max is never below 0 and min never above 0. For values 2, 5, -1 this gives max 5, min
		// -1, and average (5 - 1)/3 = 1.3333, since the divisor is the full list size.
		for (int i = 1; i < valueBears.size(); i++) {
			if (!valueBears.get(i).isOL1()) {
				if (valueBears.get(i).getDataValue1() > max_d) {
					max_d = valueBears.get(i).getDataValue1();
				}
				if (valueBears.get(i).getDataValue1() < min_d) {
					min_d = valueBears.get(i).getDataValue1();
				}
				avg_d = avg_d + valueBears.get(i).getDataValue1();
			}
		}
		if (Math.abs(max_d)<0.001) {
			max = StringFormatUtil.floatToString(max_d, 4);
		}else {
			max = "" + max_d;
		}

		if (Math.abs(min_d)<0.001) {
			minString = StringFormatUtil.floatToString(min_d, 4);
		}else {
			minString = "" + min_d;
		}
		avg_d = (float) (Math.round(avg_d / (valueBears.size() * 1.0f) * 10000) / 10000.0);
		if (Math.abs(avg_d)<0.001) {
			avgString = StringFormatUtil.floatToString(avg_d, 4);
		}else {
			avgString = "" + avg_d;
		}
		return max;
	}

    /**
     * Paired by position with the share_csv label in iMMShare.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null){
                shareUtil.exportToLocalCSV();
            }
        }
    };
	/**
	 * Paired by position with the share_email label in iMMShare.
	 */
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null){
				shareUtil.emailPhotos();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		case R.id.top_rightbtn:
			iMMShare();
			break;
		case R.id.editbtns:
			Intent intent = new Intent();
			// fileDataBean is set only when initIntent found a positive fileId.
			intent.putExtra("fileId", fileDataBean.getId());
			intent.setClass(ImmHistoryFileList.this, ImmFileEdit.class);
			startActivity(intent);
			break;
		}
	}

	private void iMMShare() {
		// Set before the sheet is shown, so returning from the email or CSV action closes it in
		// onResume.
		flagClose = true;
        shareUtil.initShare(ImmHistoryFileList.this);
        shareUtil.addSheetItems(new String[] {
						getResources().getString(R.string.share_email),
						getResources().getString(R.string.share_csv) }, new ActionSheetDialog.OnSheetItemClickListener[] { emailListener, csvListener});
        // The current record list and file record are handed over, so whatever has loaded by now
        // is what gets exported.
        shareUtil.setImmValueBear(valueBears);
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flagClose){
			flagClose = false;
			if (shareUtil != null){
				shareUtil.closeShare();
			}
		}
	}

	/**
	 * Queries the database off the main thread, then updates the views in onPostExecute on the
	 * main thread.
	 */
	private class ReadValueBearsAsyncTask extends AsyncTask<Void, Integer, Void>{
		private long id;

        public ReadValueBearsAsyncTask(long fileId){
            id = fileId;
        }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no records, the labels and adapter stay as they were and only the progress bar
			// is hidden.
			if (valueBears != null && valueBears.size() > 0){
				String valueUnit = "";
				String realVaveUnit = "";

				realVaveUnit = valueBears.get(0).getDataUnit1()
						+ valueBears.get(0).getDataFun1();
				// The second unit label includes the unit and function only when both are
				// non-null.
				if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataFun2() != null){
					valueUnit = valueBears.get(0).getDataUnit2()
							+ valueBears.get(0)
							.getDataFun2();
					unit2.setText(getString(R.string.sample_data_value) + "\n("
							+ valueUnit + ")");
				}else {
					unit2.setText(getString(R.string.sample_data_value) + "\n");
				}

				// For dt388log the title becomes the recorded-file text, replacing the file name
				// set in initIntent.
				if (getIntent().getBooleanExtra("dt388log", false)) {
					unit.setText(R.string.unit);
					titleView.setText(R.string.recordedfile);
					sample_time.setText(R.string.sample_data_value);
					linear_samplerate.setVisibility(View.GONE);
					relative_bottom.setVisibility(View.VISIBLE);
					editbtns.setVisibility(View.VISIBLE);
					sharebtn.setVisibility(View.VISIBLE);
                    sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
				} else {
					unit.setText(getString(R.string.sample_data_value) + "\n("
							+ realVaveUnit + ")");
				}

				if (valueBears != null && valueBears.size()>0){
					// A non-empty second unit on the first record turns on the second column and
					// the adapter's bo mode.
					if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataUnit2().length()>0){
						bo = true;
						unit2.setVisibility(View.VISIBLE);
					}else {
						unit2.setVisibility(View.GONE);
					}
				}

				// formatType must change before maxValue is called below, so the dt389log date
				// format reaches the max and min timestamps.
				if (getIntent().getBooleanExtra("dt389log", false)) {
					unit2.setVisibility(View.VISIBLE);
					unit2.setText(R.string.unit);
					formatType = 2;
				}
				if (valueBears != null && valueBears.size()>0){
					// maxValue has to run before the Min and Avg labels, because it fills
					// minString and avgString.
					maxtv.setText(getString(R.string.Max) + " " + maxValue(formatType));
					mintv.setText(getString(R.string.Min) + " " + minString);
					avgtv.setText(getString(R.string.Avg) + " " + avgString);
					numtv.setText(getString(R.string.data_num) + "   "
							+ valueBears.size()+"      " +
							getString(R.string.sampleRate)+":"+ MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()/1000+"s");
					// Format 3 of the first record gives the leading part, and format 2 of the
					// first and last records gives the range. This relies on maxValue leaving the
					// list in time order.
					String time1 = tools.getDateFormat(valueBears.get(0)
							.getDateTime(),3);
					String time2 = tools.getDateFormat(valueBears.get(0)
							.getDateTime(),2);
					String time3 = tools.getDateFormat(valueBears.get(
							valueBears.size() - 1).getDateTime(),2);
					recordtimetv.setText(getString(R.string.Recording_Time)
							+ "  " + time1 + "  " + time2 + "~" + time3);
				}

				// The adapter is rebuilt because the list object was replaced in doInBackground
				// and bo may have changed.
				adapter = new HistoryFileApater(ImmHistoryFileList.this,
						valueBears, bo, getIntent().getBooleanExtra("dt388log", false), getIntent()
						.getBooleanExtra("dt389log", false));
				mListView.setAdapter(adapter);
				mListView.setDividerHeight(0);
			}

			// The progress bar shown in onPreExecute is hidden whether or not any records loaded.
			horizontalProgressView.setVisibility(View.GONE);

		}

		@Override
		protected Void doInBackground(Void... metroBox) {
			// The file id is passed to the database as a string.
			valueBears = dbBaseManger.getldImmValueBeans(id+"");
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

}
