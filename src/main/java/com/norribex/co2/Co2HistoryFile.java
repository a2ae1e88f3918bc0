/*
 * Shows one recorded CO2 file as a line chart and lets the user tap points to inspect single
 * samples. onCreate reads a file id from the launching intent, loads the file record and its
 * samples from the database, builds the chart and plots each sample's first value. A tap finds the
 * matching sample, moves a vertical marker line and a popup to that point and fills the popup with
 * the sample's values and time. The tap handler and the helpers share the sample list, the last
 * shown index and the chart and popup sizes measured on first window focus. Toolbar buttons go
 * back, open a share sheet, reset the chart zoom, or start the edit or list screens with the file
 * id.
 */
package com.norribex.co2;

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

import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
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

public class Co2HistoryFile extends Activity implements View.OnClickListener {
    protected TextView pointTime, sampleSize, totalYear, totalTime, titleView, mainValueTV, mainUnitTV, funTV,
            moreValueTV, moreUnitTV, moreValuetTV2, moreUnitTV2;
    protected LinearLayout dialog;
    protected LinearLayout mainLinear, moreLinear1, moreLinear2;
    protected ImageView mainUnitImage;
    private LinearLayout mLeftLayout;
    private View line;
    private GraphicalView mLeftView;
    private ChartService mLeftService;
    /**
     * Samples of the loaded file in plotting order; stays null unless the intent has type
     * "FileHistory" and a fileId extra, in which case nothing is plotted and taps fill no values.
     */
    protected List<Co2DataBean> valueBears;
    protected MainAlgorith algorith = new MainAlgorith();
    /**
     * Point index currently shown in the popup, -1 for none; tapping the same index again only
     * re-shows the marker and popup without moving them.
     */
    private int index = -1;
    /**
     * currentIndex is the sample position found by matching X values on tap; the two sizes are the
     * chart container's measured pixels, captured once in onWindowFocusChanged.
     */
    private int currentIndex, currentTotalWidth, currentTotalHeight;
    /**
     * Measured popup size, used to choose which side of the tapped point the popup goes.
     */
    private int dialogWidth, dialogHeight;
    /**
     * Makes onWindowFocusChanged capture sizes and hide the popup only on the first focus change.
     */
    private boolean isFirst = true;

    private ImageView backbtn, sharebtn, editbtn, listbtn, initbtns;

    private ShareUtil shareUtil;
    private DataBaseManger dbManager;
    private FileDataBean fileDataBean;
    private long fileId;

    protected final int DATA_ZERO = 0, DATA_SHOW_ONE = 1, DATA_SHOW_TWO = 2, DATA_SHOW_THREE = 3;
    /**
     * Set when the share sheet is opened so that onResume closes it when the user comes back.
     */
    private boolean flagClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyfile);

        shareUtil = ShareUtil.getInstance();
        dbManager = DataBaseManger.getInstance();

        initView();

        // A missing fileId extra reads as -1, so only an intent with both the "FileHistory" type
        // and an id loads data.
        if (getIntent() != null && getIntent().getType() != null && getIntent().getType().equals("FileHistory")) {
            fileId = getIntent().getLongExtra("fileId", -1);
            if (fileId != -1) {
                fileDataBean = dbManager.getFileDataBean(fileId);
                // Samples are looked up by the file record's id passed as a string.
                valueBears = dbManager.getCo2DataBean("" + fileDataBean.getId());
                initbtns.setVisibility(View.INVISIBLE);
            }
        }
        titleView.setText(R.string.recordedfile);

        mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
        mLeftLayout.setBackgroundColor(Color.BLACK);
        line = findViewById(R.id.id_line);
        // 折线
        mLeftService = new ChartService(this);
        // Dataset and renderer must be set up before getGraphicalView builds the view from them.
        mLeftService.setXYMultipleSeriesDataset();
        mLeftService.setXYMultipleSeriesRenderer();
        // 数据点击事件
        mLeftView = mLeftService.getGraphicalView();
        mLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null when the touch was not on a plotted point; that case hides the marker and
                // popup below.
                SeriesSelection seriesSelection = mLeftView.getCurrentSeriesAndPoint();
                double[] xy = new double[2];
                if (seriesSelection != null) {
                    double getCurrentX = seriesSelection.getXValue();
                    int currentIndexNum = seriesSelection.getPointIndex();
                    // The point index is replaced by the position in the series whose X equals the
                    // tapped X; drawingCurve plots sample i at X = i + 1, so tapping X 3 selects
                    // index 2, the third sample.
                    for (int i = 0; i < mLeftService.mSeries.getItemCount(); i++) {
                        if (getCurrentX == mLeftService.mSeries.getX(i)) {
                            currentIndex = i;
                            currentIndexNum = i;
                            break;
                        }
                    }
                    // A new point moves the marker and popup; the same point, tapped again, only
                    // makes them visible if hidden.
                    if (index != currentIndexNum) {
                        line.setVisibility(View.GONE);
                        index = currentIndexNum;
                        // Guards against a tapped index beyond the loaded samples, e.g. index 5
                        // with only 5 samples.
                        if (valueBears != null && valueBears.size() >= (index + 1)) {
                            String startTime = valueBears.get(index).getDateTime();
                            if (startTime != null && startTime.length() > 0) {
                                // The false flag gives the per-sample time form, the same one
                                // drawClickCurve uses for the range ends.
                                String startString = algorith.SimpleDateFormatsHHMMSS(false, startTime);
                                if (startString != null) {
                                    pointTime.setText(getString(R.string.light_time) + startString);
                                }
                                showUIData(index);
                            }
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
                        xy[0] = seriesSelection.getXValue();
                        xy[1] = seriesSelection.getValue();
                        // Converts the point's data coordinates into pixel coordinates within the
                        // chart for series 0.
                        double[] screenPoints = mLeftView.getChart().toScreenPoint(xy, 0);
                        // Marker sits 1dp left of the point, inset 20dp from the top and 18dp from
                        // the bottom of its parent.
                        params.setMargins((int) (screenPoints[0] - dpTopx(1)), dpTopx(20), 0, dpTopx(18));
                        line.setLayoutParams(params);
                        line.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) dialog
                                .getLayoutParams();
                        // The popup goes left of the point only when its width fits there;
                        // vertically it goes below the point when chart height minus popup height
                        // is at least the point's y. E.g. height 600, popup 150, point y 500
                        // exceeds 450, so the popup is placed above with its top near 350.
                        if (screenPoints[0] >= dialogWidth) {
                            if ((currentTotalHeight - dialogHeight) >= screenPoints[1]) {
                                dialog.setBackgroundResource(R.drawable.pop_bottom_left);
                                parentParams.setMargins((int) (screenPoints[0] - dialogWidth - dpTopx(1)),
                                        (int) (screenPoints[1]), 0, 0);
                            } else {
                                dialog.setBackgroundResource(R.drawable.pop_top_left);
                                // From the tenth sample on (currentIndex 9 and up) the left-above
                                // popup is shifted 4dp further left; earlier samples get no shift.
                                if (currentIndex >= 9) {
                                    parentParams.setMargins((int) (screenPoints[0] - dialogWidth - dpTopx(4)),
                                            (int) (screenPoints[1] - dialogHeight + dpTopx(6)), 0, 0);
                                } else {
                                    parentParams.setMargins((int) (screenPoints[0] - dialogWidth - dpTopx(0)),
                                            (int) (screenPoints[1] - dialogHeight + dpTopx(6)), 0, 0);
                                }
                            }
                        } else {
                            if ((currentTotalHeight - dialogHeight) >= screenPoints[1]) {
                                dialog.setBackgroundResource(R.drawable.pop_bottom_right);
                                parentParams.setMargins((int) (screenPoints[0]), (int) (screenPoints[1]), 0, 0);
                            } else {
                                dialog.setBackgroundResource(R.drawable.pop_top_right);
                                parentParams.setMargins((int) (screenPoints[0]),
                                        (int) (screenPoints[1] - dialogHeight), 0, 0);
                            }
                        }
                        dialog.setLayoutParams(parentParams);
                        // Popup size was measured only once, so its placement assumes the content
                        // never changes its size.
                        dialog.setVisibility(View.VISIBLE);
                    } else {
                        if (line.getVisibility() != View.VISIBLE) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (dialog.getVisibility() != View.VISIBLE) {
                            dialog.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for every hit, including repeat taps, keeping the sample counter on the
                    // matched index.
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

        // Zoom or pan moves points on screen, so the shown index is cleared and the next tap
        // recomputes marker and popup positions even for the same point.
        mLeftView.addZoomListener(new ZoomListener() {

            @Override
            public void zoomReset() {
                index = -1;
            }

            @Override
            public void zoomApplied(ZoomEvent arg0) {
                index = -1;
            }
        }, true, true);

        mLeftView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                index = -1;
            }
        });
        // The chart fills its container; samples are plotted only after it is attached.
        mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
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
        // Measured sizes are only valid after layout, so they are read on the first focus change;
        // the popup stays visible until then so it has a measured size, then is hidden.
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
     * Converts dp to pixels with the screen density and truncates, e.g. 6dp at density 2.0 gives
     * 12.
     */
    public int dpTopx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A non-empty second unit selects the two-value layout, otherwise the single-value one. An OL
     * flag shows "OL"; value 1 is formatted with four as the second argument, value 2 uses that
     * formatting only when its magnitude is under 0.001, else Java's default float text, e.g.
     * 412.5 gives "412.5".
     */
    private void showUIData(int currentIndex) {
        String dataUnit1 = valueBears.get(currentIndex).getDataUnit1();
        float dataValue1 = valueBears.get(currentIndex).getDataValue1();
        boolean isOL1 = valueBears.get(currentIndex).isOL1();
        String value1Text = isOL1 ? "OL" : StringFormatUtil.floatToString(dataValue1, 4);
        funTV.setText(valueBears.get(currentIndex).getDataFun1());
        if (valueBears.get(currentIndex).getDataUnit2() != null && valueBears.get(currentIndex).getDataUnit2().length() > 0) {
            closeLinear(true);
            String dataUnit2 = valueBears.get(currentIndex).getDataUnit2().trim();
            float dataValue2 = valueBears.get(currentIndex).getDataValue2();
            boolean isOL2 = valueBears.get(currentIndex).isOL2();
            String value2Text = isOL2 ? "OL" :
                    Math.abs(dataValue2) < 0.001 ? StringFormatUtil.floatToString(dataValue2, 4) : "" + dataValue2;
            moreValueTV.setText(value1Text);
            moreValuetTV2.setText(value2Text);
            moreUnitTV.setText(dataUnit1);
            moreUnitTV2.setText(dataUnit2);
        } else {
            closeLinear(false);
            mainValueTV.setText(value1Text);
            mainUnitTV.setText(dataUnit1);

        }

    }

    /**
     * Draws nothing; it writes the sample counter as index + 1 over the count, e.g. index 4 of 20
     * gives 5/20, plus the date of the first sample and the time range from first to last sample.
     */
    private void drawClickCurve(int index) {
        if (valueBears != null && valueBears.size() > 0) {
            sampleSize.setText(getString(R.string.light_sample) + (index + 1) + "/" + valueBears.size());

            String startTime = valueBears.get(0).getDateTime();
            String endTime = valueBears.get(valueBears.size() - 1).getDateTime();
            String allTime = algorith.SimpleDateFormatsHHMMSS(true, startTime);
            String startSTime = algorith.SimpleDateFormatsHHMMSS(false, startTime);
            String endSTime = algorith.SimpleDateFormatsHHMMSS(false, endTime);
            totalYear.setText(allTime);
            totalTime.setText(startSTime + "~" + endSTime);
        }

    }

    /**
     * Called only with a non-empty list; X values start at 1 and OL samples are plotted as 0.0,
     * then the first sample fills the popup fields.
     */
    private void drawingCurve() {
        drawClickCurve(0);
        for (int i = 0; i < valueBears.size(); i++) {
            double value = valueBears.get(i).getDataValue1();
            if (valueBears.get(i).isOL1()) {
                mLeftService.updateChart(i + 1, 0.0);
            } else {
                mLeftService.updateChart(i + 1, value);
            }
        }
        if (valueBears != null && valueBears.size() > 0) {
            showUIData(0);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both layouts' space reserved so the popup keeps its
     * measured size.
     */
    protected void closeLinear(boolean moreFun) {
        if (moreFun) {
            mainLinear.setVisibility(View.INVISIBLE);
            moreLinear1.setVisibility(View.VISIBLE);
            moreLinear2.setVisibility(View.VISIBLE);
        } else {
            mainLinear.setVisibility(View.VISIBLE);
            moreLinear1.setVisibility(View.INVISIBLE);
            moreLinear2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back, share and reset act directly; edit and list set id 1 or 2 and then start the matching
     * screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = 0;
        switch (v.getId()) {
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.sharebtn:
                iMMShare();
                break;
            case R.id.editbtns:
                id = 1;
                break;
            case R.id.listbtns:
                id = 2;
                break;
            case R.id.initbtns:
                if (mLeftService != null) {
                    mLeftService.reset();
                }
                break;
        }
        if (id > 0) {

            // The file id is passed only for a loaded record with a positive id; otherwise the
            // started screen gets no fileId extra.
            if (fileDataBean != null && fileDataBean.getId() > 0) {
                intent.putExtra("fileId", fileDataBean.getId());
            }
            if (id == 1) {
                intent.setClass(this, Co2FileEdit.class);
            } else if (id == 2) {
                intent.setClass(this, Co2HistoryFileList.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Sheet items and listeners pair by position: email then CSV export, both acting on the
     * current file record.
     */
    private void iMMShare() {
        flagClose = true;
        shareUtil.initShare(this);
        shareUtil.addSheetItems(new String[]{this.getResources().getString(R.string.share_email),
                        this.getResources().getString(R.string.share_csv)},
                new ActionSheetDialog.OnSheetItemClickListener[]{emailListener, csvListener});
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
    }

    /**
     * Exports the current file's data to a CSV file through the share helper.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                shareUtil.exportToLocalCSV();
            }
        }
    };
    /**
     * Sends the share by email through the share helper.
     */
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

    /**
     * Returning from a share action closes the share sheet once and clears the flag so later
     * resumes leave it alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (flagClose) {
            flagClose = false;
            if (shareUtil != null) {
                shareUtil.closeShare();
            }
        }
    }


}
