/*
 * Shows one recorded IR_101 file from the database as a chart plus a summary panel. onCreate loads
 * the samples named by the intent, builds the chart, then plots them through drawingCurve. Tapping
 * a point moves a vertical marker line and a popup to it and shows that sample's value, time and
 * position. Zoom and pan reset the remembered selection so the next tap repositions. The popup's
 * size is measured once, on first window focus, and placement depends on it. The header buttons
 * reset the zoom, share, go back, or open the edit or list screens for the same file.
 */
package com.norribex.IR_101;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
import com.norribex.imm.ImmFileEdit;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class IR_101HistoryFile extends Activity implements View.OnClickListener {
	protected TextView pointTime;
	protected TextView sampleSize;
	protected TextView totalYear;
	protected TextView totalTime;

	protected TextView moreUnitTV, moreUnitTV2;
	protected TextView moreValueTV, moreValuetTV2;
	protected TextView mainValueTV;
	protected TextView mainUnitTV;
	protected TextView titleView, funTV;
	protected ImageView mainUnitImage;

	protected LinearLayout dialog, mainLinear, moreLinear1, moreLinear2;

	private View line;
	private ImageView backbtn, sharebtn, editbtn, listbtn;
	private ImageView initbtns;

	protected MainAlgorith algorith = new MainAlgorith();

	/**
	 * All four are 0 until onWindowFocusChanged measures the chart and popup; popup placement
	 * reads them on every new selection.
	 */
	private int dialogWidth, dialogHeight, currentTotalHeight,
			currentTotalWidth;
	/**
	 * Last selected point, or -1 for none. A tap on the same index only re-shows the line and
	 * popup. Zoom and pan set it back to -1 because the point's screen position has changed.
	 */
	private int index = -1;
	private boolean isFirst = true;

	private GraphicalView mLeftView;
	private LinearLayout mLeftLayout;

	private ChartService mLeftService;

	private long fileId;
	private FileDataBean fileDataBean;
	private DataBaseManger dbManager;
	private ShareUtil shareUtil;
	/**
	 * Samples of the loaded file; list position i is plotted at chart x = i + 1 by drawingCurve.
	 */
	protected List<IR_101DataBean> valueBears;

	protected final int DATA_ZERO = 0;
	protected final int DATA_SHOW_ONE = 1;
	protected final int DATA_SHOW_TWO = 2;
	protected final int DATA_SHOW_THREE = 3;
	/**
	 * Series item whose x matched the last tap. It feeds the sample counter and the popup's left
	 * offset, and it keeps its old value when no x matches.
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyfile);

		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		initView();
		// Samples load only for an intent of type "FileHistory" carrying a fileId extra. Otherwise
		// valueBears stays null, the chart stays empty and the tap handler skips the value update.
		if (getIntent() != null && getIntent().getType() != null
				&& getIntent().getType().equals("FileHistory")) {
			fileId = getIntent().getLongExtra("fileId", -1);
			if (fileId != -1) {
				fileDataBean = dbManager.getFileDataBean(fileId);
				// Samples are fetched by the file bean's id passed as a string.
				valueBears = dbManager.getIR_101DataBean(""
						+ fileDataBean.getId());
				initbtns.setVisibility(View.INVISIBLE);
			}
		}

		titleView.setText(R.string.recordedfile);

		mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
		mLeftLayout.setBackgroundColor(Color.BLACK);

		line = findViewById(R.id.id_line);

		// The dataset and renderer must be set before getGraphicalView is called.
		mLeftService = new ChartService(this);
		mLeftService.setXYMultipleSeriesDataset();
		mLeftService.setXYMultipleSeriesRenderer();
		mLeftView = mLeftService.getGraphicalView();
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeriesSelection seriesSelection = mLeftView
						.getCurrentSeriesAndPoint();
				double[] screenPoint = new double[2];
				if (seriesSelection != null) {

					double xValue = seriesSelection.getXValue();
					int pointIndex = seriesSelection.getPointIndex();

					/*
					 * 获取最终点的index 针对放大情况下可能多个点的x相同的情况
					 */
					int index = pointIndex;

					// If no item's x equals the tapped x, index keeps the selection's own
					// pointIndex and currentIndex is left unchanged.
					for (int i = 0; i < mLeftService.mSeries.getItemCount(); i++) {
						if (xValue == mLeftService.mSeries.getX(i)) {
							index = currentIndex = i;
							break;
						}
					}

					if (IR_101HistoryFile.this.index != index) {
						line.setVisibility(View.GONE);
						IR_101HistoryFile.this.index = index;

						if (valueBears != null
								&& valueBears.size() >= (IR_101HistoryFile.this.index + 1)) {
							String dateTime = valueBears
									.get(IR_101HistoryFile.this.index)
									.getDateTime();
							// The value panel is refreshed only when the sample has a non-empty
							// time.
							if (dateTime != null && dateTime.length() > 0) {
								String dateString = algorith
										.SimpleDateFormatsHHMMSS(false, dateTime);
								if (dateString != null) {
									pointTime.setText("Time:" + dateString);
								}
								showUIData(IR_101HistoryFile.this.index);
							}
						}

						RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) line
								.getLayoutParams();
						screenPoint[0] = seriesSelection.getXValue();
						screenPoint[1] = seriesSelection.getValue();

						// Converts data coordinates to pixels using renderer scale 0. The line's
						// left margin is 1 dp left of that x, with 20 dp above and 18 dp below.
						screenPoint = mLeftView.getChart()
								.toScreenPoint(screenPoint, 0);
						layout.setMargins((int) (screenPoint[0] - dpTopx(1)),
								dpTopx(20), 0, dpTopx(18));// 边界留白
						line.setLayoutParams(layout);
						line.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams dia = (RelativeLayout.LayoutParams) dialog
								.getLayoutParams();
						// The popup goes left of the point when there is room for its full width,
						// otherwise right. It hangs below the point when its height fits under y,
						// otherwise above. Example: dialogWidth 200 and point x 150 put the popup
						// right of the point with left margin 150.
						if (screenPoint[0] >= dialogWidth) {
							// 第2,3象限
							if ((currentTotalHeight - dialogHeight) >= screenPoint[1]) {
								dialog.setBackgroundResource(R.drawable.pop_bottom_left);
								dia.setMargins(
										(int) (screenPoint[0] - dialogWidth - dpTopx(1)),
										(int) screenPoint[1], 0, 0);
							} else {
								dialog.setBackgroundResource(R.drawable.pop_top_left);
								// Only in the above-left case, points from the tenth item on shift
								// 4 dp further left; earlier points shift 0 dp.
								if (currentIndex >= 9) {
									dia.setMargins(
											(int) (screenPoint[0]
													- dialogWidth - dpTopx(4)),
											(int) (screenPoint[1]
													- dialogHeight + dpTopx(6)),
											0, 0);
								} else {
									dia.setMargins(
											(int) (screenPoint[0]
													- dialogWidth - dpTopx(0)),
											(int) (screenPoint[1]
													- dialogHeight + dpTopx(6)),
											0, 0);
								}
							}
						} else {
							// 第1,4象限
							if ((currentTotalHeight - dialogHeight) >= screenPoint[1]) {
								dialog.setBackgroundResource(R.drawable.pop_bottom_right);
								dia.setMargins((int) screenPoint[0],
										(int) screenPoint[1], 0, 0);
							} else {
								dialog.setBackgroundResource(R.drawable.pop_top_right);
								dia.setMargins((int) screenPoint[0],
										(int) (screenPoint[1] - dialogHeight),
										0, 0);
							}
						}

						dialog.setLayoutParams(dia);
						dialog.setVisibility(View.VISIBLE);
					} else {
						// Same point tapped again: keep the existing placement and just make sure
						// both views are showing.
						if (line.getVisibility() != View.VISIBLE) {
							line.setVisibility(View.VISIBLE);
						}
						if (dialog.getVisibility() != View.VISIBLE) {
							dialog.setVisibility(View.VISIBLE);
						}
					}
					// The counter and time range are rewritten on every hit, including repeats.
					drawClickCurve(currentIndex);
				} else {
					// A tap that hits no point hides the marker and the popup.
					if (line.getVisibility() == View.VISIBLE) {
						line.setVisibility(View.GONE);
					}
					if (dialog.getVisibility() == View.VISIBLE) {
						dialog.setVisibility(View.GONE);
					}
				}
			}
		});

		mLeftView.addZoomListener(new ZoomListener() {

			@Override
			public void zoomReset() {
				index = -1;
			}

			@Override
			public void zoomApplied(ZoomEvent event) {
				index = -1;
			}
		}, true, true);

		mLeftView.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				index = -1;
			}
		});

		mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Plotting needs at least one sample; drawingCurve indexes the first and last entries.
		if (valueBears != null && valueBears.size() > DATA_ZERO) {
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
		// Runs once, after layout, so the measured sizes are real. The popup has to be laid out
		// visible to get a size, and only then is it hidden.
		if (isFirst) {
			isFirst = false;
			currentTotalHeight = mLeftLayout.getMeasuredHeight();
			currentTotalWidth = mLeftLayout.getMeasuredWidth();
			dialogWidth = dialog.getMeasuredWidth();
			dialogHeight = dialog.getMeasuredHeight();
			dialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Dp to px
	 */
	public int dpTopx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows only the first value and unit of the sample, rounded to 4 decimals, and switches to
	 * the single-value panel.
	 */
	private void showUIData(int index) {
		String valueUnit = valueBears.get(index).getDataUnit1();

		String value = StringFormatUtil.floatToString(valueBears.get(index)
				.getDataValue1(), 4);
		closeLinear(false);
		mainValueTV.setText(value);
		mainUnitTV.setText(valueUnit);
	}

	/**
	 * display the data of point on the click point
	 */
	private void drawClickCurve(int index) {
		if (valueBears != null && valueBears.size() > DATA_ZERO) {

			index++;
			sampleSize.setText("Sample Size:" + index + "/"
					+ valueBears.size());

			String startTime = valueBears.get(0).getDateTime();
			int size = valueBears.size();

			String endTime = valueBears.get(size - 1).getDateTime();
			String startTimeYMD = algorith.SimpleDateFormatsHHMMSS(true,
					startTime);
			String startTimeHMS = algorith.SimpleDateFormatsHHMMSS(false,
					startTime);
			String endTimeHMS = algorith.SimpleDateFormatsHHMMSS(false, endTime);

			totalYear.setText(startTimeYMD);
			totalTime.setText(startTimeHMS + "~" + endTimeHMS);
		}
	}

	/**
	 * Plots each sample's first value at x = i + 1, then shows "Sample Size:1/n" and the first
	 * sample's value.
	 */
	private void drawingCurve() {
		drawClickCurve(0);
		for (int i = 0; i < valueBears.size(); i++) {
			double temp1 = valueBears.get(i).getDataValue1();
			mLeftService.updateChart(i + 1, temp1);
		}

		if (valueBears != null && valueBears.size() > DATA_ZERO) {
			showUIData(0);
		}
	}

	/**
	 * true shows the two extra value rows and hides the main one; false does the opposite.
	 * INVISIBLE keeps each panel's layout space.
	 */
	protected void closeLinear(boolean isShow) {
		if (isShow) {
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
	public void onClick(View view) {
		// Local action code, separate from the field: 1 opens the editor, 2 opens the list, 0 is
		// handled here, -1 means no action. Only positive codes start an activity.
		int index = -1;
		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.editbtns:
			index = 1;
			break;
		case R.id.listbtns:
			index = 2;
			break;
		case R.id.backbtn:
			index = 0;
			onBackPressed();
			break;
		case R.id.sharebtn:
			index = 0;
			iMMShare();
			break;
		case R.id.initbtns:
			index = 0;
			if (mLeftService != null) {
				mLeftService.reset();
			}
			break;
		default:
			break;
		}
		if (index > 0) {
			// The fileId extra is sent only when a file with a positive id is loaded.
			if (fileDataBean != null && fileDataBean.getId() > 0)
				intent.putExtra("fileId", fileDataBean.getId());
			if (index == 1) {
				intent.setClass(this, ImmFileEdit.class);
			} else {
				intent.setClass(this, IR_101HistoryFileList.class);
			}
			startActivity(intent);
		}
	}

	private void iMMShare() {
		// Marks that the share sheet is open so onResume, after the user returns from the chosen
		// share target, closes it.
		flagClose = true;
		shareUtil.initShare(this);
		shareUtil.addSheetItems(new String[] {
				getResources().getString(R.string.share_email),
				getResources().getString(R.string.share_csv) },
				new ActionSheetDialog.OnSheetItemClickListener[] { emailListener, csvListener });
		// The samples and the file bean are handed over before the sheet is shown, for the email
		// and CSV exports to use.
		shareUtil.setIr_101DataBeanList(valueBears);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToLocalCSV();
			}
		}
	};
	private boolean flagClose = false;

	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.emailPhotos();
			}
		}
	};

	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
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
		// Runs once per share: the flag is cleared before the sheet is closed.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null) {
				shareUtil.closeShare();
			}
		}

	}
}
