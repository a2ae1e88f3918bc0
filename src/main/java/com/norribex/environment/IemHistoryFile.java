/*
 * Shows one recorded history file: the file bean and its value records are loaded from the
 * database using the id in the launching intent. One value column is plotted on a chart. Tapping a
 * point shows a vertical marker and a popup with that record's time, value and unit. The sector
 * menu and the action sheet switch the plotted column by datatype (4, 41, 42 or 43), and the share
 * button passes the records to ShareUtil. The fields index, currentIndex and dataNumber carry the
 * tapped point and the shown column between handlers. Popup sizes are measured once, on first
 * window focus.
 */
package com.norribex.environment;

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
import com.norribex.database.IemValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
import com.norribex.imm.ImmFileEdit;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Implements View.OnClickListener for the toolbar buttons that initView registers; the chart and
 * the sector menu use their own anonymous listeners.
 */
public class IemHistoryFile extends Activity implements View.OnClickListener{
	//传递过来的文件id
	private long fileId;
	private ImageView backbtn,sharebtn,editbtn,listbtn;
	private SectorMenuButton sectorMenuButton; // 扇形菜单数据按钮
	private ImageView sectorbtn;
	private DataBaseManger dbManager;
	private FileDataBean fileDataBean=null; //当前查看的历史文件
	
	private LinearLayout mLeftLayout;
	private ChartService mLeftService;
	private GraphicalView mLeftView;
	private View line;	
	protected LinearLayout dialog;	//信息对话框
	/**
	 * Measured once in onWindowFocusChanged. currentTotalHeight decides whether the popup fits
	 * below a tapped point.
	 */
	private int currentTotalHeight,currentTotalWidth;
	/**
	 * Keeps the first measured sizes, so later focus changes, such as returning from the share
	 * sheet, do not measure again.
	 */
	private boolean isFirst = true;
	private int dialogWidth,dialogHeight;	//当前弹出框的宽高
	private int currentIndex;			//当前点击的产生的数据点的索引
	protected MainAlgorith algorith=new MainAlgorith();
	protected TextView totalTime,pointTime;
	protected TextView totalYear; 
	protected TextView sampleSize; //采样大小
	protected List<IemValueBear> valueBears;
	/**
	 * A value of -1 means no point is selected, so the next tap repositions the popup even on the
	 * point tapped before. Zoom and pan set it back to -1 because the point's screen position has
	 * moved.
	 */
	private int index=-1; //点击时，数据点列表索引
	protected TextView titleView;
	protected LinearLayout mainLinear;
	protected LinearLayout moreLinear1;
	protected LinearLayout moreLinear2;
	protected TextView mainValueTV;
	protected TextView mainUnitTV;
	protected ImageView mainUnitImage;
	protected TextView funTV;
	protected TextView moreValueTV;
	protected TextView moreUnitTV;
	protected TextView moreUnitTV2;
	protected TextView moreValuetTV2;
	protected final int DATA_ZERO = 0;
	protected final int DATA_SHOW_ONE = 1;
	protected final int DATA_SHOW_TWO = 2;
	protected final int DATA_SHOW_THREE = 3;
	private boolean onExpand; // 从展开判断到收起时，曲线展示
	private boolean flagClose=false;	
	/**
	 * Comes from the intent extra "datatype" and defaults to 0. Values 4, 41, 42 and 43 choose the
	 * sector menu buttons and the action sheet items. With any other value the menu is empty and
	 * the sheet items change nothing.
	 */
	private int datatype=0;
	/**
	 * The value column (1 to 4) being plotted, passed to showUIData when a point is tapped. While
	 * it is still 0, showUIData matches no case and falls back to unit 1 and the raw
	 * getDataValue1.
	 */
	private int dataNumber=0;
	
	private ShareUtil shareUtil;
	/**
	 * Converts dp to whole pixels for the screen density, truncating any fraction; at density 2.0,
	 * dpTopx(20) returns 40.
	 */
	public  int  dpTopx(int dp) {
	   return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
	            getResources().getDisplayMetrics()); 
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views, and initView must run before
		// sectorbtn is used below.
		this.setContentView(R.layout.iemhistoryfile);
		shareUtil=ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		initView();
		// Records load only when the intent type is "FileHistory" and a fileId extra is present;
		// otherwise valueBears stays null and no curve is drawn.
		if(getIntent()!=null && getIntent().getType()!=null && getIntent().getType().equals("FileHistory")){
			fileId = getIntent().getLongExtra("fileId", -1L);
			datatype=getIntent().getIntExtra("datatype",0);
			if(fileId != -1L){
				fileDataBean = dbManager.getFileDataBean(fileId);
				// Records are queried by the file bean's id turned into a string.
				valueBears = dbManager.getIemValueBeans(""+fileDataBean.getId());
			}
		}
		// The first record's unit 1 decides: for Lux, FC, dBA and dBC files the data-selection
		// button is hidden and cannot be clicked.
		if(valueBears!=null&&valueBears.size()>0&&(valueBears.get(0).getDataUnit1().contains("Lux")||valueBears.get(0).getDataUnit1().contains("FC")||valueBears.get(0).getDataUnit1().contains("dBA")||valueBears.get(0).getDataUnit1().contains("dBC"))){
			sectorbtn.setVisibility(View.INVISIBLE);
			sectorbtn.setClickable(false);
		}else{
			sectorbtn.setVisibility(View.VISIBLE);
			sectorbtn.setClickable(true);
		}
		// Must follow the intent block, because the button set depends on datatype read from the
		// intent.
		initSectorMenuButton();
		titleView.setText(R.string.recordedfile);
		mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
		mLeftLayout.setBackgroundColor(Color.BLACK);
		line = findViewById(R.id.id_line);
		// The dataset and renderer are set up before getGraphicalView builds the view that draws
		// them.
		mLeftService= new ChartService(this);
		mLeftService.setXYMultipleSeriesDataset();
		mLeftService.setXYMultipleSeriesRenderer();
		mLeftView = mLeftService.getGraphicalView();
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeriesSelection seriesSelection = mLeftView.getCurrentSeriesAndPoint();
		        double[] xy = new double[2];
		        // A null selection means the tap hit no point, so the marker and the popup are
		        // hidden.
		        if (seriesSelection == null) {
		        	if(line.getVisibility()==View.VISIBLE){
	        			line.setVisibility(View.GONE);
	        		}
	        		if(dialog.getVisibility()==View.VISIBLE){
	        			dialog.setVisibility(View.GONE);
	        		}
		        } else {
		        	double currentX=seriesSelection.getXValue();
		        	int pointIndex=seriesSelection.getPointIndex();
		        	// Finds the first series point whose X exactly equals the selected X and uses
		        	// its position as the index. If none matches, pointIndex keeps the library's
		        	// value and currentIndex keeps its previous value.
		        	for(int i=0;i<mLeftService.mSeries.getItemCount(); i++){
		        		double x=mLeftService.mSeries.getX(i);
		        		if(currentX ==x){
			        		currentIndex=i;
			        		pointIndex=currentIndex;
			        		break;
			        	}
		        	}
		        	// Popup contents and position are rebuilt only for a different point; tapping
		        	// the same point again just shows the marker and popup if they were hidden.
		        	if(index!=pointIndex){
		        		line.setVisibility(View.GONE);
		        		index=pointIndex;
		        		// Bounds check: index must be a valid position in valueBears before the
		        		// record is read.
		        		if(valueBears!=null&&valueBears.size()>=index+1){
		        			String recordTime=valueBears.get(index).getDateTime();
		        			if(recordTime!=null&&recordTime.length()>0){
		        				// false asks for the time of day only; the date form is requested
		        				// with true in drawClickCurve.
		        				String time=algorith.SimpleDateFormatsHHMMSS(false, recordTime);
		        				if(time!=null){
			        				pointTime.setText("Time:"+time);
			        			}
			        			// The popup uses the column being plotted, so the value matches
			        			// the visible curve.
			        			showUIData(index,dataNumber); 		        			
		        			}
		        		}
		        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)line.getLayoutParams();
			        	xy[0] = seriesSelection.getXValue();
				        xy[1] = seriesSelection.getValue();
				        // Converts the data point to screen pixels on scale 0. The marker is
				        // placed 1dp left of the point's x, with 20dp top and 18dp bottom margins.
				        double[] cp = mLeftView.getChart().toScreenPoint(xy,0);
				        params.setMargins((int)(cp[0]-dpTopx(1)), dpTopx(20), 0, dpTopx(18));
				        line.setLayoutParams(params);
				        line.setVisibility(View.VISIBLE);
			            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)dialog.getLayoutParams();
			            // If the point is at least one popup width from the left edge, the popup
			            // opens to its left, otherwise to its right. It opens below the point when
			            // there is room: with height 600 and popup height 150, a point at y=400
			            // gets a popup below (450 >= 400), while at y=500 the right-side popup's
			            // top is 350.
			            if(cp[0]>=dialogWidth){
			            	if(currentTotalHeight-dialogHeight>=cp[1]){
			            		dialog.setBackgroundResource(R.drawable.pop_bottom_left);
			            		layoutParams.setMargins((int) (cp[0]-dialogWidth-dpTopx(1)), (int) (cp[1]), 0, 0);
			            	}else{ //上
        						dialog.setBackgroundResource(R.drawable.pop_top_left);
        						// From the tenth point on (index 9), the left-above popup is
        						// shifted 4dp further left.
        						if(currentIndex>=9){
        							layoutParams.setMargins((int) (cp[0]-dialogWidth-dpTopx(4)), (int) (cp[1]-dialogHeight+dpTopx(6)), 0, 0);
        						}else{
        							layoutParams.setMargins((int) (cp[0]-dialogWidth-dpTopx(0)), (int) (cp[1]-dialogHeight+dpTopx(6)), 0, 0);
        						}
        						
        					}
			            }else{
			            	if(currentTotalHeight-dialogHeight>=cp[1]){
			            		dialog.setBackgroundResource(R.drawable.pop_bottom_right);
			            		layoutParams.setMargins((int) (cp[0]), (int) (cp[1]), 0, 0);
			            	}else{//上
			            		dialog.setBackgroundResource(R.drawable.pop_top_right);
        						layoutParams.setMargins((int) (cp[0]), (int) (cp[1]-dialogHeight), 0, 0);
			            	}
			            }
			            dialog.setLayoutParams(layoutParams);
			            dialog.setVisibility(View.VISIBLE);
		        	}else{
		        		if(line.getVisibility()!=View.VISIBLE){
			        		line.setVisibility(View.VISIBLE);
			        	}
			            if(dialog.getVisibility()!=View.VISIBLE){
			            	dialog.setVisibility(View.VISIBLE);
			            }
		        	}
		        	//将改变的数据显示在曲线界面
		        	drawClickCurve(currentIndex);
		        } 
		        
			}
		});
		mLeftView.addZoomListener(new ZoomListener() {
			@Override
			public void zoomReset() {
				index=-1;
			}
			
			@Override
			public void zoomApplied(ZoomEvent event) {
				index=-1;
				
			}
		}, true, true);	
		mLeftView.addPanListener(new PanListener() {
			
			@Override
			public void panApplied() {
				index=-1;
				
			}
		});
		// The chart view fills the black container found above.
		mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));		
		// The first curve is drawn only when records exist, since drawingCurve does not check for
		// an empty list.
		if(valueBears!=null && valueBears.size()>0){
			drawingCurve();
		}
	}
	
	/**
	 * Looks up and wires the toolbar and popup views. The two extra value rows start invisible;
	 * the back and share buttons are made visible.
	 */
	private void initView(){
		backbtn=(ImageView)findViewById(R.id.backbtn);
		sharebtn=(ImageView)findViewById(R.id.sharebtn);
		editbtn=(ImageView)findViewById(R.id.editbtns);
		listbtn=(ImageView)findViewById(R.id.listbtns);
		sectorbtn=(ImageView)findViewById(R.id.sectorbtn);
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);		
		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		sectorbtn.setOnClickListener(this);
		dialog=(LinearLayout)findViewById(R.id.id_dialog);
		pointTime=(TextView)findViewById(R.id.id_chart_time);
		sampleSize=(TextView)findViewById(R.id.id_chart_sample);
		totalYear = (TextView) findViewById(R.id.id_chart_record_year);
		totalTime = (TextView) findViewById(R.id.id_chart_record_hour);
		mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
		moreLinear1 = (LinearLayout) findViewById(R.id.moreLinear);
		moreLinear2 = (LinearLayout) findViewById(R.id.moreLinear2);
		moreLinear1.setVisibility(View.INVISIBLE);
		moreLinear2.setVisibility(View.INVISIBLE);
		mainValueTV = (TextView) findViewById(R.id.mainValueTV);
		mainUnitTV = (TextView) findViewById(R.id.mainUnitTV);
		mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
		funTV = (TextView) findViewById(R.id.funTV);
		moreValueTV = (TextView) findViewById(R.id.moreValueTV);
		moreValuetTV2 = (TextView) findViewById(R.id.morevalueTV2);
		moreUnitTV = (TextView) findViewById(R.id.moreUnitTV);
		moreUnitTV2 = (TextView) findViewById(R.id.moreunitTV2);
		titleView = (TextView) findViewById(R.id.recordtitle);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isFirst){
        	isFirst=false;
        	currentTotalHeight=mLeftLayout.getMeasuredHeight();
        	currentTotalWidth=mLeftLayout.getMeasuredWidth();
        	dialogWidth=dialog.getMeasuredWidth();
            dialogHeight=dialog.getMeasuredHeight();
	        dialog.setVisibility(View.GONE);
        }
	}
	/**
	 * 初始化扇形按钮
	 */
	private void initSectorMenuButton() {
		// Builds the button list by datatype. Types 4 and 43 get only the menu icon. Type 41 gets
		// the icon and four icons. Type 42 gets the icon and four text buttons added in reverse,
		// so positions 1 to 4 read KW, Hz, A, V. Any other datatype passes an empty list.
		sectorMenuButton = (SectorMenuButton) findViewById(R.id.sector_menu);
		List<ButtonData> buttonDatas = new ArrayList<ButtonData>();
		if(datatype==4||datatype==43){		
			int[] drawable = {R.drawable.iem_icon_more};
			// With a single drawable, i is only 0, so the icon keeps its default background.
			for (int i = 0; i < 1; i++) {
				ButtonData buttonData = ButtonData.buildIconButton(this, drawable[i], 0);
				if (i > 0) {
					buttonData.setBackgroundColorId(this, R.color.black);
				}

				buttonDatas.add(buttonData);
			}
		}else if(datatype==41){
			// Button 0 is the menu icon; buttons 1 to 4 are flow, humidity, temperature and wind,
			// which drawingCurve1880 maps to values 4, 3, 2 and 1, as on the live screen.
			int[] drawable = {R.drawable.iem_icon_more,R.drawable.iem_icon_flow, R.drawable.iem_icon_hum, R.drawable.iem_icon_temp, R.drawable.iem_icon_wind};
			for (int i = 0; i < 5; i++) {
				ButtonData buttonData = ButtonData.buildIconButton(this, drawable[i], 0);
				if (i > 0) {
					buttonData.setBackgroundColorId(this, R.color.black);
				}

				buttonDatas.add(buttonData);
			}
		}else if(datatype==42){
			String[] str = { "V", "A", "Hz", "KW"};
			buttonDatas.add(ButtonData.buildIconButton(this,R.drawable.iem_icon_more,0));
			for (int i = str.length-1; i >=0; i--) {
				ButtonData buttonData =ButtonData.buildTextButton(str[i]);
				buttonData.setBackgroundColorId(this, R.color.gray);
				buttonDatas.add(buttonData);
			}
		}
		sectorMenuButton.setButtonDatas(buttonDatas);
		sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
			@Override
			public void onButtonClicked(int index) {
				// The clicked button position goes straight to the curve method, which maps it to
				// a value column.
				if(datatype ==41){								
					drawingCurve1880(index); //显示对应的值的曲线
				}else if(datatype ==42){								
					drawingCurve195(index);
				}
			}

			@Override
			public void onExpand() {
				if(valueBears != null&&valueBears.size()>0&& !valueBears.get(0).getDataUnit1().contains("Lux")&& !valueBears.get(0).getDataUnit1().contains("FC")){
					onExpand = true;
					if(datatype ==4){
						mLeftService.clear();
						drawClickCurve(index); 
						for (int i = 0; i < valueBears.size(); i++) {
							double SH= valueBears.get(i).getDataValue2();
							if(valueBears.get(i).isOL2()){
								mLeftService.updateChart(i + 1, 0);
							}else{
								mLeftService.updateChart(i + 1,SH);
							}
						}
						if( valueBears!=null&&valueBears.size()>0){
							showUIData(0,2);//开始显示第一条数据0对应的
						}
						dataNumber=2;
					}else if(datatype ==43){//三单位
						mLeftService.clear();
						drawClickCurve(index); 
						for (int i = 0; i < valueBears.size(); i++) {
							double SH= valueBears.get(i).getDataValue3();
							if(valueBears.get(i).isOL2()){
								mLeftService.updateChart(i + 1, 0);
							}else{
								mLeftService.updateChart(i + 1,SH);
							}
						}
						if( valueBears!=null&&valueBears.size()>0){
							showUIData(0,3);//开始显示第一条数据0对应的
						}
						dataNumber=3;
					}
				}
			}
			@Override
			public void onCollapse() {
				onExpand =false;
				if(datatype ==4){
					mLeftService.clear();
					drawClickCurve(index); 
					for (int i = 0; i < valueBears.size(); i++) {
						double ST= valueBears.get(i).getDataValue1();
						if(valueBears.get(i).isOL1()){
							mLeftService.updateChart(i + 1, 0);
						}else{
							mLeftService.updateChart(i + 1,ST);
						}
					}
					if( valueBears!=null&&valueBears.size()>0){
						showUIData(0,1);//开始显示第一条数据0对应的
					}
					dataNumber=1;
				}
			}
		});
	}
	
	/**
	 * 根据点击的扇形btn设置数据显示方式，并将对应的computeValue画入曲线
	 */
	private void drawingCurve1880(int index){
		// Clears the chart and replots every record from the column picked by button position: 4
		// gives column 1, 3 gives 2, 2 gives 3 and 1 gives 4. The value-1 overload flag zeroes a
		// point whichever column is shown.
		if(datatype ==41){
			mLeftService.clear();
			// The label uses the button position, not a record index: button 3 with 50 records
			// reads "Sample Size:4/50".
			drawClickCurve1880(index); 
			for (int i = 0; i < valueBears.size(); i++) {
				double computeValue=0;
				switch (index) {
				case 4:
					computeValue= valueBears.get(i).getDataValue1(); //Wind
					dataNumber=1;
					break;
				case 3:
					computeValue= valueBears.get(i).getDataValue2(); // Temp
					dataNumber=2;
					break;
				case 2:
					computeValue= valueBears.get(i).getDataValue3(); //hum
					dataNumber=3;
					break;
				case 1:
					computeValue= valueBears.get(i).getDataValue4(); //Flow
					dataNumber=4;
					break;
				}
				// Overloaded points are plotted at 0 so the series keeps one point per record.
				if(valueBears.get(i).isOL1()){
					mLeftService.updateChart(i + 1, 0);
				}else{
					mLeftService.updateChart(i + 1, computeValue); 
				}
			}
			if( valueBears!=null&&valueBears.size()>0){
				showUIData(0,dataNumber);//开始显示第一条数据0对应的
			}
		}
	}
	/**
	 * Same column mapping as drawingCurve1880 for type 42. Because the buttons were added in
	 * reverse, button 4 ("V") plots column 1 and button 1 ("KW") plots column 4.
	 */
	private void drawingCurve195(int index){
		if(datatype ==42){
			mLeftService.clear();
			drawClickCurve1880(index); 
			for (int i = 0; i < valueBears.size(); i++) {
				double computeValue=0;
				switch (index) {
				case 4:
					computeValue= valueBears.get(i).getDataValue1();
					dataNumber=1;
					break;
				case 3:
					computeValue= valueBears.get(i).getDataValue2();
					dataNumber=2;
					break;
				case 2:
					computeValue= valueBears.get(i).getDataValue3();
					dataNumber=3;
					break;
				case 1:
					computeValue= valueBears.get(i).getDataValue4();
					dataNumber=4;
					break;					
				}
				if(valueBears.get(i).isOL1()){
					mLeftService.updateChart(i + 1, 0);
				}else{
					mLeftService.updateChart(i + 1, computeValue); 
				}
			}
			if( valueBears!=null&&valueBears.size()>0){
				showUIData(0,dataNumber);//开始显示第一条数据0对应的
			}
		}
	}
	
	/**
	 * 显示指定行的数据
	 * @param index 行
	 * @param computeindex 显示第几个数据
	 */
	private void showUIData(int index,int computeindex) {
		// The defaults cover a computeindex outside 1 to 4.
		String unit=valueBears.get(index).getDataUnit1();
		float temp=valueBears.get(index).getDataValue1();
		String ssFloat;
		switch (computeindex) {
		case 1:
			unit=valueBears.get(index).getDataUnit1();
			// Cases 1 to 4 take the display string for that column and parse it as a float, then
			// format it to one decimal place.
			temp=Float.parseFloat(valueBears.get(index).getDataValue1_show());
			break;
		case 2:
			unit=valueBears.get(index).getDataUnit2();
			temp=Float.parseFloat(valueBears.get(index).getDataValue2_show());
			break;
		case 3:
			unit=valueBears.get(index).getDataUnit3();
			temp=Float.parseFloat(valueBears.get(index).getDataValue3_show());
			break;
		case 4:
			unit=valueBears.get(index).getDataUnit4();
			temp=Float.parseFloat(valueBears.get(index).getDataValue4_show());
			break;	
		}
		// The OL label depends only on the value-1 overload flag, whatever column is shown.
		if(valueBears.get(index).isOL1()){
			ssFloat="OL";
		}else{
			ssFloat= StringFormatUtil.floatToString(temp, 1);
		}
		if(valueBears!=null && valueBears.size()>0){
			// For light and sound units, the function line shows column 2's display string; for
			// other units it shows function text 1.
			if(valueBears.get(index).getDataUnit1().contains("Lux")||valueBears.get(index).getDataUnit1().contains("FC")||valueBears.get(index).getDataUnit1().contains("dBA")||valueBears.get(index).getDataUnit1().contains("dBC")){
					funTV.setText(valueBears.get(index).getDataValue2_show());
			}else{
				funTV.setText(valueBears.get(index).getDataFun1());
			}
		}
		mainValueTV.setText(ssFloat);// 传递时，需要转变精度满足样式
		mainUnitTV.setText(unit);
	}
	
	/**
	 * 显示样本数和记录时间范围
	 */
	private void drawClickCurve1880(int index){
		if(valueBears!=null && valueBears.size()>0){
			sampleSize.setText("Sample Size:"+(index+1)+"/"+valueBears.size()); 
			String start=valueBears.get(0).getDateTime();
			String end=valueBears.get(valueBears.size()-1).getDateTime();
			String date=algorith.SimpleDateFormatsHHMMSS(true, start); //日期 
			String startdata=algorith.SimpleDateFormatsHHMMSS(false, start);//开始时间
			String enddata=algorith.SimpleDateFormatsHHMMSS(false, end); //结束时间
			totalYear.setText(date);
			totalTime.setText(startdata+"~"+enddata);
		}
	}
	/**
	 * Same output as drawClickCurve1880; the chart click, expand, collapse and action-sheet paths
	 * call this one.
	 */
	private void drawClickCurve(int index){
		if(valueBears!=null && valueBears.size()>0){
			sampleSize.setText("Sample Size:"+(index+1)+"/"+valueBears.size()); 
			String start= valueBears.get(0).getDateTime();
			String end=valueBears.get(valueBears.size()-1).getDateTime();
			String date=algorith.SimpleDateFormatsHHMMSS(true, start); //日期 
			String startdata=algorith.SimpleDateFormatsHHMMSS(false, start);//开始时间
			String enddata=algorith.SimpleDateFormatsHHMMSS(false, end); //结束时间
			totalYear.setText(date);
			totalTime.setText(startdata+"~"+enddata);
		}
	}
	/**
	 *  历史文件默认绘制单位1曲线；
	 */
	private void drawingCurve(){
		drawClickCurve(0);
		for (int i = 0; i < valueBears.size(); i++) {
			double ST= valueBears.get(i).getDataValue1();
			if(valueBears.get(i).isOL1()){
				mLeftService.updateChart(i + 1, 0);
			}else{
				mLeftService.updateChart(i + 1, ST);
			}
		}
		if( valueBears!=null&&valueBears.size()>0){
			showUIData(0,1);//开始显示第一条数据0对应的
		}
	} 
	
	/**
	 * Passed to the share sheet as its CSV item; it does nothing if shareUtil was never obtained.
	 */
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil != null){
				shareUtil.exportIemToLocalCSV();
			}
		}
	};
	
	/**
	 * Passed to the share sheet as its email item.
	 */
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil != null){
				shareUtil.iEMemailPhotos();
			}
		}
	};
	
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if(shareUtil != null){
				shareUtil.saveToPhotoBox();
			}
		}
	};
	
	@Override
	public void onClick(View v) { //常用功能栏 跳转界面
		Intent intent = new Intent();
		int click = 0;
		switch (v.getId()) {
		case R.id.sharebtn:
			iEMShare();
			break;
		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.editbtns:
			click = 1;
			break;
		case R.id.listbtns:
			click = 2;
			break;
		case R.id.sectorbtn:
			showDataActionSheet(datatype);
			break;
		}
		if(click > 0){
			if(fileDataBean != null && fileDataBean.getId() > 0L){
				intent.putExtra("fileId", fileDataBean.getId());
			}
			if(click == 1){
				intent.setClass(this, ImmFileEdit.class);
			}else{
				intent.setClass(this, IemHistoryFileList.class);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * 选择要显示的数据
	 */
	private void showDataActionSheet(int type) {
		ActionSheetDialog dialog=new ActionSheetDialog(this)
			.builder()
		    .setCancelable(true)
		    .setCanceledOnTouchOutside(true)
		    .addSheetItem("Select the data to display",R.color.gray, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			});
	    // drawingCurve1880 and drawingCurve195 take sector button numbers, where button 5-N shows
	    // value N, so Data N passes 5-N.
	    dialog.addSheetItem("Data 1",R.color.sheetdialog_text_color,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				if(datatype==41){
					drawingCurve1880(4);
				}else if(datatype==42){
					drawingCurve195(4);
				}else if(datatype==4||datatype==43){
					//将改变的数据显示在曲线界面
					mLeftService.clear();
		        	// Like Data 2 and Data 3, the sample label uses the last tapped index.
		        	drawClickCurve(index); 
					for (int i = 0; i < valueBears.size(); i++) {
						// Types 4 and 43 plot values parsed from the display strings rather than
						// the raw values used by expand and collapse.
						double SH= Double.valueOf(valueBears.get(i).getDataValue1_show());
						if(valueBears.get(i).isOL1()){
							mLeftService.updateChart(i + 1, 0);
						}else{
							mLeftService.updateChart(i + 1,SH);
						}
					}
					if( valueBears!=null&&valueBears.size()>0){
						showUIData(0,1);//开始显示第一条数据0对应的
					}
					dataNumber=1;
				}
			}
		});
	    dialog.addSheetItem("Data 2",R.color.sheetdialog_text_color,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				if(datatype==41){
					drawingCurve1880(3);
				}else if(datatype==42){
					drawingCurve195(3);
				}else if(datatype==4||datatype==43){
					//将改变的数据显示在曲线界面
		        	mLeftService.clear();
		        	drawClickCurve(index); 
					for (int i = 0; i < valueBears.size(); i++) {
						double SH= Double.valueOf(valueBears.get(i).getDataValue2_show());
						if(valueBears.get(i).isOL2()){
							mLeftService.updateChart(i + 1, 0);
						}else{
							mLeftService.updateChart(i + 1,SH);
						}
					}
					if( valueBears!=null&&valueBears.size()>0){
						showUIData(0,2);//开始显示第一条数据0对应的
					}
					dataNumber=2;
				}
			}
		});
	    // The type-43 Data 3 item plots column 3 using the value-2 overload flag, like onExpand.
	    if(type==43){
		    dialog.addSheetItem("Data 3",R.color.sheetdialog_text_color,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					//将改变的数据显示在曲线界面
		        	mLeftService.clear();
		        	drawClickCurve(index); 
					for (int i = 0; i < valueBears.size(); i++) {
						double SH= Double.valueOf(valueBears.get(i).getDataValue3_show());
						if(valueBears.get(i).isOL2()){
							mLeftService.updateChart(i + 1, 0);
						}else{
							mLeftService.updateChart(i + 1,SH);
						}
					}
					if( valueBears!=null&&valueBears.size()>0){
						showUIData(0,3);//开始显示第一条数据0对应的
					}
					dataNumber=3;
				}
			});
	    }else if(type==41||type==42){
		    // For types 41 and 42, Data 3 and Data 4 pass button positions 2 and 1, plotting
		    // columns 3 and 4.
		    dialog.addSheetItem("Data 3",R.color.sheetdialog_text_color,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					if(datatype==41){
						drawingCurve1880(2);
					}else if(datatype==42){
						drawingCurve195(2);
					}
				}
			});
		    dialog.addSheetItem("Data 4",R.color.sheetdialog_text_color,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					if(datatype==41){
						drawingCurve1880(1);
					}else if(datatype==42){
						drawingCurve195(1);
					}
				}
			});
	    }
	    dialog.show();
	}
	
	/**
	 * 分享当前历史文件
	 */
	private void iEMShare() {
		flagClose = true;
		shareUtil.initShare(this);	
		//dialog send
		shareUtil.addSheetItems(
				new String[]{getResources().getString(R.string.share_email),
				getResources().getString(R.string.share_csv)},
				new ActionSheetDialog.OnSheetItemClickListener[]{emailListener,csvListener});
		
		shareUtil.setIemValueBear(valueBears);
		shareUtil.setImmImageBears(null);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs once per share: the flag is cleared before the share UI is closed.
		if(flagClose){
			flagClose = false;
			if(shareUtil != null){
				shareUtil.closeShare();
			}
		}
	}
}
