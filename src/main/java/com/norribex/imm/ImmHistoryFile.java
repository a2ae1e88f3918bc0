/*
 * Loads one saved record file from the database and plots it as a curve. The file id comes in with
 * the launching intent, and each sample's first value is plotted. Tapping a point shows a vertical
 * marker line and a floating popup with that sample's time and values. onCreate reads the intent,
 * loads the file bean and its values, builds the chart and attaches the click, zoom and pan
 * listeners, then draws. onWindowFocusChanged measures the chart area and the popup once, and the
 * click handler uses those sizes to place the popup. Buttons open the edit screen, the file list,
 * a share sheet, or reset the chart.
 */
package com.norribex.imm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog.OnSheetItemClickListener;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Shows the curve and the values of a saved record file.
 */
public class ImmHistoryFile extends Activity implements OnClickListener {

	private ImageView backbtn;
	private ImageView sharebtn, listbtn, initbtns;
	private ImageView editbtn;
	/**
	 * Set from the "fileId" intent extra, where -1 means no id was given and nothing is loaded.
	 */
	private long fileId;
	private FileDataBean fileDataBean;

	protected TextView totalYear, totalTime;
	protected TextView sampleSize;
	private LinearLayout mLeftLayout;
	private ChartService mLeftService;

	private GraphicalView mLeftView;
	protected LinearLayout dialog;
	/**
	 * Measured once in onWindowFocusChanged, and zero until then; the click handler compares the
	 * tapped point's screen position with these sizes to decide which side of the point the popup
	 * goes.
	 */
	private int currentTotalWidth, currentTotalHeight;
	private int dialogWidth, dialogHeight;
	/**
	 * Makes the measuring in onWindowFocusChanged run only on the first focus change.
	 */
	private boolean isFirst = true;
	protected TextView pointTime;

	protected MainAlgorith algorith = new MainAlgorith();
	protected List<ImmValueBear> valueBears;
	private DataBaseManger dbManager;
	private View line;
	/**
	 * Point index of the last popup shown; -1 means none, which forces the next tap to place the
	 * line and popup again.
	 */
	private int index = -1;
	/**
	 * Position in the chart series whose x matches the tapped point; it drives the sample counter
	 * and one popup offset.
	 */
	private int currentIndex;
	protected final int DATA_ZERO = 0;
	protected final int DATA_SHOW_ONE = 1;
	protected final int DATA_SHOW_TWO = 2;
	protected final int DATA_SHOW_THREE = 3;

	protected LinearLayout mainLinear, moreLinear1, moreLinear2;
	protected TextView mainValueTV, mainUnitTV, funTV, moreValueTV, moreUnitTV, moreUnitTV2, moreValuetTV2;
	protected TextView titleView;
	protected ImageView mainUnitImage;

	private ShareUtil shareUtil;
	/**
	 * Set when the share sheet is opened, so that onResume closes the sheet on return.
	 */
	private boolean flagClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyfile);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		initView();

		// Data is loaded only for intents typed "FileHistory"; otherwise valueBears stays null and
		// the chart stays empty.
		if (getIntent() != null && getIntent().getType() != null
				&& getIntent().getType().equals("FileHistory")) {
			fileId = getIntent().getLongExtra("fileId", -1);
			if (fileId != -1) {
				// get fileinfo
				fileDataBean = dbManager.getFileDataBean(fileId);
				// Sample values are looked up by the file bean's id passed as a string.
				valueBears = dbManager.getldImmValueBeans(fileDataBean.getId()
						+ "");
				initbtns.setVisibility(View.INVISIBLE);
			}
		}

		titleView.setText(R.string.recordedfile);

		// get left main layout
		mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
		mLeftLayout.setBackgroundColor(Color.RED);

		line = findViewById(R.id.id_line);
		// Init the chart service
		mLeftService = new ChartService(this);
		// The dataset and renderer are set up on the service before its graphical view is fetched.
		mLeftService.setXYMultipleSeriesDataset();
		mLeftService.setXYMultipleSeriesRenderer();

		mLeftView = mLeftService.getGraphicalView();
		mLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null selection means the touch hit no point, and the else branch hides the
				// marker and popup.
				SeriesSelection seriesSelection = mLeftView
						.getCurrentSeriesAndPoint();
				double[] xy = new double[2];
				if (seriesSelection != null) {

					// 如果不同 就选择当前的点
					double x = seriesSelection.getXValue();
					int i = seriesSelection.getPointIndex();
					for (int j = 0; j < mLeftService.mSeries.getItemCount(); j++) {
						if (x == mLeftService.mSeries.getX(j)) {
							currentIndex = j;
							i = j;
							break;
						}
					}
					// Only a newly selected point moves the line and popup; a repeat tap on the
					// same point just makes them visible again.
					if (index != i) {
						line.setVisibility(View.GONE);
						index = i;

						// Bounds check: index must be a valid position in valueBears before its
						// time and values are read.
						if (valueBears != null
								&& valueBears.size() >= index + 1) {

							String item = valueBears.get(
									index).getDateTime();
							// An empty time string skips both the time label and the value update
							// for this point.
							if (item != null && item.length() > 0) {
								String hhmmss = algorith
										.SimpleDateFormatsHHMMSS(false, item);

								if (hhmmss != null) {
									pointTime.setText(getString(R.string.light_time) + hhmmss);
								}
								showUIData(index);
							}
						}

						// The marker's left margin is the point's screen x minus 1 dp, with 20 dp
						// top and 18 dp bottom margins.
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (line
								.getLayoutParams());
						xy[0] = seriesSelection.getXValue();
						xy[1] = seriesSelection.getValue();
						// Converts the point's chart coordinates on scale 0 into screen pixels,
						// for both the marker and the popup.
						double[] screenPoint = mLeftView.getChart()
								.toScreenPoint(xy, 0);
						layoutParams.setMargins((int) (screenPoint[0] - dpTopx(1)),
								dpTopx(20), 0, dpTopx(18));
						line.setLayoutParams(layoutParams);
						line.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams dialogLayout = (RelativeLayout.LayoutParams) (dialog
								.getLayoutParams());
						// The popup goes left of the point when there is at least its width of
						// room, else right. It hangs below the point when there is its height of
						// room below, else above. Example: a 200 px popup tapped at x = 150 goes
						// right, with left margin 150.
						if (screenPoint[0] >= dialogWidth) {
							if (currentTotalHeight - dialogHeight >= screenPoint[1]) {
								dialog.setBackgroundResource(R.drawable.pop_bottom_left);
								dialogLayout.setMargins(
										(int) (screenPoint[0] - dialogWidth
												- dpTopx(1)),
										(int) (screenPoint[1]), 0,
										0);
							} else {
								dialog.setBackgroundResource(R.drawable.pop_top_left);
								// From the tenth sample on (currentIndex >= 9), the upper-left
								// popup is moved a further 4 dp left instead of 0.
								if(currentIndex>=9){
									dialogLayout.setMargins(
											(int) (screenPoint[0] - dialogWidth
													- dpTopx(4)),
											(int) (screenPoint[1] - dialogHeight
													+ dpTopx(6)), 0,
											0);
								} else{
									dialogLayout.setMargins(
											(int) (screenPoint[0] - dialogWidth
													- dpTopx(0)),
											(int) (screenPoint[1] - dialogHeight
													+ dpTopx(6)), 0,
											0);
								}
							}
						} else {
							if (currentTotalHeight - dialogHeight >=
									screenPoint[1]) {
								dialog.setBackgroundResource(R.drawable.pop_bottom_right);
								dialogLayout.setMargins(
										(int) (screenPoint[0]),
										(int) (screenPoint[1]), 0,
										0);
							} else {
								dialog.setBackgroundResource(R.drawable.pop_top_right);
								dialogLayout.setMargins(
										(int) (screenPoint[0]),
										(int) (screenPoint[1]
												- dialogHeight), 0,
										0);
							}
						}
						dialog.setLayoutParams(dialogLayout);
						dialog.setVisibility(View.VISIBLE);
					} else {
						if (line.getVisibility() != View.VISIBLE) {
							line.setVisibility(View.VISIBLE);
						}
						if (dialog.getVisibility() != View.VISIBLE) {
							dialog.setVisibility(View.VISIBLE);
						}
					}
					// The sample counter is refreshed on every hit, including repeat taps.
					drawClickCurve(currentIndex);
				} else {
					if (line.getVisibility() == View.VISIBLE) {
						line.setVisibility(View.GONE);
					}
					if (dialog.getVisibility() == View.VISIBLE) {
						dialog.setVisibility(View.GONE);
					}
				}
			}
		});
		// Zooming or panning moves points on screen, so index is cleared and the next tap
		// recomputes positions even for the same point.
		mLeftView.addZoomListener(new ZoomListener() {

			@Override
			public void zoomReset() {
				index = -1;
			}

			@Override
			public void zoomApplied(ZoomEvent e) {
				index = -1;
			}
		},
				true, true);

		mLeftView.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				index = -1;
			}
		});

		mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Draws only when the file has samples.
		if (valueBears != null && valueBears.size() > 0) {
			drawingCurve();
		}
	}

	private void initView() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);
		editbtn = (ImageView) findViewById(R.id.editbtns);
		listbtn = (ImageView) findViewById(R.id.listbtns);
		initbtns = (ImageView) findViewById(R.id.initbtns);
		initbtns.setOnClickListener(this);

		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);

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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirst) {
			isFirst = false;
			// Sizes are only valid after layout, which has happened by the first focus. The popup
			// is still visible here so its size can be measured, and it is hidden straight after.
			currentTotalHeight = mLeftLayout.getMeasuredHeight();
			currentTotalWidth = mLeftLayout.getMeasuredWidth();
			dialogWidth = dialog.getMeasuredWidth();
			dialogHeight = dialog.getMeasuredHeight();
			dialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts dp to pixels with the screen density; for example, at density 2.0, dpTopx(20)
	 * returns 40.
	 */
	public int dpTopx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Fills the value panel for sample i. If the sample has a second unit, both values go in the
	 * two extra rows; otherwise value1 goes in the main row. An overload flag shows "OL". value1
	 * always gets 4 decimals. value2 is formatted that way only when its magnitude is below 0.001,
	 * otherwise plain float text such as "12.5".
	 */
	private void showUIData(int i) {

		String unit1 = valueBears.get(i).getDataUnit1();
		float value1 = valueBears.get(i).getDataValue1();
		String value1Str = "";
		String value2Str = "";
		if (valueBears.get(i).isOL1()) {
			value1Str = "OL";
		} else {
			value1Str = StringFormatUtil.floatToString(value1,4);
		}
		// 更新功能
		String fun = valueBears.get(i).getDataFun1();
		// When the function equals the ZHUANPAN mark, funTV keeps whatever text it already had.
		if (!fun.equals(Enum_FunMark.ZHUANPAN.ValueStr())) {
			funTV.setText(fun);
		}

		if (valueBears.get(i).getDataUnit2() != null && valueBears.get(i).getDataUnit2().length() > 0) {
			closeLinear(true);
			// unit2 is trimmed, unit1 is shown as stored.
			String unit2 = valueBears.get(i).getDataUnit2().trim();
			float value2 = valueBears.get(i).getDataValue2();
			if (valueBears.get(i).isOL2()) {
				value2Str = "OL";
			} else {
				if(Math.abs(value2)<0.001){
					value2Str = StringFormatUtil.floatToString(value2,4);
				}else{
					value2Str = value2 + "";
				}
			}
			moreValueTV.setText(value1Str);
			moreValuetTV2.setText(value2Str);
			moreUnitTV.setText(unit1);
			moreUnitTV2.setText(unit2);
		} else {
			closeLinear(false);
			mainValueTV.setText(value1Str);
			mainUnitTV.setText(unit1);
		}
	}

	/**
	 * Only the counter depends on which. Example: which = 4 of 20 samples shows "5/20" after the
	 * label. The date comes from the first record, and the time range runs from the first record
	 * to the last.
	 */
	private void drawClickCurve(int which) {
		String totalYearText = "";
		String totalTimeText = "";
		if (valueBears != null && valueBears.size() > 0) {
			String sampleText = getString(R.string.light_sample) + (which + 1) + "/" + valueBears.size();
			sampleSize.setText(sampleText);
			String firstTime = valueBears.get(0).getDateTime();
			String endTime = valueBears.get(valueBears.size() - 1).getDateTime();
			totalYearText = algorith.SimpleDateFormatsHHMMSS(true, firstTime);
			String totalTimeStart = algorith.SimpleDateFormatsHHMMSS(false, firstTime);
			String totalTimeEnd = algorith.SimpleDateFormatsHHMMSS(false, endTime);
			totalTimeText = totalTimeStart + "~" + totalTimeEnd;
			totalYear.setText(totalYearText);
			totalTime.setText(totalTimeText);
		}
	}

	// 绘制曲线
	private void drawingCurve() {
		drawClickCurve(DATA_ZERO);
		for (int i = 0; i < valueBears.size(); i++) {

			double valueLeft = valueBears.get(i).getDataValue1();
			if (valueBears.get(i).isOL1()) {
				mLeftService.updateChart(i + 1, 0);
			} else {
				mLeftService.updateChart(i + 1, valueLeft);
			}
		}

		if (valueBears != null && valueBears.size() > 0) {
			showUIData(0);
		}
	}

	/**
	 * true shows the two-value rows and hides the main row; false does the opposite. INVISIBLE
	 * keeps each row's space in the layout.
	 */
	protected void closeLinear(boolean isClose) {
		if (isClose) {
			mainLinear.setVisibility(View.INVISIBLE);
			moreLinear1.setVisibility(View.VISIBLE);
			moreLinear2.setVisibility(View.VISIBLE);
		} else {

			mainLinear.setVisibility(View.VISIBLE);
			moreLinear1.setVisibility(View.INVISIBLE);
			moreLinear2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// pageType 0 means no navigation, 1 opens the edit screen and 2 the file list. The file id
		// is passed only when the bean exists with an id above 0.
		int pageType = 0;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.editbtns:
			pageType = 1;
			break;
		case R.id.listbtns:
			pageType = 2;
			break;
		case R.id.sharebtn:
			iMMShare();
			break;

		case R.id.initbtns:
			if (mLeftService != null) {
				// Resets the chart through the service.
				mLeftService.reset();
			}
			break;
		}

		if (pageType > 0) {
			if (fileDataBean != null && fileDataBean.getId() > 0l) {

				intent.putExtra("fileId", fileDataBean.getId());

			}
			if (pageType == 1) {
				intent.setClass(this, ImmFileEdit.class);
			} else {
				intent.setClass(this, ImmHistoryFileList.class);
			}

			startActivity(intent);
		}
	}

	/**
	 * Shows a sheet with email and CSV items; the listener array is in the same order as the
	 * labels. The samples and file bean are handed to ShareUtil before the sheet is shown.
	 */
	private void iMMShare() {

		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[] {
				getResources().getString(R.string.share_email),
				getResources().getString(R.string.share_csv) },
				new OnSheetItemClickListener[] {emailListener, csvListener });

		shareUtil.setImmValueBear(valueBears);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}

	OnSheetItemClickListener csvListener = new OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				// Exports the samples and file bean given to ShareUtil in iMMShare.
				shareUtil.exportToLocalCSV();
			}
		}
	};

	OnSheetItemClickListener emailListener = new OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};

	OnSheetItemClickListener albumsListener = new OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.saveToPhotoBox();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the share sheet only after iMMShare opened it, then clears the flag so later
		// resumes do nothing.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets ShareUtil release its resources when this activity ends.
		if (shareUtil != null) {
			shareUtil.onDestroy();
		}
	}
}
