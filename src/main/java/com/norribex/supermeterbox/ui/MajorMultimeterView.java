/*
 * Renders multimeter readings into an inflated layout with one large row, four smaller rows and a
 * strip of status labels. loadData(MultimeterBaseObj) branches on the meter type, fills the large
 * row itself and then hands off to showRowData or showMoreRowData, which read the stored meter
 * object. loadData(MeterBaseObj, int) handles list-based data and uses showNewMoreRowData. The
 * str* fields are shared staging state: the helpers fill them per type and copy them into the
 * views, and only the multi-row path blanks them first through initString. closeLinear picks which
 * rows are visible, and the other public methods drive the Bluetooth name and icon, click
 * listeners and the hold label.
 */
package com.norribex.supermeterbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.MultimeterDataBean;
import com.norribex.multimeter.AT9996DataShow;
import com.norribex.multimeter.AT9996Obj;
import com.norribex.multimeter.Meter3369Obj;
import com.norribex.multimeter.Meter3374Obj;
import com.norribex.multimeter.Meter3383Obj;
import com.norribex.multimeter.Meter3398Obj;
import com.norribex.multimeter.Meter375Obj;
import com.norribex.multimeter.Meter388Obj;
import com.norribex.multimeter.Meter389Obj;
import com.norribex.multimeter.Meter397Obj;
import com.norribex.multimeter.Meter6505DataShow;
import com.norribex.multimeter.Meter6505Obj;
import com.norribex.multimeter.Meter6508BDataShow;
import com.norribex.multimeter.Meter6508Obj;
import com.norribex.multimeter.Meter9382DataShow;
import com.norribex.multimeter.Meter9382Obj;
import com.norribex.multimeter.Meter9481DataShow;
import com.norribex.multimeter.Meter9481Obj;
import com.norribex.multimeter.Meter951Obj;
import com.norribex.multimeter.Meter960Obj;
import com.norribex.multimeter.Meter965Obj;
import com.norribex.multimeter.Meter9660Obj;
import com.norribex.multimeter.Meter987Obj;
import com.norribex.multimeter.Meter9979Obj;
import com.norribex.multimeter.Meter9989Obj;
import com.norribex.multimeter.MeterCp03Obj;
import com.norribex.multimeter.MeterMT1887Obj;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_UserMark;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 万用表显示
 *
 */
public class MajorMultimeterView extends RelativeLayout {

	/**
	 * Large single-reading row. closeLinear shows it only for DATA_SHOW_ONE. loadData's generic
	 * single-entry path also shows it, and showNewMoreRowData leaves it visible unless the list
	 * has three or two entries.
	 */
	protected LinearLayout mainLinear; //显示1排的管理器
	protected TextView mainValueTV;//主要显示的位置
	protected TextView mainUnitTV;//显示主要显示的单位的位置
	/**
	 * Function text next to the main reading. Several meter types later replace it: "Slow" becomes
	 * "Manual", ZHUANPAN clears it in favour of DCACImage, and AT9996 relabels some marks.
	 */
	protected TextView DCACTV;//显示主要显示的交直流的位置
	protected ImageView DCACImage;
	/**
	 * Shows the wifi or arrow drawable, depending on the flags of the current meter. For AT9996
	 * with unit "Fc" it shows the xiangweijiao drawable instead. When neither applies it is set to
	 * GONE, so it takes no space.
	 */
	protected ImageView mainUnitImage;//显示主要单位旁的图标
	protected ImageView apoimage;
	/**
	 * Its background switches between the enabled and disabled drawables in setBlueShow. loadXML
	 * starts it on the disabled one.
	 */
	protected ImageView blueImage;//蓝牙的图标
	protected TextView blueTV;//显示蓝牙传过来的名称
	/**
	 * showMoreRowData fills the four smaller rows from the str* fields, and showNewMoreRowData
	 * fills them directly from list entries. Slot names do not fix the content: for list-based
	 * meters the avg row holds the third entry and the max row the second.
	 */
	protected LinearLayout moreMainLinear;//显示多少项的主要显示的管理器
	protected TextView moreMainSignTV;//显示符号的位置
	protected TextView moreMainValueTV;//显示主要的值
	protected TextView moreMainUnitTV;//显示主要的单位
	protected ImageView moreMainUnitImage;
	protected LinearLayout moreMaxLinear;//显示多少项的最大值的管理器
	protected TextView moreMaxSignTV;//显示符号的位置
	protected TextView moreMaxValueTV;//显示最大的值
	protected TextView moreMaxUnitTV;//显示最大的单位
	protected ImageView moreMaxUnitImage;
	protected LinearLayout moreAvgLinear;//显示多少项的平均值的管理器
	protected TextView moreAvgSignTV;//显示符号的位置
	protected TextView moreAvgValueTV;//显示AVG的值
	protected TextView moreAvgUnitTV;//显示AVG的单位
	protected ImageView moreAvgUnitImage;
	protected LinearLayout moreMinLinear;//显示多少项的最小值的管理器
	protected TextView moreMinSignTV;//显示符号的位置
	protected TextView moreMinValueTV;//显示Min的值
	protected TextView moreMinUnitTV;//显示Min的单位
	protected ImageView moreMinUnitImage;

	/**
	 * Container for the max, min, rel, inrush, auto and hold labels. showMoreRowData makes it
	 * visible; nothing in this class hides it again.
	 */
	protected LinearLayout liearMaxMinRel;
	protected TextView maxTV;//显示max/min的文字信息
	protected TextView minTV;//显示max/min的文字信息
	protected TextView relTV;//显示Rel的文字信息
	protected TextView inrushTV;//显示inrush的文字信息
	protected TextView autoTV;//显示auto的文字信息
	protected TextView holdTV;//显示hold的文字信息
	/**
	 * Download control. Its visibility toggles between VISIBLE and INVISIBLE in setDownLoadShow,
	 * so it keeps its layout space when hidden.
	 */
	protected LinearLayout downloadbtn;
	protected TextView more_fun; //显示自定义模式电压电流等

	/**
	 * Screenshot control. It only receives a listener through setOnShotClick.
	 */
	private ImageView shotbtn;

	/**
	 * Assigned only by the single-argument constructor; that constructor inflates no layout and
	 * binds no views.
	 */
	private Context context;
	/**
	 * Meter currently displayed. It is set at the start of loadData(MultimeterBaseObj) and read by
	 * showRowData and showMoreRowData. Those helpers cast it to the concrete class matching
	 * getMeterType, so the reported type must match the object's class, or the cast throws
	 * ClassCastException.
	 */
	protected MultimeterBaseObj meterobj;

	/**
	 * Staging strings that showRowData and showMoreRowData fill from the meter object and then
	 * copy into views. initString blanks them at the start of each multi-row pass. Single-row
	 * passes do not reset them, so a field a type branch does not assign keeps its previous value.
	 */
	protected String strDCAC;
	protected String strMainValue;
	protected String strMainUnit;
	protected String strMaxSign;
	protected String strAvgSign;
	protected String strMinSign;
	protected String strMaxValue;
	protected String strAvgValue;
	protected String strMinValue;
	protected String strMaxUnit;
	protected String strAvgUnit;
	protected String strMinUnit;
	protected String strAuto;
	protected String strHold;
	protected String strPeak;
	protected String strRel;
	protected String strMax;
	protected String strMin;
	protected String strInrush;
	protected String strMaxMin;

	/**
	 * Row layout modes passed to closeLinear. DATA_SHOW_ONE is also compared with getShowCount in
	 * the generic loadData to choose the single-row path.
	 */
	protected final int DATA_SHOW_ONE = 1;
	protected final int DATA_SHOW_TWO = 2;
	protected final int DATA_SHOW_THREE = 3;
	private ArrayList<MultimeterDataBean> arrayList = new ArrayList<MultimeterDataBean>();

	/**
	 * Keeps only the context. No layout is inflated and no view field is bound, so the display
	 * methods need the two-argument constructor to have run.
	 */
	public MajorMultimeterView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inflates major_multimeterview directly into this RelativeLayout (attachToRoot true). loadXML
	 * must then run before any display method, because every display method reads the view fields
	 * it binds.
	 */
	public MajorMultimeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.major_multimeterview,
				this, true);
		loadXML();
	}

	/**
	 * Entry point for typed meters. DT9382, AT9996, DT6508B, DT6505 and DT9481 take their readings
	 * from their typed data list. Every other type uses the getMeterData1_* accessors of the base
	 * object. In both routes the large row is written first and a row helper runs afterwards, so
	 * helper overrides such as "Manual" win.
	 */
	public void loadData(MultimeterBaseObj meterobj) {
		this.meterobj = meterobj;

		// List-based branch. With one or two entries, the first entry fills the large row. With
		// three or more, only showMoreRowData runs. A null or empty list leaves every view
		// unchanged.
		if (meterobj.getMeterType()== MultimeterType.DT9382) {
			List<Meter9382DataShow> meterDatalist = ((Meter9382Obj) this.meterobj).getMeterDatalist();
			if(meterDatalist!=null){
				if(meterDatalist.size()>0&&meterDatalist.size()<3){
					Meter9382DataShow meterdata = meterDatalist.get(0);
					String showValue = meterdata.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(meterdata.getUnitMark().ValueStr());
					DCACTV.setText(meterdata.getFunMark().ValueStr());
					// The raw unit mark "@" is displayed as "Ω"; every other mark is shown as its
					// own text.
					if(meterdata.getUnitMark().ValueStr().equals("@")){
						mainUnitTV.setText("Ω");
					}
					// A capacitance reading in nF is rescaled by dividing by 1000 and reformatted
					// with the entry's decimal count. For example, value 4700 with point count 2
					// builds "%.2f" and shows "4.70". The unit label keeps the nF text.
					// Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
					if(meterdata.getUnitMark().ValueStr().equals("nF")){
						float value = meterdata.getValue();
						float newValue = value/1000;
						int showfei = meterdata.getPointCount();
						String shotFormat ="%."+showfei+"f";
						String showValue1 = String.format(Locale.ENGLISH,shotFormat, newValue);
						mainValueTV.setText(showValue1);
					}
					// Wifi is checked before arrow, so when both flags are set only the wifi
					// drawable is shown.
					boolean showwifi = ((Meter9382Obj)this.meterobj).isShowwifi();
					boolean showArrow = ((Meter9382Obj)this.meterobj).isShowArrow();
					if(showwifi){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}else if(showArrow){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.arrow);
					}else{
						mainUnitImage.setVisibility(GONE);
					}
					// The row helper is chosen by getMeterDataSize, not by the list size checked
					// above. A list of two entries with a data size of 1 still gets the single-row
					// layout.
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					}else {
						showMoreRowData();
					}
					// Runs after the row helper, so it overwrites the large "more" row text that
					// showMoreRowData wrote. For show count 2, that text is blank after
					// initString. The list must hold a second entry here, otherwise get(1) throws
					// IndexOutOfBoundsException.
					if(((Meter9382Obj)this.meterobj).getShowCount()==2){
						Meter9382DataShow meterdata2 = meterDatalist.get(1);
						moreMainValueTV.setText(meterdata2.getShowValue());
						moreMainUnitTV.setText(meterdata2.getUnitMark().ValueStr());
					}

				}else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}else if(this.meterobj.getMeterType() == MultimeterType.AT9996){
			List<AT9996DataShow> meterDatalist = ((AT9996Obj) this.meterobj).getMeterDatalist();
			if(meterDatalist!=null){
				if(meterDatalist.size()>0&&meterDatalist.size()<3){
					AT9996DataShow meterdata = meterDatalist.get(0);
					String showValue = meterdata.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(meterdata.getUnitMark().ValueStr());
					// AT9996 relabels some function marks: Vel shows "TRIG+", Light "TRIG-",
					// HumdOnly "PERIOD", Himd "8CYL" and TypeK "6CYL". Any other mark shows its
					// own text.
					if(meterdata.getFunMark()==Enum_FunMark.Vel){
						DCACTV.setText("TRIG+");
					}else if(meterdata.getFunMark()==Enum_FunMark.Light){
						DCACTV.setText("TRIG-");
					}else if(meterdata.getFunMark()==Enum_FunMark.HumdOnly){
						DCACTV.setText("PERIOD");
					}else if(meterdata.getFunMark()==Enum_FunMark.Himd){
						DCACTV.setText("8CYL");
					}else if(meterdata.getFunMark()==Enum_FunMark.TypeK){
						DCACTV.setText("6CYL");
					}else {
						DCACTV.setText(meterdata.getFunMark().ValueStr());
					}
					// The wifi decision is made before the unit checks below. An "Fc" unit
					// therefore forces the image visible with the xiangweijiao drawable, replacing
					// the wifi result and clearing the unit text. A "Lux" unit is displayed as
					// "RPM".
					boolean showwifi = ((AT9996Obj)this.meterobj).isShowwifi();
					if(showwifi){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}else{
						mainUnitImage.setVisibility(GONE);
					}
					if(meterdata.getUnitMark().ValueStr().equals("@")){
						mainUnitTV.setText("Ω");
					}else if(meterdata.getUnitMark().ValueStr().equals("Fc")){
						mainUnitTV.setText("");
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.xiangweijiao);
					}else if(meterdata.getUnitMark().ValueStr().equals("Lux")){
						mainUnitTV.setText("RPM");
					}
					if(meterdata.getUnitMark().ValueStr().equals("nF")){
						float value = meterdata.getValue();
						float newValue = value/1000;
						int showfei = meterdata.getPointCount();
						String shotFormat ="%."+showfei+"f";
						String showValue1 = String.format(Locale.ENGLISH,shotFormat, newValue);
						mainValueTV.setText(showValue1);
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					}else {
						showMoreRowData();
					}
					if(((AT9996Obj)this.meterobj).getShowCount()==2){
						AT9996DataShow meterdata2 = meterDatalist.get(1);
						moreMainValueTV.setText(meterdata2.getShowValue());
						moreMainUnitTV.setText(meterdata2.getUnitMark().ValueStr());
					}

				}else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}else if(this.meterobj.getMeterType() == MultimeterType.DT6508B){
			// Same flow as DT9382, except that only the wifi flag is consulted for the icon; there
			// is no arrow check.
			List<Meter6508BDataShow> meterDatalist = ((Meter6508Obj) this.meterobj).getMeterDatalist();
			if(meterDatalist!=null){
				if(meterDatalist.size()>0&&meterDatalist.size()<3){
					Meter6508BDataShow meterdata = meterDatalist.get(0);
					String showValue = meterdata.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(meterdata.getUnitMark().ValueStr());
					DCACTV.setText(meterdata.getFunMark().ValueStr());
					if(meterdata.getUnitMark().ValueStr().equals("@")){
						mainUnitTV.setText("Ω");
					}
					if(meterdata.getUnitMark().ValueStr().equals("nF")){
						float value = meterdata.getValue();
						float newValue = value/1000;
						int showfei = meterdata.getPointCount();
						String shotFormat ="%."+showfei+"f";
						String showValue1 = String.format(Locale.ENGLISH,shotFormat, newValue);
						mainValueTV.setText(showValue1);
					}
					boolean showwifi = ((Meter6508Obj)this.meterobj).isShowwifi();
					if(showwifi){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}else{
						mainUnitImage.setVisibility(GONE);
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					}else {
						showMoreRowData();
					}
					if(((Meter6508Obj)this.meterobj).getShowCount()==2){
						Meter6508BDataShow meterdata2 = meterDatalist.get(1);
						moreMainValueTV.setText(meterdata2.getShowValue());
						moreMainUnitTV.setText(meterdata2.getUnitMark().ValueStr());
					}

				}else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}else if(this.meterobj.getMeterType() == MultimeterType.DT6505){
			// DT6505 also maps the unit mark "E" to "V". This branch has no show-count-2 overwrite
			// of the large "more" row, so that row keeps what showMoreRowData wrote.
			List<Meter6505DataShow> meterDatalist = ((Meter6505Obj) this.meterobj).getMeterDatalist();
			if(meterDatalist!=null){
				if(meterDatalist.size()>0&&meterDatalist.size()<3){
					Meter6505DataShow meterdata = meterDatalist.get(0);
					String showValue = meterdata.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(meterdata.getUnitMark().ValueStr());
					DCACTV.setText(meterdata.getFunMark().ValueStr());
					if(meterdata.getUnitMark().ValueStr().equals("@")){
						mainUnitTV.setText("Ω");
					}
					if(meterdata.getUnitMark().ValueStr().equals("E")){
						mainUnitTV.setText("V");
					}
					if(meterdata.getUnitMark().ValueStr().equals("nF")){
						float value = meterdata.getValue();
						float newValue = value/1000;
						int showfei = meterdata.getPointCount();
						String shotFormat ="%."+showfei+"f";
						String showValue1 = String.format(Locale.ENGLISH,shotFormat, newValue);
						mainValueTV.setText(showValue1);
					}
					// Wifi wins. Otherwise the GONE set first is replaced by the arrow drawable
					// whenever the arrow flag is on.
					boolean showwifi = ((Meter6505Obj)this.meterobj).isShowwifi();
					if(showwifi){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}else{
						mainUnitImage.setVisibility(GONE);
						boolean showArra = ((Meter6505Obj)this.meterobj).isShowArrow();
						if(showArra){
							mainUnitImage.setVisibility(VISIBLE);
							mainUnitImage.setImageResource(R.drawable.arrow);
						}else{
							mainUnitImage.setVisibility(GONE);
						}
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					}else {
						showMoreRowData();
					}
				}else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}else if(this.meterobj.getMeterType() == MultimeterType.DT9481){
			// Same flow as DT9382: wifi has priority over arrow, and a show count of 2 copies the
			// second entry into the large "more" row.
			List<Meter9481DataShow> meterDatalist = ((Meter9481Obj) this.meterobj).getMeterDatalist();
			if(meterDatalist!=null){
				if(meterDatalist.size()>0&&meterDatalist.size()<3){
					Meter9481DataShow meterdata = meterDatalist.get(0);
					String showValue = meterdata.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(meterdata.getUnitMark().ValueStr());
					DCACTV.setText(meterdata.getFunMark().ValueStr());
					if(meterdata.getUnitMark().ValueStr().equals("@")){
						mainUnitTV.setText("Ω");
					}
					if(meterdata.getUnitMark().ValueStr().equals("nF")){
						float value = meterdata.getValue();
						float newValue = value/1000;
						int showfei = meterdata.getPointCount();
						String shotFormat ="%."+showfei+"f";
						String showValue1 = String.format(Locale.ENGLISH,shotFormat, newValue);
						mainValueTV.setText(showValue1);
					}
					boolean showwifi = ((Meter9481Obj)this.meterobj).isShowwifi();
					boolean showArrow = ((Meter9481Obj)this.meterobj).isShowArrow();
					if(showwifi){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}else if(showArrow){
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.arrow);
					}else{
						mainUnitImage.setVisibility(GONE);
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					}else {
						showMoreRowData();
					}
					if(((Meter9481Obj)this.meterobj).getShowCount()==2){
						Meter9481DataShow meterdata2 = meterDatalist.get(1);
						moreMainValueTV.setText(meterdata2.getShowValue());
						moreMainUnitTV.setText(meterdata2.getUnitMark().ValueStr());
					}

				}else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		} else {
			// Generic path for every type not handled above. Here the row helper runs before the
			// icon chain. The icon set below is therefore final, unlike the list branches, where
			// the icon is set before the helper.
			mainValueTV.setText(this.meterobj.getMeterData1_show());
			mainUnitTV.setText(this.meterobj.getMeterData1_unit());
			DCACTV.setText(this.meterobj.getMeterData1_fun());
			if (this.meterobj.getMeterDataSize() == 1) {
				showRowData();
			} else {
				showMoreRowData();
			}
			// In this chain the arrow flag takes priority over wifi, the reverse of the list-based
			// branches. Types not listed leave mainUnitImage as it was. The exception is DT9979 in
			// single-row mode, where showRowData sets the image.
			if (this.meterobj.getMeterType() == MultimeterType.DT3374) {
				boolean showarraw = ((Meter3374Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter3374Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT951) {
				boolean showarraw = ((Meter951Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter951Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT3383) {
				boolean showarraw = ((Meter3383Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter3383Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT397) {
				boolean showarraw = ((Meter397Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter397Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.CP03) {
				boolean showarraw = ((MeterCp03Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((MeterCp03Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT960) {
				boolean showarraw = ((Meter960Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter960Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT965) {
				boolean showarraw = ((Meter965Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter965Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT375) {
				boolean showarraw = ((Meter375Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter375Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.MT1887) {
				boolean showarraw = ((MeterMT1887Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((MeterMT1887Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}else if (this.meterobj.getMeterType() == MultimeterType.DT3398B) {
				boolean showarraw = ((Meter3398Obj) this.meterobj).isShowarraw();
				boolean showwifi = ((Meter3398Obj) this.meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}else if(showwifi){
					mainUnitImage.setVisibility(VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				}else{
					mainUnitImage.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * Entry point for list-based protocol objects. A null object or a null or empty list changes
	 * nothing. A show count of DATA_SHOW_ONE fills the large row from the first entry; any other
	 * count clears the function text and delegates to showNewMoreRowData. kind only affects how
	 * the "K" unit is displayed.
	 */
	public void loadData(MeterBaseObj obj, int kind) {
		if (obj != null) {
			List<MeterAllDataShow> meterDatalist = obj.getMeterDatalist();
			if (meterDatalist != null && meterDatalist.size() > 0) {
				//是否显示HOLD
				if (obj.getGlobaMark().ValueStr().equals("HOLD")) {
					holdTV.setText("HOLD");
				} else {
					holdTV.setText("");
				}
				// Single-row mode: the large row is shown and all four smaller rows become
				// INVISIBLE, so they keep their space.
				if (obj.getShowCount() == DATA_SHOW_ONE) {
					mainLinear.setVisibility(VISIBLE);
					moreMainLinear.setVisibility(INVISIBLE);
					moreMaxLinear.setVisibility(INVISIBLE);
					moreAvgLinear.setVisibility(INVISIBLE);
					moreMinLinear.setVisibility(INVISIBLE);
					MeterAllDataShow meterAllDataShow = meterDatalist.get(0);
					String showValue = meterAllDataShow.getShowValue();
					mainValueTV.setText(showValue);
					// Each unit mark sets both icon and text. "@" shows the wifi drawable with
					// "Ω", and "E" shows the arrow drawable with "V". Any other mark hides the
					// icon; with kind 2 a "K" mark is shown as "V", and otherwise the mark text is
					// shown as is.
					if (meterAllDataShow.getUnitMark().ValueStr().equals("@")) {
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
						mainUnitTV.setText("Ω");
					} else if (meterAllDataShow.getUnitMark().ValueStr().equals("E")) {
						mainUnitImage.setVisibility(VISIBLE);
						mainUnitImage.setImageResource(R.drawable.arrow);
						mainUnitTV.setText("V");
					} else {
						mainUnitImage.setVisibility(GONE);
						if (kind == 2&&meterAllDataShow.getUnitMark().ValueStr().equals("K")) {
							mainUnitTV.setText("V");
						} else {
							mainUnitTV.setText(meterAllDataShow.getUnitMark().ValueStr());
						}
					}
					// For the CUSTOM user mark, the text of every function mark is joined, each
					// followed by a space. For example, marks reading "DCV" and "ACA" give "DCV
					// ACA " with a trailing space. A null or empty list gives an empty string. Any
					// other user mark clears the text.
					if (obj.getUserMark() == Enum_UserMark.CUSTOM) {
						List<Enum_FunMark> funMarks = obj.getFunMarks();
						StringBuilder builder=new StringBuilder();
						if(funMarks!=null&&funMarks.size()>0){
							for (Enum_FunMark standarMark : funMarks) {
								String showString = standarMark.ValueStr();
								builder.append(showString).append(" ");
							}
						}
						String funString=builder.toString();
						more_fun.setText(funString);
					}else {
						more_fun.setText("");
					}
					// The ZHUANPAN function replaces the function text with the round drawable,
					// set as DCACImage's background. Every other function shows its text and hides
					// the image with GONE.
					if(meterAllDataShow.getFunMark()==Enum_FunMark.ZHUANPAN){
						DCACTV.setText("");
						DCACImage.setVisibility(VISIBLE);
						DCACImage.setBackgroundResource(R.drawable.round);
					}else {
						DCACTV.setText(meterAllDataShow.getFunMark().ValueStr());
						DCACImage.setVisibility(GONE);
					}
				} else {
					// Multi-row path. more_fun and mainUnitImage are not touched here, so they
					// keep whatever the last single-row update set.
					DCACTV.setText("");
					showNewMoreRowData(meterDatalist);
					DCACImage.setVisibility(GONE);
				}
			}
		}
	}


	//显示单排数据
	private void showRowData() {
		// Builds the status labels for single-row mode: the layout is switched first, each type
		// branch then fills the str* labels, and finally all six labels are copied into their
		// views. Fields a branch skips keep their value from an earlier pass, because this method
		// does not call initString.
		closeLinear(DATA_SHOW_ONE);
		// Rel is checked after Peak, so when both are non-empty the Rel text wins the hold slot.
		// For example, peak "PEAK" and rel "REL" give "REL". The unit gets a "⎓" suffix for "DC"
		// and "~" for "AC". This is the only branch that writes mainUnitTV here, together with
		// DT3398B and DT3369.
		if (this.meterobj.getMeterType() == MultimeterType.DT9989
				|| this.meterobj.getMeterType() == MultimeterType.DT9589) {
			Meter9989Obj meter9989Obj = (Meter9989Obj) this.meterobj;
			strAuto = meter9989Obj.GetAutosign();
			strHold = "";
			if (meter9989Obj.GetPeaksign() != null && meter9989Obj.GetPeaksign().length() > 0) {
				strHold = meter9989Obj.GetPeaksign();
			}
			if (meter9989Obj.GetRelSign() != null && meter9989Obj.GetRelSign().length() > 0) {
				strHold = meter9989Obj.GetRelSign();
			}
			if(meter9989Obj.GetFun().equals("DC")){
				strMainUnit = meter9989Obj.getMeterData1_unit() + "⎓";
			}else if(meter9989Obj.GetFun().equals("AC")){
				strMainUnit = meter9989Obj.getMeterData1_unit() + "~";
			}else {
				strMainUnit = meter9989Obj.getMeterData1_unit() ;
			}
			mainUnitTV.setText(strMainUnit);
		}else if(this.meterobj.getMeterType() == MultimeterType.DT9979){
			Meter9979Obj meterobj = (Meter9979Obj) this.meterobj;
			strAuto = meterobj.GetAutosign();
			strHold = "";
			if (meterobj.GetPeaksign() != null && meterobj.GetPeaksign().length() > 0) {
				strHold = meterobj.GetPeaksign();
			}
			if (meterobj.GetRelSign() != null && meterobj.GetRelSign().length() > 0) {
				strHold = meterobj.GetRelSign();
			}
			boolean showwifi = meterobj.isShowwifi();
			boolean showarraw = meterobj.isShowArrow();
			if(showwifi){
				mainUnitImage.setVisibility(VISIBLE);
				mainUnitImage.setImageResource(R.drawable.wifi);
			}else if(showarraw){
				mainUnitImage.setVisibility(VISIBLE);
				mainUnitImage.setImageResource(R.drawable.arrow);
			}else{
				mainUnitImage.setVisibility(GONE);
			}
		} else if (this.meterobj.getMeterType() == MultimeterType.DT3398B) {
			Meter3398Obj meterobj = (Meter3398Obj) this.meterobj;
			strAuto = meterobj.getAutoRel();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
			if (meterobj.isShowINRUSH()) {
				strInrush = "INRUSH";
			} else {
				strInrush = "";
			}
			if(meterobj.getDCAC().equals("DC")){
				strMainUnit = meterobj.getMeterData1_unit() + "=";
			}else if(meterobj.getDCAC().equals("AC")){
				strMainUnit = meterobj.getMeterData1_unit() + "~";
			}else {
				strMainUnit = meterobj.getMeterData1_unit() ;
			}
			mainUnitTV.setText(strMainUnit);
		}else if (this.meterobj.getMeterType() == MultimeterType.DT3369) {
			Meter3369Obj meterobj = (Meter3369Obj) this.meterobj;
			strAuto = meterobj.getAutoRel();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
			if (meterobj.isShowINRUSH()) {
				strInrush = "INRUSH";
			} else {
				strInrush = "";
			}
			if(meterobj.getDCAC().equals("DC")){
				strMainUnit = meterobj.getMeterData1_unit() + "=";
			}else if(meterobj.getDCAC().equals("AC")){
				strMainUnit = meterobj.getMeterData1_unit() + "~";
			}else {
				strMainUnit = meterobj.getMeterData1_unit() ;
			}
			mainUnitTV.setText(strMainUnit);
		}else if (this.meterobj.getMeterType() == MultimeterType.DT3374) {
            // Every label is copied straight from the meter's getters. strMainUnit is assigned but
            // not written to mainUnitTV in this method, so the unit text loadData set remains.
            Meter3374Obj meterobj = (Meter3374Obj) this.meterobj;
            strAuto = meterobj.GetStrAuto();
            strMainUnit = meterobj.getMeterData1_unit();
            strInrush = meterobj.GetStrInrush();
            strRel = meterobj.GetStrRel();
            strMax = meterobj.GetStrMax();
            strMin = meterobj.GetStrMin();
            strHold = meterobj.GetStrHold();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT9660){
			// No inrush getter is used, so inrushTV shows whatever strInrush last held.
			Meter9660Obj meterobj = (Meter9660Obj) this.meterobj;
            strAuto = meterobj.GetStrAuto();
            strMainUnit = meterobj.getMeterData1_unit();
            strMax = meterobj.GetStrMax();
            strMin = meterobj.GetStrMin();
            strRel = meterobj.GetStrRel();
            strHold = meterobj.GetStrHold();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT987){
			// Only the auto, max and min labels are refreshed. Hold, rel and inrush keep earlier
			// values.
			Meter987Obj meterobj = (Meter987Obj) this.meterobj;
            strAuto = meterobj.getAutoRel();
            strMainUnit = meterobj.getMeterData1_unit();
            strMax = meterobj.getMaxMin();
            strMin = meterobj.getPMaxMin();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT3383){
			// strHold is not assigned for this type, so the hold label keeps its earlier value.
			Meter3383Obj meterobj = (Meter3383Obj) this.meterobj;
			strAuto = meterobj.getAuto();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
			// ZERO goes into the Rel slot and TRMS into the inrush slot; each is set while its
			// flag is on and cleared when it is off.
			if (meterobj.getIsZeroEnable()) {
				strRel = "ZERO";
			} else {
				strRel = "";
			}
			if (meterobj.getIsTrmsEnable()) {
				strInrush = "TRMS";
			} else {
				strInrush = "";
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.DT397){
			// strAvgSign is filled here, but only showMoreRowData writes it to a view. In
			// single-row mode it just carries over to the next multi-row pass, which blanks it
			// first.
			Meter397Obj meterobj = (Meter397Obj) this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold = meterobj.getStrHold();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strAvgSign = meterobj.getStrAvg();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT960){
			Meter960Obj meterobj = (Meter960Obj) this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold = meterobj.getStrHold();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strAvgSign = meterobj.getStrAvg();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT965){
			Meter965Obj meterobj = (Meter965Obj) this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold = meterobj.getStrHold();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strAvgSign = meterobj.getStrAvg();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT951){
			// The inrush slot shows getStrunit2.
			Meter951Obj meterobj = (Meter951Obj) this.meterobj;
			strAuto = meterobj.getStrAuto();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strHold = meterobj.getStrHold();
			strInrush = meterobj.getStrunit2();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT375){
			// The inrush slot shows getStr3000A.
			Meter375Obj meterobj = (Meter375Obj) this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold = meterobj.getStrHold();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strInrush = meterobj.getStr3000A();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT388){
			// INRUSH takes precedence over the log flag, which shows "LOG". When neither is set
			// the slot is cleared.
			Meter388Obj meterobj = (Meter388Obj) this.meterobj;
			if(meterobj.isHold()){
				strHold = "HOLD";
			}else{
				strHold="";
			}
			if(meterobj.isShowINRUSH()){
				strInrush = "INRUSH";
			}else if(meterobj.isLogFalg()){
				strInrush = "LOG";
			}else{
				strInrush="";
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.DT389){
			// Same as DT388, except that the log flag shows "MEM".
			Meter389Obj meterobj = (Meter389Obj) this.meterobj;
			if(meterobj.isHold()){
				strHold = "HOLD";
			}else{
				strHold="";
			}
			if(meterobj.isShowINRUSH()){
				strInrush = "INRUSH";
			}else if(meterobj.isLogFalg()){
				strInrush = "MEM";
			}else{
				strInrush="";
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.DT9382) {
			// The LoZ gear puts "LoZ" in the rel slot; any other gear leaves strRel as it was. The
			// "Slow" function replaces the function text loadData just wrote with "Manual".
			if(((Meter9382Obj)this.meterobj).getGearMark()== Enum_Gear.CH_LOZ_ACV){
				strRel = "LoZ";
			}
			if(this.meterobj.getMeterData1_fun()!=null&&
					this.meterobj.getMeterData1_fun().equals("Slow")){
				DCACTV.setText("Manual");
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.AT9996) {
			if(((AT9996Obj)this.meterobj).getGearMark()== Enum_Gear.CH_LOZ_ACV){
				strRel = "LoZ";
			}
			// Each global mark has a single value, so at most one of these three assignments
			// applies. With none of them, strHold keeps its earlier value.
			if(((AT9996Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((AT9996Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.X10){
				strHold = Enum_GlobaMark.X10.ValueStr();
			}
			if(((AT9996Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.X10HOLD){
				strHold = Enum_GlobaMark.X10HOLD.ValueStr();
			}
			if(this.meterobj.getMeterData1_fun()!=null&&
					this.meterobj.getMeterData1_fun().equals("Slow")){
				DCACTV.setText("Manual");
			}
		} else if (this.meterobj.getMeterType() == MultimeterType.DT6508B) {
			// Three-way gear rule: LoZ sets "LoZ", the listed current gears keep the existing rel
			// text, and every other gear clears it.
			if(((Meter6508Obj)this.meterobj).getGearMark()== Enum_Gear.CH_LOZ_ACV){
				strRel = "LoZ";
			}else if(((Meter6508Obj)this.meterobj).getGearMark()== Enum_Gear.CH_1000A
					||((Meter6508Obj)this.meterobj).getGearMark()== Enum_Gear.CH_600A
					||((Meter6508Obj)this.meterobj).getGearMark()== Enum_Gear.CH_60A
					||((Meter6508Obj)this.meterobj).getGearMark()==Enum_Gear.CH_100A_AC
					||((Meter6508Obj)this.meterobj).getGearMark()==Enum_Gear.CH_100A_DC){
				// 电流档保留原来的Rel文字
			}else {
				strRel = "";
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.LOCK){
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.PI){
				strHold = Enum_GlobaMark.PI.ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DAR){
				strHold = Enum_GlobaMark.DAR.ValueStr();
			}
			if(this.meterobj.getMeterData1_fun()!=null&&
					this.meterobj.getMeterData1_fun().equals("Slow")){
				DCACTV.setText("Manual");
			}
		} else if (this.meterobj.getMeterType() == MultimeterType.DT6505) {
			// Hold text follows the global mark across six possible values. A mark outside the
			// list leaves strHold unchanged.
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.LOCK){
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.PI){
				strHold = Enum_GlobaMark.PI.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DAR){
				strHold = Enum_GlobaMark.DAR.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DT6505HOLD){
				strHold = Enum_GlobaMark.DT6505HOLD.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DT6505HOLD2){
				strHold = Enum_GlobaMark.DT6505HOLD2.ValueStr();
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.DT9481) {
			// Same gear and hold rules as DT6508B, plus the "Slow" to "Manual" override.
			if(((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_LOZ_ACV){
				strRel = "LoZ";
			}else if(((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_1000A
					||((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_600A
					||((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_60A
					||((Meter9481Obj)this.meterobj).getGearMark()==Enum_Gear.CH_100A_AC
					||((Meter9481Obj)this.meterobj).getGearMark()==Enum_Gear.CH_100A_DC){
				// 电流档保留原来的Rel文字
			}else {
				strRel = "";
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.LOCK){
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.PI){
				strHold = Enum_GlobaMark.PI.ValueStr();
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DAR){
				strHold = Enum_GlobaMark.DAR.ValueStr();
			}
			if(this.meterobj.getMeterData1_fun()!=null&&
					this.meterobj.getMeterData1_fun().equals("Slow")){
				DCACTV.setText("Manual");
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.MT1887) {
			// All four labels come from the MT1887 getters; auto and inrush are not refreshed.
			strRel = ((MeterMT1887Obj)this.meterobj).getStrRel();
			strMax = ((MeterMT1887Obj)this.meterobj).getStrMax();
			strMin = ((MeterMT1887Obj)this.meterobj).getStrMin();
			strHold = ((MeterMT1887Obj)this.meterobj).getStrHold();
		}
		// Copies every label after the type branches. inrushTV is set before the function check
		// below, so that check can override it.
		holdTV.setText(strHold);
		autoTV.setText(strAuto);
		maxTV.setText(strMax);
		minTV.setText(strMin);
		relTV.setText(strRel);
		inrushTV.setText(strInrush);
		// An "INRUSH" or "ZERO" function shows its name in the inrush slot, whatever the branch
		// above chose.
		if (this.meterobj.getMeterData1_fun() != null && this.meterobj.getMeterData1_fun().equals("INRUSH")) {
			inrushTV.setText(this.meterobj.getMeterData1_fun());
		} else if(this.meterobj.getMeterData1_fun() != null && this.meterobj.getMeterData1_fun().equals("ZERO")){
			inrushTV.setText(this.meterobj.getMeterData1_fun());
		}
	}

	//新的显示更多的
	private void showNewMoreRowData(List<MeterAllDataShow> meterDatalist) {
		// Fills the four smaller rows directly from the list entries, without going through the
		// str* fields. initString only blanks the shared staging fields. All rows are first made
		// visible; the size branches then hide some. List sizes other than 2, 3 or 4 leave every
		// row visible with its previous text.
		initString();
		mainLinear.setVisibility(VISIBLE);
		moreMainLinear.setVisibility(VISIBLE);
		moreMaxLinear.setVisibility(VISIBLE);
		moreAvgLinear.setVisibility(VISIBLE);
		moreMinLinear.setVisibility(VISIBLE);
		// Entry order is remapped: entry 1 goes to the main slot, entry 0 to the max slot and
		// entry 2 to the min slot; the sign labels come from entries 0 and 2. Entry 3 and the avg
		// row get no text, and the main row stays visible with its old content.
		if (meterDatalist.size() == 4) {
			moreMainValueTV.setText(meterDatalist.get(1).getShowValue());
			moreMainUnitTV.setText(meterDatalist.get(1).getUnitMark().ValueStr());
			moreMaxValueTV.setText(meterDatalist.get(0).getShowValue());
			moreMaxUnitTV.setText(meterDatalist.get(0).getUnitMark().ValueStr());
			moreMinValueTV.setText(meterDatalist.get(2).getShowValue());
			moreMinUnitTV.setText(meterDatalist.get(2).getUnitMark().ValueStr());
			moreMaxSignTV.setText(meterDatalist.get(0).getFunMark().ValueStr());
			moreMinSignTV.setText(meterDatalist.get(2).getFunMark().ValueStr());
		}else if(meterDatalist.size()==3){
			mainLinear.setVisibility(INVISIBLE);
			moreMinLinear.setVisibility(VISIBLE);
			moreMainValueTV.setText(meterDatalist.get(1).getShowValue());
			moreMainUnitTV.setText(meterDatalist.get(1).getUnitMark().ValueStr());
			moreMaxValueTV.setText(meterDatalist.get(0).getShowValue());
			moreMaxUnitTV.setText(meterDatalist.get(0).getUnitMark().ValueStr());
			moreMinValueTV.setText(meterDatalist.get(2).getShowValue());
			moreMinUnitTV.setText(meterDatalist.get(2).getUnitMark().ValueStr());
			moreMaxSignTV.setText(meterDatalist.get(0).getFunMark().ValueStr());
			moreMinSignTV.setText(meterDatalist.get(2).getFunMark().ValueStr());
		}else if(meterDatalist.size()==2){
			// Two entries: the large and min rows are hidden. Entry 0, with its sign, goes to the
			// main slot and entry 1 to the max slot. The avg row stays visible with its old text.
			mainLinear.setVisibility(INVISIBLE);
			moreMinLinear.setVisibility(INVISIBLE);
			moreMainValueTV.setText(meterDatalist.get(0).getShowValue());
			moreMainUnitTV.setText(meterDatalist.get(0).getUnitMark().ValueStr());
			moreMainSignTV.setText(meterDatalist.get(0).getFunMark().ValueStr());
			moreMaxSignTV.setText(meterDatalist.get(1).getFunMark().ValueStr());
			moreMaxValueTV.setText(meterDatalist.get(1).getShowValue());
			moreMaxUnitTV.setText(meterDatalist.get(1).getUnitMark().ValueStr());
			// As in single-row mode, "@" and "E" swap the unit text and set moreMainUnitImage.
			if (meterDatalist.get(0).getUnitMark().ValueStr().equals("@")) {
				moreMainUnitImage.setVisibility(VISIBLE);
				moreMainUnitImage.setImageResource(R.drawable.wifi);
				moreMainUnitTV.setText("Ω");
			} else if (meterDatalist.get(0).getUnitMark().ValueStr().equals("E")) {
				moreMainUnitImage.setVisibility(VISIBLE);
				moreMainUnitImage.setImageResource(R.drawable.arrow);
				moreMainUnitTV.setText("V");
			} else {
				moreMainUnitImage.setVisibility(GONE);
			}
		}
	}

	//显示大数据信息
	private void showMoreRowData() {
		// Multi-row pass. initString blanks every staging field first, so a field a type branch
		// does not fill shows empty. The branches fill the fields, the shared values are then
		// copied into the views, and finally getMeterDataSize picks the row layout and blanks
		// unused rows.
		initString();
		// Hold priority is Rel, then Max/Min (DT9989 only), then Peak. When the max/min sign reads
		// "Min Max", the min sign and value go to the max row and the max sign and value to the
		// min row. The units are not swapped.
		if (this.meterobj.getMeterType() == MultimeterType.DT9989
				|| this.meterobj.getMeterType() == MultimeterType.DT15190
				|| this.meterobj.getMeterType() == MultimeterType.DT9589) {
			Meter9989Obj meter9989Obj = (Meter9989Obj) this.meterobj;
			strAuto = meter9989Obj.GetAutosign();
			if (meter9989Obj.GetRelSign().length() > 0) {
				strHold = meter9989Obj.GetRelSign();
			} else if (meter9989Obj.GetMaxminsign().length() > 0 && this.meterobj.getMeterType() == MultimeterType.DT9989) {
				strHold = meter9989Obj.GetMaxminsign();
			} else if (meter9989Obj.GetPeaksign().length() > 0) {
				strHold = meter9989Obj.GetPeaksign();
			}

			if (meter9989Obj.GetMaxminsign().equals("Min Max")) {
				strMaxSign = meter9989Obj.GetMinsign();
				strMinSign = meter9989Obj.GetMaxsign();
				strMaxValue = meter9989Obj.GetMinvalue();
				strMinValue = meter9989Obj.GetMaxvalue();
			} else {
				strMaxSign = meter9989Obj.GetMaxsign();
				strMinSign = meter9989Obj.GetMinsign();
				strMaxValue = meter9989Obj.GetMaxvalue();
				strMinValue = meter9989Obj.GetMinvalue();
			}
			strMainValue = meter9989Obj.GetMainValue();
			strMainUnit = meter9989Obj.GetMainUnit();
			strAvgSign = meter9989Obj.GetAvgsign();
			strAvgValue = meter9989Obj.GetAvgvalue();
			strMaxUnit = meter9989Obj.GetMaxUnit();
			strMinUnit = meter9989Obj.GetMinUnit();
			strAvgUnit = meter9989Obj.GetAvgUnit();
		}else if(this.meterobj.getMeterType()== MultimeterType.DT9979){
			// Same hold priority and "Min Max" swap as the DT9989 group, read through
			// Meter9979Obj.
			Meter9979Obj meter9989Obj = (Meter9979Obj) this.meterobj;
			strAuto = meter9989Obj.GetAutosign();
			if (meter9989Obj.GetRelSign().length() > 0) {
				strHold = meter9989Obj.GetRelSign();
			} else if (meter9989Obj.GetMaxminsign().length() > 0 && this.meterobj.getMeterType() == MultimeterType.DT9979) {
				strHold = meter9989Obj.GetMaxminsign();
			} else if (meter9989Obj.GetPeaksign().length() > 0) {
				strHold = meter9989Obj.GetPeaksign();
			}

			if (meter9989Obj.GetMaxminsign().equals("Min Max")) {
				strMaxSign = meter9989Obj.GetMinsign();
				strMinSign = meter9989Obj.GetMaxsign();
				strMaxValue = meter9989Obj.GetMinvalue();
				strMinValue = meter9989Obj.GetMaxvalue();
			} else {
				strMaxSign = meter9989Obj.GetMaxsign();
				strMinSign = meter9989Obj.GetMinsign();
				strMaxValue = meter9989Obj.GetMaxvalue();
				strMinValue = meter9989Obj.GetMinvalue();
			}
			strMainValue = meter9989Obj.GetMainValue();
			strMainUnit = meter9989Obj.GetMainUnit();
			strAvgSign = meter9989Obj.GetAvgsign();
			strAvgValue = meter9989Obj.GetAvgvalue();
			strMaxUnit = meter9989Obj.GetMaxUnit();
			strMinUnit = meter9989Obj.GetMinUnit();
			strAvgUnit = meter9989Obj.GetAvgUnit();
		} else if (this.meterobj.getMeterType() == MultimeterType.DT3383){
			// The main reading goes to the large "more" row and the secondary reading to the max
			// row. Auto is first taken from getAuto and then forced to "AUTO" when its flag is on.
			// strInrush is filled, but this method never writes inrushTV.
			Meter3383Obj meterobj = (Meter3383Obj) this.meterobj;
			strAuto = meterobj.getAuto();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
			if (meterobj.getIsZeroEnable()) {
				strRel = "ZERO";
			}
			if (meterobj.getIsTrmsEnable()) {
				strInrush = "TRMS";
			}
			if(meterobj.isHold()){
				strHold="HOLD";
			}
			if(meterobj.getIsAutoEnable()){
				strAuto="AUTO";
			}
			strMainValue = meterobj.getMainNumberValue();
			strMainUnit = meterobj.getMainUpUnit();
			strMaxValue = meterobj.getDownNumberValue();
			strMaxUnit = meterobj.getDownUnit();
		}else if (this.meterobj.getMeterType() == MultimeterType.DT9382){
			// Only a show count of 3 fills these rows. Entry 0 goes to the main slot, entry 1 to
			// max and entry 2 to avg. Other counts leave them blank, and loadData may then write
			// the second entry itself.
			Meter9382Obj meterobj = (Meter9382Obj) this.meterobj;
			if(meterobj.getShowCount()==3){
				strMainValue = meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit = meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				strMaxValue = meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign = meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
				strAvgValue = meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign = meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.AT9996){
			// Same mapping as DT9382. In addition, entry 0's function text replaces the function
			// label above the large row.
			AT9996Obj meterobj = (AT9996Obj) this.meterobj;
			if(meterobj.getShowCount()==3){
				strMainValue = meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit = meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				strMaxValue = meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign = meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
				strAvgValue = meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign = meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
				DCACTV.setText(meterobj.getMeterDatalist().get(0).getFunMark().ValueStr());
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.DT6508B){
			// Same three-entry mapping as DT9382.
			Meter6508Obj meterobj = (Meter6508Obj) this.meterobj;
			if(meterobj.getShowCount()==3){
				strMainValue = meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit = meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				strMaxValue = meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign = meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
				strAvgValue = meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign = meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGearMark()== Enum_Gear.CH_FLEXIBLE_COIL){
				strRel = "";
			}else {
				strRel = "";
			}
			// The global mark picks the hold text. Each check overwrites the previous one, but a
			// single mark value matches at most one of them.
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.LOCK){
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.PI){
				strHold = Enum_GlobaMark.PI.ValueStr();
			}
			if(((Meter6508Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DAR){
				strHold = Enum_GlobaMark.DAR.ValueStr();
			}
		}else if(this.meterobj.getMeterType() == MultimeterType.DT6505){
			// A show count of 3 uses the list entries. A count of 2 takes values from the
			// getMeterData1/2 accessors and the max sign from list entry 1, so the list needs a
			// second entry. The wifi and arrow flags drive the max-row icon, not the main one.
			Meter6505Obj meterobj = (Meter6505Obj) this.meterobj;
			if(meterobj.getShowCount()==3){
				strMainValue = meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit = meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				strMaxValue = meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign = meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
				strAvgValue = meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign = meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
			}else if(meterobj.getShowCount()==2){
				strMainValue = meterobj.getMeterData1_show();
				strMainUnit = meterobj.getMeterData1_unit();
				strMaxValue = meterobj.getMeterData2_show();
				strMaxUnit = meterobj.getMeterData2_unit();
				strMaxSign = meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
			}
			boolean showwifi = meterobj.isShowwifi();
			boolean showArrow = meterobj.isShowArrow();
			if(showwifi){
				moreMaxUnitImage.setVisibility(VISIBLE);
				moreMaxUnitImage.setImageResource(R.drawable.wifi);
			}else if(showArrow){
				moreMaxUnitImage.setVisibility(VISIBLE);
				moreMaxUnitImage.setImageResource(R.drawable.arrow);
			}else{
				moreMaxUnitImage.setVisibility(GONE);
			}

			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DT6505HOLD){
				strHold = Enum_GlobaMark.DT6505HOLD.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DT6505HOLD2){
				strHold = Enum_GlobaMark.DT6505HOLD2.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.LOCK){
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.PI){
				strHold = Enum_GlobaMark.PI.ValueStr();
			}
			if(((Meter6505Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DAR){
				strHold = Enum_GlobaMark.DAR.ValueStr();
			}
		}else if (this.meterobj.getMeterType() == MultimeterType.DT9481){
			// For three entries, each row gets its own "@" to "Ω" mapping and its own
			// wifi-or-arrow icon, taken from that entry's flags rather than from the meter.
			Meter9481Obj meterobj = (Meter9481Obj) this.meterobj;
			if(meterobj.getShowCount()==3){
				strMainValue = meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit = meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				if(strMainUnit.equals("@")){
					strMainUnit = "Ω";
				}
				if(meterobj.getMeterDatalist().get(0).isShowwifi()){
					moreMainUnitImage.setVisibility(VISIBLE);
					moreMainUnitImage.setImageResource(R.drawable.wifi);
				}else if(meterobj.getMeterDatalist().get(0).isShowArrow()){
					moreMainUnitImage.setVisibility(VISIBLE);
					moreMainUnitImage.setImageResource(R.drawable.arrow);
				}else{
					moreMainUnitImage.setVisibility(GONE);
				}

				strMaxValue = meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				if(strMaxUnit.equals("@")){
					strMaxUnit = "Ω";
				}
				strMaxSign = meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
				if(meterobj.getMeterDatalist().get(1).isShowwifi()){
					moreMaxUnitImage.setVisibility(VISIBLE);
					moreMaxUnitImage.setImageResource(R.drawable.wifi);
				}else if(meterobj.getMeterDatalist().get(1).isShowArrow()){
					moreMaxUnitImage.setVisibility(VISIBLE);
					moreMaxUnitImage.setImageResource(R.drawable.arrow);
				}else{
					moreMaxUnitImage.setVisibility(GONE);
				}

				strAvgValue = meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				if(strAvgUnit.equals("@")){
					strAvgUnit = "Ω";
				}
				strAvgSign = meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
				if(meterobj.getMeterDatalist().get(2).isShowwifi()){
					moreAvgUnitImage.setVisibility(VISIBLE);
					moreAvgUnitImage.setImageResource(R.drawable.wifi);
				}else if(meterobj.getMeterDatalist().get(2).isShowArrow()){
					moreAvgUnitImage.setVisibility(VISIBLE);
					moreAvgUnitImage.setImageResource(R.drawable.arrow);
				}else{
					moreAvgUnitImage.setVisibility(GONE);
				}
			}
			// Same gear rule as DT6508B: LoZ sets "LoZ", the listed current gears keep the rel
			// text, and other gears clear it.
			if(((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_LOZ_ACV){
				strRel = "LoZ";
			}else if(((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_1000A
					||((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_600A
					||((Meter9481Obj)this.meterobj).getGearMark()== Enum_Gear.CH_60A
					||((Meter9481Obj)this.meterobj).getGearMark()==Enum_Gear.CH_100A_AC
					||((Meter9481Obj)this.meterobj).getGearMark()==Enum_Gear.CH_100A_DC){
				// 电流档保留原来的Rel文字
			}else {
				strRel = "";
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.HOLD){
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.LOCK){
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.PI){
				strHold = Enum_GlobaMark.PI.ValueStr();
			}
			if(((Meter9481Obj)this.meterobj).getGlobaMark()== Enum_GlobaMark.DAR){
				strHold = Enum_GlobaMark.DAR.ValueStr();
			}
		}
		// Pushes the staged values. The min row is written only for data size 4. Size 3 hides the
		// min row and blanks it with spaces. Size 2 also blanks the avg row, which DATA_SHOW_TWO
		// keeps visible. Other sizes leave the row visibility unchanged.
		liearMaxMinRel.setVisibility(VISIBLE);
		relTV.setText(strRel);
		maxTV.setText(strMax);
		minTV.setText(strMin);
		holdTV.setText(strHold);
		autoTV.setText(strAuto);
		moreMainValueTV.setText(strMainValue);
		moreMainUnitTV.setText(strMainUnit);
		moreMaxSignTV.setText(strMaxSign);
		moreAvgSignTV.setText(strAvgSign);
		moreMaxValueTV.setText(strMaxValue);
		moreAvgValueTV.setText(strAvgValue);
		moreMaxUnitTV.setText(strMaxUnit);
		moreAvgUnitTV.setText(strAvgUnit);
		if (this.meterobj.getMeterDataSize() == 4) {
			closeLinear(DATA_SHOW_THREE);
			moreMinSignTV.setText(strMinSign);
			moreMinValueTV.setText(strMinValue);
			moreMinUnitTV.setText(strMinUnit);
		} else if (this.meterobj.getMeterDataSize() == 3) {
			closeLinear(DATA_SHOW_TWO);
			moreMinValueTV.setText(" ");
			moreMinSignTV.setText(" ");
			moreMinUnitTV.setText(" ");
		} else if (this.meterobj.getMeterDataSize() == 2) {
			closeLinear(DATA_SHOW_TWO);
			moreMinValueTV.setText(" ");
			moreMinSignTV.setText(" ");
			moreMinUnitTV.setText(" ");
			moreAvgValueTV.setText(" ");
			moreAvgUnitTV.setText(" ");
			moreAvgSignTV.setText(" ");
		}
	}

	/**
	 * Resets every staging field before a multi-row pass. strDCAC gets a single space while the
	 * rest become empty.
	 */
	private void initString() {
		strDCAC = " ";
		strMainValue = "";
		strMainUnit = "";
		strMaxSign = "";
		strAvgSign = "";
		strMinSign = "";
		strMaxValue = "";
		strAvgValue = "";
		strMinValue = "";
		strMaxUnit = "";
		strAvgUnit = "";
		strMinUnit = "";
		strAuto = "";
		strHold = "";
		strPeak = "";
		strRel = "";
		strMax = "";
		strMin = "";
		strInrush = "";
		strMaxMin = "";
	}

	
	/**
	 * Maps the mode to the visibility of the large row, the main/max/avg group and the min row.
	 * ONE shows only the large row, TWO hides the large and min rows, and THREE hides only the
	 * large row. Any other value falls back to the THREE pattern.
	 */
	protected void closeLinear(int k) {
		int k1 = INVISIBLE;
		int k2 = VISIBLE;
		int k3 = VISIBLE;
		if (k == DATA_SHOW_ONE) {
			k1 = VISIBLE;
			k2 = INVISIBLE;
			k3 = INVISIBLE;
		} else if (k == DATA_SHOW_TWO) {
			k1 = INVISIBLE;
			k2 = VISIBLE;
			k3 = INVISIBLE;
		} else if (k == DATA_SHOW_THREE) {
			k1 = INVISIBLE;
			k2 = VISIBLE;
			k3 = VISIBLE;
		}
		mainLinear.setVisibility(k1);
		moreMainLinear.setVisibility(k2);
		moreMaxLinear.setVisibility(k2);
		moreAvgLinear.setVisibility(k2);
		moreMinLinear.setVisibility(k3);
	}

	/**
	 * Binds every view field by id from the inflated layout, and starts the Bluetooth icon on its
	 * disabled drawable. It must run after inflation, or findViewById returns null.
	 */
	private void loadXML() {
		ImageView top_line = (ImageView) findViewById(R.id.top_line);
		mainValueTV = (TextView) findViewById(R.id.mainValueTV);
		mainUnitTV = (TextView) findViewById(R.id.mainUnitVT);
		DCACTV = (TextView) findViewById(R.id.funTV);
		DCACImage = (ImageView) findViewById(R.id.funImv);
		mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
		apoimage = (ImageView) findViewById(R.id.apoimage);
		blueImage = (ImageView) findViewById(R.id.blueimage);
		blueImage.setBackgroundResource(R.drawable.ildm_top_blue_dis);
		moreMainSignTV = (TextView) findViewById(R.id.moreMainSignTV);
		moreMainUnitTV = (TextView) findViewById(R.id.moreMainUnitVT);
		moreMainValueTV = (TextView) findViewById(R.id.moreMainValueTV);
		moreMainUnitImage = (ImageView) findViewById(R.id.moreUnitImage);
		moreMaxSignTV = (TextView) findViewById(R.id.maxSignTV);
		moreMaxValueTV = (TextView) findViewById(R.id.maxValueTV);
		moreMaxUnitTV = (TextView) findViewById(R.id.maxUnitTV);
		moreMaxUnitImage = (ImageView) findViewById(R.id.maxUnitTVImage);
		moreAvgSignTV = (TextView) findViewById(R.id.avgSignTV);
		moreAvgValueTV = (TextView) findViewById(R.id.avgValueTV);
		moreAvgUnitTV = (TextView) findViewById(R.id.avgUnitTV);
		moreAvgUnitImage = (ImageView) findViewById(R.id.avgUnitTVImage);
		moreMinSignTV = (TextView) findViewById(R.id.minSignTV);
		moreMinValueTV = (TextView) findViewById(R.id.minValueTV);
		moreMinUnitTV = (TextView) findViewById(R.id.minUnitTV);
		moreMinUnitImage = (ImageView) findViewById(R.id.minUnitTVImage);
		maxTV = (TextView) findViewById(R.id.maxTV);
		minTV = (TextView) findViewById(R.id.minTV);
		relTV = (TextView) findViewById(R.id.relTV);
		inrushTV = (TextView) findViewById(R.id.inrushTV);
		liearMaxMinRel = (LinearLayout) findViewById(R.id.liearMaxMinRel);
		autoTV = (TextView) findViewById(R.id.autoTV);
		holdTV = (TextView) findViewById(R.id.holdTV);
		blueTV = (TextView) findViewById(R.id.blueTV);
		more_fun = (TextView)findViewById(R.id.more_fun);
		mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
		moreMainLinear = (LinearLayout) findViewById(R.id.moreMainLinear);
		moreMaxLinear = (LinearLayout) findViewById(R.id.moreMaxLinear);
		moreAvgLinear = (LinearLayout) findViewById(R.id.moreAvgLinear);
		moreMinLinear = (LinearLayout) findViewById(R.id.moreMinLinear);
		shotbtn = (ImageView) findViewById(R.id.top_shotbtn);
		downloadbtn = (LinearLayout) findViewById(R.id.top_downloadbtn);
	}

	/**
	 * A null name is ignored, so the previous name stays on screen.
	 */
	public void showBlueName(String name) {
		if (name != null) {
			blueTV.setText(name);
		}
	}

	/**
	 * Hidden uses INVISIBLE, so the name keeps its layout space.
	 */
	public void setBlueNameShow(boolean show) {
		if (show) {
			blueTV.setVisibility(VISIBLE);
		} else {
			blueTV.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Switches the Bluetooth icon background between the enabled and disabled drawables.
	 */
	public void setBlueShow(boolean show) {
		if (blueTV != null) {
			if (show) {
				blueImage.setBackgroundResource(R.drawable.ildm_top_blue);
			} else {
				blueImage.setBackgroundResource(R.drawable.ildm_top_blue_dis);
			}
		}
	}

	/**
	 * A null listener is ignored, so an existing listener cannot be removed through this method;
	 * the same applies to the two setters below.
	 */
	public void setOnBlueClick(android.view.View.OnClickListener listener) {
		if (blueImage != null && listener != null) {
			blueImage.setOnClickListener(listener);
		}
	}

	public void setOnDownLoadClick(android.view.View.OnClickListener listener) {
		if (downloadbtn != null && listener != null) {
			downloadbtn.setOnClickListener(listener);
		}
	}

	public void setOnShotClick(android.view.View.OnClickListener listener) {
		if (shotbtn != null && listener != null) {
			shotbtn.setOnClickListener(listener);
		}
	}

	/**
	 * Visibility is only changed when it differs from the requested state. Hidden means INVISIBLE,
	 * not GONE.
	 */
	public void setDownLoadShow(boolean show) {
		if (downloadbtn != null) {
			if (show) {
				if (downloadbtn.getVisibility() != VISIBLE)
					downloadbtn.setVisibility(VISIBLE);
			} else {
				if (downloadbtn.getVisibility() != INVISIBLE)
					downloadbtn.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * Also stores the text in strHold. A later single-row pass for a type that does not assign
	 * strHold shows it again, while multi-row passes clear it through initString.
	 */
	public void showHold(boolean b) {
		if (!b) {
			strHold = "";
		} else {
			strHold = "HOLD";
		}
		if (holdTV != null) {
			holdTV.setText(strHold);
		}
	}
}
