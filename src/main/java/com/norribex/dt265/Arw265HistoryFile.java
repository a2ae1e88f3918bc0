/*
 * Shows the measurement rows saved under one file in a list, and shares the same rows by email as
 * a table. onCreate loads the file record and its rows from the database only when the intent type
 * is "FileHistory" and carries a fileId. It then sets the title from the file name, wires the two
 * top buttons and hands the rows to the list adapter. The left button goes back. The right button
 * turns the rows into a header plus one string array per row through shareToCSV and passes them to
 * the share helper. The title and both handlers use fileDataBean, so they need that load to have
 * happened.
 */
package com.norribex.dt265;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadingDialog;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Arw265HistoryFile extends BaseActivity implements View.OnClickListener {

	private ListView nowdatalistView;

	private NowdataListAdapter nowdataListAdapter;

	/**
	 * Holds the rows of the opened file. The adapter and shareToCSV both read this same list
	 * object.
	 */
	private List<DT_265DataBean> saveDataitems;

	private DataBaseManger dbManager;

	private long fileId;

	private FileDataBean fileDataBean;

	protected String excelPath;

	private String SAVE_EXCEL_PATH;

	private List<String> time = new ArrayList<String>();

	private ShareUtil shareUtil;

	private TextView titleView;

	private LoadingDialog loadDialog;

	private ImageView top_left;

	private ImageView top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt265history_layout);
		dbManager = DataBaseManger.getInstance();
		shareUtil = ShareUtil.getInstance();
		shareUtil.initShare(this);
		// getLongExtra returns -1 when the extra is absent, so -1 means no file and nothing is
		// loaded.
		if (getIntent() != null && getIntent().getType() != null && getIntent().getType().equals("FileHistory")) {
			fileId = getIntent().getLongExtra("fileId", -1);
			if (fileId != -1) {
				fileDataBean = dbManager.getFileDataBean(fileId);
				// The rows are looked up by the file's id turned into a string through
				// concatenation with an empty string.
				saveDataitems = dbManager.getDT265DataBean("" + fileDataBean.getId());
			}

		}

		nowdatalistView = (ListView) findViewById(R.id.nowlistdata);

		// Built from the arwpath string resource plus "/importCSV".
		SAVE_EXCEL_PATH = getResources().getString(R.string.arwpath) + "/importCSV";

		titleView = (TextView) findViewById(R.id.dt265detail_title);
		titleView.setText(fileDataBean.getFileName());
		top_left = (ImageView) findViewById(R.id.dt265detail_topleft);
		top_right = (ImageView) findViewById(R.id.dt265detail_topright);

		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);

		loadDialog = new LoadingDialog(this);

		// Runs after the list view is found, so the adapter has a view to attach to.
		showdataForList();

	}

	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private void showdataForList() {
		nowdataListAdapter = new NowdataListAdapter(getLayoutInflater(), saveDataitems);
		nowdatalistView.setAdapter(nowdataListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dt265detail_topleft:
			onBackPressed();
			break;
		case R.id.dt265detail_topright:
			dt265Share();
			break;

		default:
			break;
		}
	}

	private void dt265Share() {
		if (shareUtil != null) {
			// The file name and the row table built by shareToCSV are the only values passed here;
			// the other arguments are null.
			shareUtil.dt265EmailShare(null, fileDataBean.getFileName(), null, shareToCSV());
		}
	}

	// Header row followed by one row per saved measurement
	private List<String[]> shareToCSV() {
		// Six titles, matching the six cells each data row adds below.
		String[] titles = {"No。","L","a","b","ΔE","Time"};
		List<String[]> data = new ArrayList<String[]>();
		data.add(titles);
		for (int i = 0; i < saveDataitems.size(); i++) {
			DT_265DataBean bean = saveDataitems.get(i);
			int i1 = i + 1;
			// Rows are numbered from 1. As in the list, a count of 4 takes the sample (B) values and
			// any other the reference (S) values, one cell per title.
			boolean sample = bean.getDatacount() == 4;
			data.add(new String[]{i1+"",sample?bean.getBL():bean.getSL(),sample?bean.getBa():bean.getSa(),sample?bean.getBb():bean.getSb(),bean.getDif(),bean.getDateTime()}) ;
		}
		return data;

	}

	/**
	 * doInBackground returns an empty string, which is not null. onPostExecute therefore stores it
	 * in excelPath when the task runs.
	 */
	class LocalCsvTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				excelPath = result;
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			return "";
		}

	};

}
