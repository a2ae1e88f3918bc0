/*
 * Shows up to four live values as smoothed achartengine line charts, keeping a rolling window of
 * the last 20 one-second samples labelled by minute and second. The constructor builds the
 * four-line chart; addNewChart stores the latest values, raises the y-axis ceiling, and on its
 * first call starts a Timer task that posts to a Handler each second, whose handleMessage appends
 * the stored values through updatechart(). updateView(index) swaps in a one-line chart for a
 * single line and starts a second per-second task that appends only that line's value through
 * updatechart(int). Both refreshes read the same stored values and share the Timer, seriesList,
 * the catch scratch arrays and the xkedu label array. destroy cancels the timer and so stops both
 * refreshes.
 */
package com.norribex.environment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The view holds one child, mLinear, a black layout whose only child is the current chart view;
 * createView and updateView each put a new chart there.
 */
public class ChartLineUtil extends LinearLayout{
	
	/**
	 * Current chart; every refresh redraws it with invalidate(), and updateView replaces it with
	 * the one-line chart.
	 */
	private GraphicalView mChartView;
	
	private Context mContext;
	/**
	 * 定时器
	 */
	private Timer timer;
	/**
	 * 定时任务
	 */
	private TimerTask task;
	/**
	 * 消息传递
	 */
	private Handler handle;
	/**
	 * handles and tasks drive the per-tab refresh and are replaced on each updateView; handle and
	 * task drive the four-line refresh, which starts only once.
	 */
	private Handler handles;
	
	private TimerTask tasks;
	
	/**这四个是直线图的数据存储**/
	private Float catchOne[];
	private Float catchTwo[];
	private Float catchThree[];
	private Float catchFour[];
	/**X坐标**/
	private String xkedu[];
	
	/**
	 * Values to append on one tick, one per line in titles order; cleared and refilled on every
	 * refresh.
	 */
	private List<Integer> dataList;
	private SimpleDateFormat nowTime;
	
	/**
	 * Every XYSeries created, in creation order: the four multi-line series first, then one more
	 * per updateView call; entries are never removed.
	 */
	private List<XYSeries> seriesList;
	/**
	 * catchList.get(k) is the scratch buffer for series k during a shift; it is filled and read
	 * within one refresh and carries nothing between calls.
	 */
	private List<Float[]> catchList;
	
	//用于显示折线图的，只一条
	private LinearLayout mLinear;
	
	private String[] titles = new String[] { "第一条", "第二条", "第三条", "第四条" };//折线名称
	private final String[] lineTitles = titles;// all four names, kept when updateView shrinks titles
	private int[] colors = new int[] { Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE, Color.CYAN };//曲线颜色
	private PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,PointStyle.DIAMOND,PointStyle.SQUARE, PointStyle.TRIANGLE, PointStyle.POINT };//点的样式
	private XYMultipleSeriesDataset dataset;
	private XYSeries series;
	private XYMultipleSeriesRenderer renderer;
	
	private XYMultipleSeriesDataset datasetValue;
	private XYMultipleSeriesRenderer rendererValue;
	
	private String chartLineTitle = "";//直线图标题
	private String xMessage = "";//X轴的标题
	private String yMessage = "";//Y轴的标题
	
	
	/**
	 * yMin is only read; yMax is raised by addNewChart and never lowered.
	 */
	private int yMin = -5;//y轴最小值
	private int yMax = 100;//y轴最大值:默认为100
	
	/**
	 * Latest values from addNewChart, truncated to int; each timer tick appends them again even if
	 * no new value arrived since the last tick.
	 */
	private int dataOne;
	private int dataTwo;
	private int dataThree;
	private int dataFour = -1;
	
	/**
	 * The catch and xkedu arrays are sized from this in initView, so it must not change after
	 * construction.
	 */
	private int xLenght = 20;//x轴长度，默认都是20
	
	public ChartLineUtil(Context context) {
		super(context);
		this.mContext = context;
		initView ();
		createView(context);
	}
	
	/**
	 * 初始化数据
	 */
	private void initView () {
		// One Timer thread runs both refresh tasks; once destroy cancels it, java.util.Timer
		// rejects new schedules with IllegalStateException.
		timer = new Timer ();
		catchOne = new Float [xLenght];//用于存储第一条线的临时数据
		catchTwo = new Float [xLenght];
		catchThree = new Float [xLenght];
		catchFour = new Float [xLenght];
		xkedu = new String [xLenght];
		dataList = new ArrayList<Integer>();
		nowTime = new SimpleDateFormat ("mm:ss");
		seriesList = new ArrayList<XYSeries>();
		catchList = new ArrayList<Float[]>();
		catchList.add(catchOne);
		catchList.add(catchTwo);
		catchList.add(catchThree);
		catchList.add(catchFour);
	}
	
	/**
	 * 创建内容视图
	 * @param context
	 */
	private void createView (Context context) {
		mLinear = new LinearLayout (context);
		mLinear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mLinear.setOrientation(LinearLayout.HORIZONTAL);
		mLinear.setBackgroundColor(Color.parseColor("#000000"));
		// getDataSet runs first, adding four series, so getRender's per-title renderers line up
		// with them by index; 0.3f is the curve smoothness.
		mChartView = ChartFactory.getCubeLineChartView(context, getDataSet(), getRender(), 0.3f);;
		mLinear.removeAllViews();
		mLinear.addView(mChartView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		addView(mLinear);
	}
	
	/**
	 * 更新标题数据
	 * @param index:选项卡的下标
	 */
	public void updateView (final int index) {
		// titles shrinks to the one chosen name, so every later loop over titles.length runs once.
		// The name is taken from the four line titles, so index may be 0..3 on every call.
		titles = new String[]{lineTitles[index]};
		// Drops mLinear from this view; it is added back below, so the view keeps a single child.
		this.removeAllViews();
		
		// The constructor already sets mLinear, so normally the existing layout is reused and only
		// its chart child is swapped.
		if (mLinear == null) {
			mLinear = new LinearLayout (mContext);
			mLinear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mLinear.setOrientation(LinearLayout.HORIZONTAL);
			mLinear.setBackgroundColor(Color.parseColor("#000000"));
		}
		
		// A fresh dataset and renderer on each call means the tab chart starts with an empty
		// series and its x positions restart at 1.
		mChartView = ChartFactory.getCubeLineChartView(mContext, getDataSetValue(), getRenderValue(), 0.3f);;
		mLinear.removeAllViews();
		mLinear.addView(mChartView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		addView(mLinear);
		
		sendMessage (index);
	}
	
	/**
	 * 选项卡独立的数据源
	 * @return
	 */
	private XYMultipleSeriesDataset getDataSetValue () {
		datasetValue = new XYMultipleSeriesDataset();
		
		// The series is appended at the end of seriesList, which is where updatechart(int) looks
		// for it.
		series = new XYSeries(titles[0], 0);
		seriesList.add(series);
		datasetValue.addSeries(series);
		
		return datasetValue;
	}
	
	/**
	 * 选项卡独立的渲染器
	 * @return
	 */
	private XYMultipleSeriesRenderer getRenderValue () {
		rendererValue = new XYMultipleSeriesRenderer();
		rendererValue.setAxisTitleTextSize(16);
		rendererValue.setChartTitleTextSize(20);
		rendererValue.setLabelsTextSize(15);
		rendererValue.setLegendTextSize(15);
		rendererValue.setPointSize(5f);
		rendererValue.setMargins(new int[] { 20, 35, 15, 20 });
		
		// The single line always uses the first color and point style, whatever index was chosen.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(colors[0]);
		r.setPointStyle(styles[0]);
		r.setLineWidth(2f);
		r.setFillPoints(true);
		r.setChartValuesSpacing(3f);
		rendererValue.addSeriesRenderer(r);
		
		
		 rendererValue.setPointSize(5.5f);
		//设置坐标轴
		 setChartSettings(rendererValue, chartLineTitle, xMessage,yMessage, 0, yMin, yMax, Color.LTGRAY,
				 Color.LTGRAY);
		 
		 // Zero numeric x labels leaves only the mm:ss text labels that the refresh adds.
		 rendererValue.setXLabels(0);//X轴的标签个数
		 rendererValue.setYLabels(10);//Y轴的标签个数
		 
		 rendererValue.setShowGrid(true);//是否有网格
		 rendererValue.setXLabelsAlign(Paint.Align.RIGHT);//X轴坐标字体显示的位置，这里是右边
		 rendererValue.setYLabelsAlign(Paint.Align.RIGHT);//Y轴坐标字体显示的位置
		         //设置放大缩小的按钮不显示
		 rendererValue.setZoomButtonsVisible(false);
		 rendererValue.setClickEnabled(true);
		 rendererValue.setPanEnabled(false, false);
		 rendererValue.setBarSpacing(0.5);
		return rendererValue;
	}
	
	/**
	 * 选项卡独立的内容刷新
	 * @param index
	 */
	private void sendMessage (final int index) {
		// Cancelling the old task keeps only the newest tab index ticking on the shared timer.
		if (tasks != null) {
			tasks.cancel();
		}
		// A Handler made without a Looper binds to the calling thread's Looper, so
		// updatechart(index) runs on that thread, not on the Timer thread.
		handles = new Handler () {
			@Override
			public void handleMessage(Message msg) {
				updatechart (index);
			}
		};
		
		tasks = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				// The handler ignores what; each message triggers exactly one refresh.
				message.what = 100;
				handles.sendMessage(message);
			}
		};
		// First tick is immediate, then every 1000 ms. A later call cancels the previous tab task;
		// destroy stops them all.
		timer.schedule(tasks, 0, 1000);
	}
	
	/**
	 * 消息刷新，定时器实现
	 */
	public void sendMessage () {
		// Same Looper binding as the tab handler, so updatechart() runs on the thread that first
		// called addNewChart.
		handle = new Handler () {
			
			@Override
			public void handleMessage(Message msg) {
				updatechart();
			}
		};
		// task is assigned here, so addNewChart's null check starts this loop only once.
		task = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 200;
				handle.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000);
	}
	
	/**
	 * 内容刷新
	 */
	public void addNewChart(double v1, double v2, double v3, double v4) {
		// The casts truncate toward zero, e.g. 37.9 becomes 37 and -2.5 becomes -2.
		dataOne = (int) v1;
		dataTwo = (int) v2;
		dataThree = (int) v3;
		dataFour = (int) v4;
		
		// Checks run in order against the already raised yMax: with yMax 100 and values 150, 155,
		// 170, 0, the first sets 160, the second is skipped, the third sets 180; only the
		// four-line renderer gets the new bounds.
		if(dataOne > yMax){
			yMax = dataOne+10;
			
			renderer.setYAxisMin(yMax);
	    	//设置坐标轴
	        setChartSettings(renderer, chartLineTitle, xMessage,
	                yMessage, 0, yMin, yMax,
	                Color.LTGRAY, Color.LTGRAY);
		}
		
		if(dataTwo > yMax){
			yMax = dataTwo+10;
			
	    	//设置坐标轴
	        setChartSettings(renderer, chartLineTitle, xMessage,
	                yMessage, 0, yMin, yMax,
	                Color.LTGRAY, Color.LTGRAY);
		}
		
		if(dataThree > yMax){
			yMax = dataThree+10;
			
	    	//设置坐标轴
	        setChartSettings(renderer, chartLineTitle, xMessage,
	                yMessage, 0, yMin, yMax,
	                Color.LTGRAY, Color.LTGRAY);
		}
		
		if(dataFour > yMax){
			yMax = dataFour+10;
			
	    	//设置坐标轴
	        setChartSettings(renderer, chartLineTitle, xMessage,
	                yMessage, 0, yMin, yMax,
	                Color.LTGRAY, Color.LTGRAY);
		}
		
		mChartView.invalidate();
		
		if (task == null) {
			sendMessage ();
		}
	}
	
	/**
	 * 外部数据更新
	 */
	private void updatechart() {
		// 每次保留xLenght个数据，数据满了之后每次更新都将所有线的数据前移一位
		int length = 0;
		
		dataList.clear();
		dataList.add(dataOne);
		dataList.add(dataTwo);
		dataList.add(dataThree);
		dataList.add(dataFour);
		
		String timenow = nowTime.format(new Date());
		
		// The first series' count stands for all lines, since each tick adds one point to every
		// line.
		length = seriesList.get(0).getItemCount();
		
		//如果总数超过了限制，则只取xLenght个数据点

		if (length>xLenght) {
			length=xLenght;
		}
		//清空数据源的数据
		for(int i=0;i<titles.length;i++){
			// Series are detached while rebuilt and re-added in the same order at the end, so
			// series k keeps pairing with renderer k.
			dataset.removeSeries(seriesList.get(i));
		}
		
		// Full window: with points at x 1..20, the values at x 2..20 go into catch slots 0..18,
		// the series are cleared and refilled at x 1..19, and the new value lands at x 20, so the
		// oldest point drops out.
		if (length>=xLenght) {
			for (int i=0; i<length-1; i++) {
				for(int k=0;k<titles.length;k++){
					catchList.get(k)[i] = (float) seriesList.get(k).getY(i+1);
				}
				// Labels shift with the points, so xkedu[i] stays the label of x = i+1.
				xkedu[i] = xkedu[i+1];
			}
			for(int k=0;k<titles.length;k++){
				seriesList.get(k).clear();
			}
				
                                // 点集先清空，为了做成新的点集而准备
			for (int i=0; i<length-1; i++) {
				for(int k=0;k<titles.length;k++){
					seriesList.get(k).add(i+1, catchList.get(k)[i]);
				}
				// Labels are keyed by x, so writing x 1..19 again replaces the old labels there.
				renderer.addXTextLabel(i+1, xkedu[i]);
			}
			
			// 添加新的点
			xkedu [length-1] = timenow;
			for(int k=0;k<titles.length;k++){
				seriesList.get(k).add(length, dataList.get(k));
			}
			renderer.addXTextLabel(length, timenow);
		}else {
			for(int k=0;k<titles.length;k++){
				// Filling phase: with points at x 1..length, the new one goes at x length+1; the
				// first tick puts it at x 1 and writes xkedu[0].
				seriesList.get(k).add(length+1, dataList.get(k));
			}
			renderer.addXTextLabel(length+1, timenow);
			xkedu [length] = timenow;
		}
		for(int k=0;k<titles.length;k++){
			dataset.addSeries(seriesList.get(k));
		}
		
		mChartView.invalidate();
	}
	
	/**
	 * 选项卡刷新
	 * @param index
	 */
	protected void updatechart (int index) {
		int length = 0;

		// The tab series are the last ones added to seriesList.
		List<XYSeries> seriesList = this.seriesList.subList(this.seriesList.size() - titles.length, this.seriesList.size());
		dataList.clear();
		// Through updateView the index is already limited to 0..3 by lineTitles, so the default
		// branch is not reached from there.
		switch (index) {
		case 0:
			dataList.add(dataOne);
			break;
		case 1:
			dataList.add(dataTwo);
			break;
		case 2:
			dataList.add(dataThree);
			break;
		case 3:
			dataList.add(dataFour);
			break;

		default:
			break;
		}

		String timenow = nowTime.format(new Date());

		// The rolling window below matches updatechart() but edits datasetValue and rendererValue,
		// using catchList.get(0) as its scratch buffer.
		length = seriesList.get(0).getItemCount();

		// 如果总数超过了限制，则只取xLenght个数据点

		if (length > xLenght) {
			length = xLenght;
		}
		// 清空数据源的数据
		for (int i = 0; i < titles.length; i++) {
			datasetValue.removeSeries(seriesList.get(i));
		}

		if (length >= xLenght) {
			for (int i = 0; i < length - 1; i++) {
				for (int k = 0; k < titles.length; k++) {
					catchList.get(k)[i] = (float) seriesList.get(k).getY(
							i + 1);
				}
				// xkedu is the same label array that the four-line refresh shifts.
				xkedu[i] = xkedu[i + 1];
			}
			for (int k = 0; k < titles.length; k++) {
				seriesList.get(k).clear();
			}

			// 点集先清空，为了做成新的点集而准备
			for (int i = 0; i < length - 1; i++) {
				for (int k = 0; k < titles.length; k++) {
					seriesList.get(k).add(i + 1, catchList.get(k)[i]);
				}
				rendererValue.addXTextLabel(i + 1, xkedu[i]);
			}

			// 添加新的点
			xkedu[length - 1] = timenow;
			for (int k = 0; k < titles.length; k++) {
				seriesList.get(k).add(length, dataList.get(k));
			}
			rendererValue.addXTextLabel(length, timenow);
		} else {
			for (int k = 0; k < titles.length; k++) {
				seriesList.get(k).add(length + 1, dataList.get(k));
			}
			rendererValue.addXTextLabel(length + 1, timenow);
			xkedu[length] = timenow;
		}
		for (int k = 0; k < titles.length; k++) {
			datasetValue.addSeries(seriesList.get(k));
		}

		mChartView.invalidate();
	}
	
	/**
	 * 单条直线图数据源
	 * @param index
	 * @return
	 */
	private XYMultipleSeriesDataset getDataSet (int index) {
		// Replaces dataset with a one-series dataset named titles[index] and appends that series
		// to seriesList, as getDataSetValue does.
		dataset = new XYMultipleSeriesDataset();
		//添加一条数据源的步骤
		series = new XYSeries(titles[index], 0);
		seriesList.add(series);
		dataset.addSeries(series);
		
		return dataset;
	}
	
	/**
	 * 单条直线图
	 * @param index
	 * @return
	 */
	private XYMultipleSeriesRenderer getRender (int index) {
		// Like getRenderValue, but uses colors[index] and styles[index] and draws each point's
		// value on the chart.
		renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		renderer.setMargins(new int[] { 20, 35, 15, 20 });
        XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(colors[index]);
		r.setPointStyle(styles[index]);
		r.setDisplayChartValues(true);
		r.setLineWidth(2f);
		r.setFillPoints(true);
		r.setChartValuesSpacing(3f);
		renderer.addSeriesRenderer(r);
		
		
		 renderer.setPointSize(5.5f);
		//设置坐标轴
		 setChartSettings(renderer, chartLineTitle, xMessage,yMessage, 0, yMin, yMax, Color.LTGRAY,
				 Color.LTGRAY);
		 
		 renderer.setXLabels(0);//X轴的标签个数
		 renderer.setYLabels(10);//Y轴的标签个数
		 
		 renderer.setShowGrid(true);//是否有网格
		 renderer.setXLabelsAlign(Paint.Align.RIGHT);//X轴坐标字体显示的位置，这里是右边
		 renderer.setYLabelsAlign(Paint.Align.RIGHT);//Y轴坐标字体显示的位置
		         //设置放大缩小的按钮不显示
		 renderer.setZoomButtonsVisible(false);
		 renderer.setClickEnabled(true);
		 renderer.setPanEnabled(false, false);
		 renderer.setBarSpacing(0.5);

	     return renderer;
	}
	
	/**
	 * 获取数据源
	 * @return
	 */
	private XYMultipleSeriesDataset getDataSet () {
		// The four series added here form the dataset that updatechart() rebuilds every second.
		dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, titles, 0);
		
		return dataset;
	}
	/**
	 * 向数据源中添加XYSeries，绑定titles名称
	 * @param titles
	 * @param scale
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset,String[] titles,int scale){
		// Each series goes to both seriesList and the dataset in the same order, which lets the
		// refresh match them by index.
		for (int i = 0; i < titles.length; i++) {
			series = new XYSeries(titles[i], scale);
			seriesList.add(series);
			dataset.addSeries(series);
		}
	}
	
	/**
	 * 多条直线图渲染器
	 * @return
	 */
	private XYMultipleSeriesRenderer getRender () {
		renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		renderer.setPointSize(5.5f);
		//设置坐标轴
		 setChartSettings(renderer, chartLineTitle, xMessage,yMessage, 0, yMin, yMax, Color.LTGRAY,
				 Color.LTGRAY);
		 
		 renderer.setXLabels(0);//X轴的标签个数
		 renderer.setYLabels(10);//Y轴的标签个数
		 
		 renderer.setShowGrid(true);//是否有网格
		 renderer.setXLabelsAlign(Paint.Align.RIGHT);//X轴坐标字体显示的位置，这里是右边
		 renderer.setYLabelsAlign(Paint.Align.RIGHT);//Y轴坐标字体显示的位置
		         //设置放大缩小的按钮不显示
		 renderer.setZoomButtonsVisible(false);
		 renderer.setClickEnabled(true);
		 renderer.setPanEnabled(false, false);
		 renderer.setBarSpacing(0.5);
		 
		 return renderer;
	}
	
	/**
	 * 设置坐标轴
	 * @param renderer
	 * @param title
	 * @param xTitle
	 * @param yTitle
	 * @param xMin 未使用
	 * @param yMin
	 * @param yMax
	 * @param axesColor
	 * @param labelsColor
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
            String yTitle, double xMin, double yMin, double yMax, int axesColor, int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        // Each call overwrites both bounds, so callers pass the current yMin and yMax.
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }
	
	/**
	 * 显示属性
	 * @param renderer
	 * @param colors 线的颜色
	 * @param styles 点的样式
	 */
	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
      renderer.setAxisTitleTextSize(16);//坐标轴标题字体大小
      renderer.setChartTitleTextSize(20);//图表标题字体大小
      renderer.setLabelsTextSize(15);//除标题以外的所有文本字体大小
      renderer.setLegendTextSize(15);//下标说明的字体大小
      renderer.setPointSize(5f);
      renderer.setMargins(new int[] { 20, 35, 15, 20 });
      // One renderer per title, with color i and style i; colors and styles have five entries, so
      // titles must hold at most five names.
      for (int i = 0; i < titles.length; i++) {
          XYSeriesRenderer r = new XYSeriesRenderer();
          r.setColor(colors[i]);
          r.setPointStyle(styles[i]);
          r.setDisplayChartValues(true);
          r.setLineWidth(2f);
          r.setFillPoints(true);
          r.setChartValuesSpacing(3f);
          renderer.addSeriesRenderer(r);
      }
	}
	
	/**
	 * 停止定时器
	 */
	protected void destroy () {
		// Cancelling the shared timer stops both the four-line and the tab task, and this instance
		// cannot schedule them again.
		if (timer != null) {
			timer.cancel();
		}
	}
}
