/*
 * Shows one recorded measurement file as a line chart with a tap-to-inspect popup. When the
 * launching intent has type "FileHistory" and a fileId extra, it loads the file bean and its
 * records from the database. It plots each record's first value at x = position + 1. A tap on the
 * chart finds the matching record, fills the popup with its time and values, and places a vertical
 * marker line and the popup next to the tapped screen point. Popup placement depends on chart and
 * popup sizes that are measured on the first window-focus callback, and zoom or pan clears the
 * remembered selection. Toolbar buttons go back, share through ShareUtil, open the edit or list
 * screens, or reset the chart.
 */
package com.norribex.irt;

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
import com.norribex.database.MulipointLaserDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Activity that listens for its own toolbar buttons; chart taps, zoom and pan use separate
 * anonymous listeners.
 */
public class IrtHistoryFile extends Activity implements View.OnClickListener {
    /**
     * Formats record date strings for the time labels, with a flag that picks the year part or the
     * time part.
     */
    protected MainAlgorith algorith = new MainAlgorith();
    private LinearLayout mLeftLayout;
    private ChartService mLeftService;
    private GraphicalView mLeftView;
    /**
     * Chart index of the last handled tap, or -1 when none. Zoom and pan reset it so the next tap
     * lays out the line and popup again, even on the same point.
     */
    private int index = -1;
    /**
     * Makes the size measurement in onWindowFocusChanged run only once.
     */
    private boolean isFirst = true;
    /**
     * Chart container height in pixels, measured once; it decides whether the popup opens below or
     * above the tapped point.
     */
    private int currentTotalHeight;
    private int currentTotalWidth;
    /**
     * Popup showing the selected record. Its measured size drives the placement arithmetic in the
     * chart click listener.
     */
    protected LinearLayout dialog;
    private int dialogWidth;
    private int dialogHeight;
    private View line;
    protected TextView pointTime;
    protected TextView sampleSize;
    protected TextView totalYear;
    protected TextView totalTime;
    protected LinearLayout mainLinear;
    protected LinearLayout moreLinear1;
    protected LinearLayout moreLinear2;
    protected TextView mainValueTV;
    protected TextView mainUnitTV;
    protected ImageView mainUnitImage;
    protected TextView funTV;
    protected TextView moreUnitTV;
    protected TextView moreValueTV;
    protected TextView moreValuetTV2;
    protected TextView moreUnitTV2;
    /**
     * Records of the loaded file in chart order. It stays null when the intent does not carry a
     * FileHistory type and a valid fileId, and the chart is then left empty.
     */
    protected List<MulipointLaserDataBean> valueBears;
    protected TextView titleView;
    /**
     * Series position found by matching the tapped x value. It drives the sample counter and one
     * popup offset, and keeps its old value when no x matches.
     */
    private int currentIndex;
    private long fileId;
    private FileDataBean fileDataBean;
    private DataBaseManger dbManager;
    private ImageView backbtn;
    private ImageView sharebtn;
    private ImageView editbtn;
    private ImageView listbtn;
    private ImageView initbtns;
    protected final int DATA_ZERO = 0;
    protected final int DATA_SHOW_ONE = 1;
    protected final int DATA_SHOW_TWO = 2;
    protected final int DATA_SHOW_THREE = 3;

    /**
     * Loads the file data, sets up the chart and its listeners, then plots. The data must be
     * loaded before drawingCurve runs at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyfile);
        shareUtil = ShareUtil.getInstance();
        dbManager = DataBaseManger.getInstance();
        initView();
        // Data loads only for intent type "FileHistory" with a fileId other than the -1 default of
        // getLongExtra.
        if (getIntent() != null) {
            if (getIntent().getType() != null
                    && getIntent().getType().equals("FileHistory")) {
                fileId = getIntent().getLongExtra("fileId", -1);
                if (fileId != -1) {
                    fileDataBean = dbManager.getFileDataBean(fileId);
                    // Records are looked up with the file bean's id passed as a string.
                    valueBears = dbManager.getMulipointLaserDataBean(""
                            + fileDataBean.getId());
                    initbtns.setVisibility(View.INVISIBLE);
                }
            }
        }
        titleView.setText(R.string.recordedfile);

        mLeftLayout = (LinearLayout) this
                .findViewById(R.id.left_temperature_curve);
        mLeftLayout.setBackgroundColor(Color.BLACK);
        line = findViewById(R.id.id_line);
        // The dataset and renderer are configured before getGraphicalView builds the view from
        // them.
        mLeftService = new ChartService(this);
        mLeftService.setXYMultipleSeriesDataset();
        mLeftService.setXYMultipleSeriesRenderer();
        mLeftView = mLeftService.getGraphicalView();
        mLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is null when the tap is not on a point, and the else branch then
                // hides the marker and popup.
                SeriesSelection seriesSelection = mLeftView
                        .getCurrentSeriesAndPoint();
                double[] xy = new double[2];
                if (seriesSelection != null) {
                    double selectX = seriesSelection.getXValue();
                    int selectIndex = seriesSelection.getPointIndex();
                    // Searches the series for the tapped x to get its position. With x = i + 1
                    // from drawingCurve, a tap at x 3.0 gives position 2. With no match, the
                    // selection's own point index is kept.
                    for (int i = 0; i < mLeftService.mSeries.getItemCount(); i++) {
                        double findX = mLeftService.mSeries.getX(i);
                        if (selectX == findX) {
                            selectIndex = i;
                            currentIndex = i;
                            break;
                        }
                    }
                    // A new point relayouts everything. Tapping the same point again only makes
                    // the line and popup visible without moving them.
                    if (index != selectIndex) {
                        line.setVisibility(View.GONE);
                        index = selectIndex;
                        // Bounds check: size must be at least index + 1, so index 4 needs five
                        // records.
                        if (valueBears != null
                                && valueBears.size() >= index + 1) {
                            String recordTime = valueBears.get(index)
                                    .getDateTime();
                            // The time label and value fields update only when the record has a
                            // non-empty date string.
                            if (recordTime != null && recordTime.length() > 0) {
                                String timeStr = algorith
                                        .SimpleDateFormatsHHMMSS(false,
                                                recordTime);
                                if (timeStr != null) {
                                    pointTime.setText(getString(R.string.light_time)
                                            + timeStr);
                                }
                                showUIData(index);
                            }
                        }

                        // The marker line is moved to the point's screen x, shifted 1dp left, and
                        // spans the chart height between a 20dp top and 18dp bottom margin.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line
                                .getLayoutParams();
                        xy[0] = seriesSelection.getXValue();
                        xy[1] = seriesSelection.getValue();

                        XYChart mXYChart = mLeftView.getChart();
                        // Converts the point's chart coordinates on series 0 into pixel
                        // coordinates inside the chart view, which are used as margins.
                        double[] screenPoint = mXYChart
                                .toScreenPoint(xy, 0);
                        params.setMargins(
                                (int) (screenPoint[0] - dpTopx(1)),
                                dpTopx(20),
                                0,
                                dpTopx(18));
                        line.setLayoutParams(params);
                        line.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialog
                                .getLayoutParams();
                        // Horizontal choice: when the point's x is at least the popup width, the
                        // popup opens to the left of the point, otherwise to the right. For
                        // example, with a width of 200px and x = 150 it opens right at margin 150.
                        // Vertically it opens below (top = y) when total height minus popup height
                        // is at least y, otherwise above.
                        if (screenPoint[0] >= dialogWidth) {
                            if ((currentTotalHeight - dialogHeight) >= screenPoint[1]) {
                                dialog.setBackgroundResource(R.drawable.pop_bottom_left);
                                dialogParams.setMargins(
                                        (int) (screenPoint[0] - dialogWidth - dpTopx(1)),
                                        (int) (screenPoint[1]),
                                        0,
                                        0);
                            } else {// top
                                // left
                                dialog.setBackgroundResource(R.drawable.pop_top_left);
                                // Above-left placement moves the popup 4dp further left from
                                // position 9 on and 0dp before it. In both cases it ends 6dp lower
                                // than a full popup height above the point.
                                if (currentIndex >= 9) {
                                    dialogParams.setMargins(
                                            (int) (screenPoint[0] - dialogWidth - dpTopx(4)),
                                            (int) (screenPoint[1]
                                                    - dialogHeight + dpTopx(6)),
                                            0,
                                            0);
                                } else {
                                    dialogParams.setMargins(
                                            (int) (screenPoint[0] - dialogWidth - dpTopx(0)),
                                            (int) (screenPoint[1]
                                                    - dialogHeight + dpTopx(6)),
                                            0,
                                            0);
                                }
                            }
                        } else {

                            // Right-hand placement uses no extra dp offsets: top at y below the
                            // point, or y minus the popup height above it.
                            if ((currentTotalHeight - dialogHeight) >= screenPoint[1]) {// bottom
                                // right
                                dialog.setBackgroundResource(R.drawable.pop_bottom_right);
                                dialogParams.setMargins((int) (screenPoint[0]),
                                        (int) (screenPoint[1]),
                                        0,
                                        0);
                            } else {// top right
                                dialog.setBackgroundResource(R.drawable.pop_top_right);
                                dialogParams.setMargins((int) (screenPoint[0]),
                                        (int) (screenPoint[1] - dialogHeight),
                                        0,
                                        0);
                            }
                        }
                        dialog.setLayoutParams(dialogParams);
                        dialog.setVisibility(View.VISIBLE);
                    } else {
                        // Same point tapped again: re-show the line and popup if they were hidden.
                        if (line.getVisibility() != View.VISIBLE) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (dialog.getVisibility() != View.VISIBLE) {
                            dialog.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for every tap on a point, updating the "n/total" counter from
                    // currentIndex.
                    drawClickCurve(currentIndex);
                } else {
                    // A tap away from any point hides both the marker line and the popup.
                    if (line.getVisibility() == View.VISIBLE) {
                        line.setVisibility(View.GONE);
                    }
                    if (dialog.getVisibility() == View.VISIBLE) {
                        dialog.setVisibility(View.GONE);

                    }
                }

            }
        });
        // Zooming moves points on screen, so the stored index is cleared and the next tap
        // repositions the line and popup.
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
        // Panning also shifts screen positions, so the selection is cleared the same way.
        mLeftView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                index = -1;
            }
        });
        // The chart fills the black container that was looked up above.
        mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Plot only when the file has at least one record, because drawingCurve indexes valueBears
        // directly.
        if (valueBears != null && valueBears.size() > 0) {
            drawingCurve();

        }
    }

    /**
     * Binds toolbar buttons and popup fields. It must run after setContentView and before any of
     * these fields are used in onCreate.
     */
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

    /**
     * Sizes are read here because views have been measured once the window gains focus. The popup
     * is measured while still visible and then hidden, so the placement math is zero-sized until
     * this first callback.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
     * Converts dp to pixels using display density, truncated to int. At density 2.0, 20dp gives
     * 40px.
     */
    public int dpTopx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    /**
     * Shows the values of the record at the given position.
     *
     * @param index
     */
    private void showUIData(int index) {
        // Record fields are read again from the list for each value. Having a second unit chooses
        // the two-value layout, and its absence chooses the single-value layout.
        String unitString1 = valueBears.get(index).getDataUnit1();
        float lightValue1 = valueBears.get(index).getDataValue1();
        // A first unit of "°F" converts the stored value by v * 1.8 + 32, so 25 shows as 77.
        if (unitString1.equals("°F")) {
            lightValue1 = (float) ((lightValue1 * 1.8) + 32);
        }
        // An overload flag replaces the number with "OL"; otherwise the value is formatted to 2
        // decimals.
        String mValue1 = valueBears.get(index).isOL1() ? "OL"
                : StringFormatUtil.floatToString(lightValue1, 2);

        funTV.setText(valueBears.get(index).getDataFun1());

        if (valueBears.get(index).getDataUnit2() != null &&
                valueBears.get(index).getDataUnit2().length() > 0) {
            closeLinear(true);
            String unitString2 = valueBears.get(index).getDataUnit2().trim();
            float lightValue2 = valueBears.get(index).getDataValue2();
            // An overloaded second value shows "OL". A magnitude under 0.001 uses 4-decimal
            // formatting (0.0005 takes that path), and anything else uses plain float text (12.5
            // gives "12.5").
            String mValue2 = valueBears.get(index).isOL2() ? "OL" : Math
                    .abs(lightValue2) < 0.001 ? StringFormatUtil.floatToString(
                    lightValue2, 4) : "" + lightValue2;
            moreValueTV.setText(mValue1);
            moreValuetTV2.setText(mValue2);
            moreUnitTV.setText(unitString1);
            moreUnitTV2.setText(unitString2);

        } else {
            closeLinear(false);
            mainValueTV.setText(mValue1);
            mainUnitTV.setText(unitString1);
        }
    }

    /**
     * Draws nothing. It sets the sample counter and the whole recording's span: the year from the
     * first record, plus the first-to-last record times.
     */
    private void drawClickCurve(int index) {
        if (valueBears != null && valueBears.size() > 0) {
            // The counter is 1-based: position 0 of 10 records reads as the label followed by
            // "1/10".
            sampleSize.setText(getString(R.string.light_sample)
                    + (index + 1) + "/" + valueBears.size());
            String recordTime = valueBears.get(0).getDateTime();
            final String reocrdTimeEnd = valueBears
                    .get(valueBears.size() - 1).getDateTime();
            String yearStr = algorith
                    .SimpleDateFormatsHHMMSS(true, recordTime);
            String timeStr1 = algorith.SimpleDateFormatsHHMMSS(false,
                    recordTime);
            String timeStr2 = algorith.SimpleDateFormatsHHMMSS(false,
                    reocrdTimeEnd);
            totalYear.setText(yearStr);
            totalTime.setText(timeStr1 + "~" + timeStr2);
        }
    }

    /**
     * Plots every record at x = i + 1 and then shows the first record's values. It requires a
     * non-null valueBears, which the caller checks first.
     */
    private void drawingCurve() {
        drawClickCurve(0);
        for (int i = 0; i < valueBears.size(); i++) {
            double forCurLight = valueBears.get(i).getDataValue1();
            // Applies the same °F conversion as showUIData, so the plotted point matches the popup
            // value.
            if (valueBears.get(i).getDataUnit1().equals("°F")) {
                forCurLight = (float) ((forCurLight * 1.8) + 32);
            }
            // Overloaded readings are plotted as 0.0 so the curve keeps one point per record.
            if (valueBears.get(i).isOL1()) {
                mLeftService.updateChart(i + 1, 0.0);
            } else {
                mLeftService.updateChart(i + 1, forCurLight);
            }
        }
        if (valueBears != null && valueBears.size() > 0) {
            showUIData(0);
        }
    }


    /**
     * @param isok true shows the two-value layout, false the single-value layout
     */
    protected void closeLinear(boolean isok) {
        if (isok) {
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
     * Back and share act right away, and reset clears the chart. Mode 1 opens the edit screen and
     * mode 2 the list; mode 0 navigates nowhere.
     */
    @Override
    public void onClick(View v) {
        int mode = 0;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.sharebtn:
                iMMShare();
                break;
            case R.id.editbtns:
                mode = 1;
                break;
            case R.id.listbtns:
                mode = 2;
                break;
            case R.id.initbtns:
                if (mLeftService != null) {
                    mLeftService.reset();
                }
                break;
            default:
                break;

        }
        if (mode > 0) {
            // The fileId extra is added only when a file bean exists with an id above 0.
            if (fileDataBean != null && fileDataBean.getId() > 0) {
                intent.putExtra("fileId", fileDataBean.getId());
            }
            if (mode == 1) {
                intent.setClass(this, IrtFileEdit.class);
            } else {
                intent.setClass(this, IrtHistoryFileList.class);
            }
            startActivity(intent);
        }
    }


    /**
     * Shared singleton fetched in onCreate and reused by the share sheet listeners.
     */
    private ShareUtil shareUtil;
    /**
     * Set when the share sheet opens, so onResume closes the share UI once after returning.
     */
    private boolean flagClose = false;

    /**
     * Item labels and listeners are matched by array position: email first, CSV second. The file
     * bean is handed over before the sheet is shown.
     */
    private void iMMShare() {
        flagClose = true;
        shareUtil.initShare(IrtHistoryFile.this);
        shareUtil.addSheetItems(new String[]{getResources().getString(
                R.string.share_email),
                getResources().getString(R.string.share_csv),},

                new ActionSheetDialog.OnSheetItemClickListener[]{emailListener, csvListener});
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
    }

    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
        public void onClick(final int which) {
            if (shareUtil != null) {
                shareUtil.exportToLocalCSV();
            }
        }
    };
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
        public void onClick(final int which) {
            if (shareUtil != null) {
                shareUtil.emailPhotos();
            }
        }
    };
    ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
        public void onClick(final int which) {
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
     * Closes the share UI only on the first resume after a share started, then clears the flag.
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
