/*
 * Renders live multimeter readings into an inflated layout. The layout has a single large main
 * reading with its unit, function and annunciator labels, or up to four stacked rows (main, max,
 * avg, min) for multi-value readings. One loadData entry point takes a MultimeterBaseObj and
 * branches on its meter type: it writes the main reading, then hands label and row work to
 * showRowData or showMoreRowData. The other takes a MeterBaseObj and fills the views directly or
 * through showNewMoreRowData. Label text is staged in shared str* fields, which initString resets
 * for the stacked paths but not for showRowData, so values can carry over between calls.
 * closeLinear picks which row containers are visible, and every view exists only after the
 * AttributeSet constructor has run loadXML.
 */
package com.norribex.supermeterbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norribex.multimeter.Meter9959Obj;
import com.norribex.multimeter.Meter9969Obj;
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
 * Compound view whose child views come from R.layout.multimeterview. Callers push readings in
 * through either loadData overload and toggle the name, blue icon and hold label through the
 * setters at the end of the class.
 */
public class MultimeterView extends RelativeLayout {
	/**
	 * Last reading passed to loadData(MultimeterBaseObj). showRowData and showMoreRowData read it
	 * and cast it to a concrete class chosen by getMeterType, so it must be set before either
	 * runs, and its runtime class must match that type or the cast throws. The MeterBaseObj
	 * overload of loadData never assigns it, so after that overload this field still holds the
	 * previous MultimeterBaseObj.
	 */
	protected MultimeterBaseObj meterobj;






	/**
	 * Annunciator and main-reading views. DCACTV is bound to the funTV id and shows the function
	 * mark. more_fun shows extra function text, either a peak sign from showRowData or the joined
	 * custom function list from the MeterBaseObj path.
	 */
	protected TextView autoTV, relTV, maxTV, minTV, holdTV, DCACTV,
			mainValueTV, mainUnitTV, inrushTV,more_fun;

	/**
	 * Shows the name passed to showBlueName; setBlueNameShow hides it with INVISIBLE, so its space
	 * is kept.
	 */
	protected TextView blueTV;
	/**
	 * blueImage carries the background toggled by setBlueShow and the listener from
	 * setOnBlueClick; apoimage is only bound in loadXML and not used by any method here.
	 */
	protected ImageView  blueImage,apoimage;

	/**
	 * Icon beside the main unit. loadData, showRowData and the MeterBaseObj path switch it between
	 * the wifi and arrow drawables, or hide it with GONE, according to flags or unit marks of the
	 * current reading.
	 */
	protected ImageView  mainUnitImage;
	/**
	 * Container of the REL, MAX and MIN labels. showMoreRowData makes it visible, and no method
	 * here hides it again.
	 */
	protected LinearLayout liearMaxMinRel;
	/**
	 * Row containers: mainLinear holds the single large reading, and the four more* rows hold the
	 * stacked main, max, avg and min readings. closeLinear and showNewMoreRowData set their
	 * visibility.
	 */
	protected LinearLayout moreMainLinear, moreMaxLinear, moreAvgLinear,
			moreMinLinear,mainLinear  ;
	/**
	 * Per-row sign, value, unit and unit-icon views of the stacked layout. They are named after
	 * their row even when a branch puts another quantity there, such as the second item of a
	 * multi-value meter in the max row.
	 */
	protected TextView moreMainSignTV, moreMaxSignTV, moreAvgSignTV,
			moreMinSignTV;
	protected TextView moreMainValueTV, moreMaxValueTV, moreAvgValueTV,
			moreMinValueTV, moreMainUnitTV, moreMaxUnitTV, moreAvgUnitTV,
			moreMinUnitTV;
	protected ImageView moreMinUnitImage,moreAvgUnitImage,moreMaxUnitImage,moreMainUnitImage;
	/**
	 * Staged annunciator text shared by showRowData, showMoreRowData and showHold. Each row method
	 * writes these to the views only at its end, so a branch assigns just the labels it knows. Any
	 * field it leaves alone keeps its earlier value unless initString has cleared it.
	 */
	protected String strAuto, strHold, strPeak, strRel, strMax, strMin,
			strInrush, strMaxMin;
	/**
	 * Staged text for the stacked rows, filled by showMoreRowData and written to the more* views
	 * in its common tail. strAvgSign is also assigned by some showRowData branches.
	 */
	protected String strDCAC, strMainValue, strMainUnit, strMaxSign,
			strAvgSign, strMinSign, strMaxValue, strAvgValue, strMinValue,
			strMaxUnit, strAvgUnit, strMinUnit;

	protected final int DATA_SHOW_ONE = 1;
	protected final int DATA_SHOW_TWO = 2;
	protected final int DATA_SHOW_THREE = 3;

	private ArrayList<MultimeterDataBean> arrayList = new ArrayList<MultimeterDataBean>();

	private Context context;

	/**
	 * Builds the view without inflating the layout or calling loadXML, so every view field stays
	 * null. loadData, showHold and the blue setters need the view setup that only the two-argument
	 * constructor performs.
	 */
	public MultimeterView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inflation constructor: it inflates the layout with this view as the attached parent, then
	 * binds the view fields. loadXML has to come after inflate because findViewById only finds
	 * children once they have been added to this view.
	 */
	public MultimeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.multimeterview, this,
				true);
		loadXML();
	}


	/**
	 * Displays one MultimeterBaseObj reading. Five meter types carry a typed data list: for them
	 * the first item fills the main reading, units are fixed up, the unit icon is set, and then
	 * showRowData or showMoreRowData runs according to getMeterDataSize. Other types use the
	 * object's first-reading getters and a per-type icon choice. The row methods run after the
	 * main text is set, so their rewrites of mainUnitTV or DCACTV win.
	 */
	public void loadData(MultimeterBaseObj meterobj) {
		this.meterobj = meterobj;
		// Typed-list branch. A list of one or two items is drawn here. Three or more items are
		// left to showMoreRowData, which reads items 0 to 2 only when getShowCount is 3. A null or
		// empty list changes nothing.
		if (this.meterobj.getMeterType() == MultimeterType.DT9382){
			List<Meter9382DataShow> meterDatalist	= ((Meter9382Obj)meterobj).getMeterDatalist();
			if (meterDatalist !=null){
				if(meterDatalist.size()>0 && meterDatalist.size()<3){
					Meter9382DataShow dataShow = meterDatalist.get(0);
					String showValue	= dataShow.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					DCACTV.setText(dataShow.getFunMark().ValueStr());

					// The unit mark "@" is displayed as the Greek capital omega, U+03A9, in place
					// of the text set just above.
					if (dataShow.getUnitMark().ValueStr().equals("@")) {
						mainUnitTV.setText((char)0x03A9 + "");
					}
					if (dataShow.getUnitMark().ValueStr().equals("nF")) {
						// A capacitance in nF is scaled by 1/1000 and formatted with the item's
						// point count. For example, a value of 4700.0 with point count 2 builds
						// "%.2f" and shows "4.70". Locale.ENGLISH keeps a dot as the decimal
						// separator whatever the device locale is.
						String	strFormat2= "%." + dataShow.getPointCount() +"f";
						showValue	= String.format(Locale.ENGLISH, strFormat2, dataShow.getValue()/1000);
						mainValueTV.setText(showValue);
					}
					boolean showwifi = ((Meter9382Obj) this.meterobj).isShowwifi();
					boolean showArrow	= ((Meter9382Obj)meterobj).isShowArrow();
					// Wifi takes precedence over the arrow. With neither flag set, the icon is
					// removed from the layout with GONE rather than left blank.
					if (showwifi) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}
					else if (showArrow){
						mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.arrow);
					}
					else {
						mainUnitImage.setVisibility(View.GONE);
					}
					// A data size of 1 picks the single-reading layout. Any other size goes
					// through showMoreRowData, which clears all staged strings before filling
					// them.
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					} else {
						showMoreRowData();
					}
					// This must run after showMoreRowData. That method writes strMainValue and
					// strMainUnit into the more-main row, and for this meter they stay empty
					// unless the show count is 3. The second item is therefore placed there
					// afterwards; it reads item 1, so the list must hold two items.
					if (((Meter9382Obj)meterobj).getShowCount()==2){
						dataShow	= meterDatalist.get(1);
						moreMainValueTV.setText(dataShow.getShowValue());
						moreMainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					}
				}
				else if(meterDatalist.size()>=3){
					// With three or more items nothing on the main row is set here; all the text
					// shown comes from showMoreRowData and its staged strings.
					showMoreRowData();
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.AT9996){
			// Same flow as the DT9382 branch, but some function and unit labels are remapped for
			// this meter, and the icon reflects only the wifi flag until the unit check below.
			List<AT9996DataShow> meterDatalist	= ((AT9996Obj)meterobj).getMeterDatalist();
			if (meterDatalist !=null){
				if(meterDatalist.size()>0 && meterDatalist.size()<3){
					AT9996DataShow dataShow = meterDatalist.get(0);
					String showValue	= dataShow.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					// Five function marks get fixed labels instead of their ValueStr text. Any
					// other mark falls through to ValueStr in the final else.
					if (dataShow.getFunMark()==Enum_FunMark.Vel){
						DCACTV.setText("TRIG+");
					}
					else if (dataShow.getFunMark()==Enum_FunMark.Light){
						DCACTV.setText("TRIG-");
					}
					else if (dataShow.getFunMark()==Enum_FunMark.HumdOnly){
						DCACTV.setText("PERIOD");
					}
					else if (dataShow.getFunMark()==Enum_FunMark.Himd){
						DCACTV.setText("8CYL");
					}
					else if (dataShow.getFunMark() == Enum_FunMark.TypeK){
						DCACTV.setText("6CYL");
					}
					else {
						DCACTV.setText(dataShow.getFunMark().ValueStr());
					}

					boolean showwifi = ((AT9996Obj) this.meterobj).isShowwifi();
					if (showwifi) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					} else {
						mainUnitImage.setVisibility(View.GONE);
					}
					// Unit remapping runs after the wifi check. For "Fc" the unit text is cleared
					// and the icon is forced visible with its own drawable, replacing whatever the
					// wifi check chose. "Lux" is shown as the text "RPM".
					if (dataShow.getUnitMark().ValueStr().equals("@")) {
						mainUnitTV.setText((char)0x03A9 + "");
					}
					else if (dataShow.getUnitMark().ValueStr().equals("Fc")){
						mainUnitTV.setText("");
						mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.xiangweijiao);
					}
					else if (dataShow.getUnitMark().ValueStr().equals("Lux")){
						mainUnitTV.setText("RPM");
					}
					if (dataShow.getUnitMark().ValueStr().equals("nF")) {
						String	strFormat2= "%." + dataShow.getPointCount() +"f";
						showValue	= String.format(Locale.ENGLISH, strFormat2, dataShow.getValue()/1000);
						mainValueTV.setText(showValue);
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					} else {
						showMoreRowData();
					}
					// As in the DT9382 branch, this follows showMoreRowData so that the second
					// item is not overwritten by the empty staged strings it leaves for other show
					// counts.
					if (((AT9996Obj)meterobj).getShowCount()==2){
						dataShow	= meterDatalist.get(1);
						moreMainValueTV.setText(dataShow.getShowValue());
						moreMainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					}
				}
				else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT6508B){
			// Same flow as the DT9382 branch, except that the unit icon reflects only the wifi
			// flag and never shows the arrow.
			List<Meter6508BDataShow> meterDatalist	= ((Meter6508Obj)meterobj).getMeterDatalist();
			if (meterDatalist !=null){
				if(meterDatalist.size()>0 && meterDatalist.size()<3){
					Meter6508BDataShow dataShow = meterDatalist.get(0);
					String showValue	= dataShow.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					DCACTV.setText(dataShow.getFunMark().ValueStr());

					if (dataShow.getUnitMark().ValueStr().equals("@")) {
						mainUnitTV.setText((char)0x03A9 + "");
					}
					if (dataShow.getUnitMark().ValueStr().equals("nF")) {
						String	strFormat2= "%." + dataShow.getPointCount() +"f";
						showValue	= String.format(Locale.ENGLISH, strFormat2, dataShow.getValue()/1000);
						mainValueTV.setText(showValue);
					}
					boolean showwifi = ((Meter6508Obj) this.meterobj).isShowwifi();
					if (showwifi) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					} else {
						mainUnitImage.setVisibility(View.GONE);
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					} else {
						showMoreRowData();
					}
					if (((Meter6508Obj)meterobj).getShowCount()==2){
						dataShow	= meterDatalist.get(1);
						moreMainValueTV.setText(dataShow.getShowValue());
						moreMainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					}
				}
				else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT6505){
			// DT6505 branch. Besides the omega and nF handling it maps the unit "E" to "V". Unlike
			// the other typed branches, it does not copy a second item into the more-main row
			// here; showMoreRowData fills that row when the show count is 2.
			List<Meter6505DataShow> meterDatalist	= ((Meter6505Obj)meterobj).getMeterDatalist();
			if (meterDatalist !=null){
				if(meterDatalist.size()>0 && meterDatalist.size()<3){
					Meter6505DataShow dataShow = meterDatalist.get(0);
					String showValue	= dataShow.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					DCACTV.setText(dataShow.getFunMark().ValueStr());

					if (dataShow.getUnitMark().ValueStr().equals("@")) {
						mainUnitTV.setText((char)0x03A9 + "");
					}
					// The "@" and "E" checks cannot both match, so at most one of them rewrites
					// the unit text.
					if (dataShow.getUnitMark().ValueStr().equals("E")){
						mainUnitTV.setText("V");
					}
					if (dataShow.getUnitMark().ValueStr().equals("nF")) {
						String	strFormat2= "%." + dataShow.getPointCount() +"f";
						showValue	= String.format(Locale.ENGLISH, strFormat2, dataShow.getValue()/1000);
						mainValueTV.setText(showValue);
					}
					// The nested check gives the same result as the flat chains elsewhere: wifi
					// first, then arrow, otherwise GONE.
					boolean showwifi = ((Meter6505Obj) this.meterobj).isShowwifi();
					if (showwifi) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					} else {
						mainUnitImage.setVisibility(View.GONE);
						boolean showArrow	= ((Meter6505Obj)this.meterobj).isShowArrow();
						if (showArrow){
							mainUnitImage.setVisibility(View.VISIBLE);
							mainUnitImage.setImageResource(R.drawable.arrow);
						}
						else {
							mainUnitImage.setVisibility(View.GONE);
						}
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					} else {
						showMoreRowData();
					}
				}
				else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9481){
			// Same flow as the DT9382 branch, with wifi again taking precedence over the arrow and
			// a second item copied into the more-main row when the show count is 2.
			List<Meter9481DataShow> meterDatalist	= ((Meter9481Obj)meterobj).getMeterDatalist();
			if (meterDatalist !=null){
				if(meterDatalist.size()>0 && meterDatalist.size()<3){
					Meter9481DataShow dataShow = meterDatalist.get(0);
					String showValue	= dataShow.getShowValue();
					mainValueTV.setText(showValue);
					mainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					DCACTV.setText(dataShow.getFunMark().ValueStr());

					if (dataShow.getUnitMark().ValueStr().equals("@")) {
						mainUnitTV.setText((char)0x03A9 + "");
					}
					if (dataShow.getUnitMark().ValueStr().equals("nF")) {
						String	strFormat2= "%." + dataShow.getPointCount() +"f";
						showValue	= String.format(Locale.ENGLISH, strFormat2, dataShow.getValue()/1000);
						mainValueTV.setText(showValue);
					}
					boolean showwifi = ((Meter9481Obj) this.meterobj).isShowwifi();
					boolean showArrow	= ((Meter9481Obj)meterobj).isShowArrow();
					if (showwifi) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
					}
					else if (showArrow){
						mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.arrow);
					}
					else {
						mainUnitImage.setVisibility(View.GONE);
					}
					if(this.meterobj.getMeterDataSize()==1){
						showRowData();
					} else {
						showMoreRowData();
					}
					if (((Meter9481Obj)meterobj).getShowCount()==2){
						dataShow	= meterDatalist.get(1);
						moreMainValueTV.setText(dataShow.getShowValue());
						moreMainUnitTV.setText(dataShow.getUnitMark().ValueStr());
					}
				}
				else if(meterDatalist.size()>=3){
					showMoreRowData();
				}
			}
		}
		else {
			//获取数据
			mainValueTV.setText(this.meterobj.getMeterData1_show());
			// Generic path for meters without a typed list: value, unit and function come from the
			// base getters. mainUnitTV and DCACTV are set before showRowData runs, so its branches
			// that rewrite them, such as the DC/AC unit symbols or "Manual", take effect.
			mainUnitTV.setText(this.meterobj.getMeterData1_unit());
			DCACTV.setText(this.meterobj.getMeterData1_fun());
			//页面类型数据
			if (this.meterobj.getMeterDataSize() == 1) {
				showRowData();

			} else {
				showMoreRowData();
			}
			// Icon choice per meter type, made after the row method has run. Here the arrow flag
			// wins over wifi, the reverse of the typed-list branches. Meter types not named in
			// this chain leave mainUnitImage exactly as a previous reading left it.
			if (this.meterobj.getMeterType() == MultimeterType.DT3374){
				boolean showarraw	= ((Meter3374Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter3374Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT951){
				boolean showarraw	= ((Meter951Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter951Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT3383){
				boolean showarraw	= ((Meter3383Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter3383Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT397){
				boolean showarraw	= ((Meter397Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter397Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.CP03){
				boolean showarraw	= ((MeterCp03Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((MeterCp03Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT960){
				boolean showarraw	= ((Meter960Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter960Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT965){
				boolean showarraw	= ((Meter965Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter965Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT375){
				boolean showarraw	= ((Meter375Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter375Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.MT1887){
				boolean showarraw	= ((MeterMT1887Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((MeterMT1887Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT9969){
				boolean showarraw	= ((Meter9969Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter9969Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
			else if (this.meterobj.getMeterType() == MultimeterType.DT3398B){
				// DT3398B also had its unit text rewritten by showRowData above; this block only
				// decides the icon beside that unit.
				boolean showarraw	= ((Meter3398Obj)this.meterobj).isShowarraw();
				boolean showwifi	= ((Meter3398Obj)this.meterobj).isShowwifi();
				if (showarraw){
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				}
				else if (showwifi){
					this.mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Displays a reading from the protocol-level MeterBaseObj. A device value of 2 shows a "K"
	 * unit as "V". A null object or a null or empty data list leaves every view unchanged. A show
	 * count of 1 draws the first item in the large main row; any other count passes the whole list
	 * to showNewMoreRowData.
	 */
	public void loadData(MeterBaseObj meterobj,int device) {
		if (meterobj != null) {
			List<MeterAllDataShow> list = meterobj.getMeterDatalist();
			if (list != null && list.size() > 0) {
				// The HOLD label is written straight to holdTV; strHold is not touched, so
				// showHold or showRowData can later put back their own staged value.
				if (meterobj.getGlobaMark().ValueStr().equals("HOLD")) {
					holdTV.setText("HOLD");
				} else {
					holdTV.setText("");
				}
				if (meterobj.getShowCount() == 1) {
					//只刷新一组数据
					mainLinear.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the stacked rows' space in the layout while
					// only the main row shows.
					moreMainLinear.setVisibility(View.INVISIBLE);
					moreMaxLinear.setVisibility(View.INVISIBLE);
					moreAvgLinear.setVisibility(View.INVISIBLE);
					moreMinLinear.setVisibility(View.INVISIBLE);

					MeterAllDataShow dataShow = list.get(0);
					String showValue = dataShow.getShowValue();

					this.mainValueTV.setText(showValue);
					// Here the icon follows the unit mark: "@" shows omega with the wifi icon, and
					// "E" shows "V" with the arrow icon. Any other unit hides the icon.
					if (dataShow.getUnitMark().ValueStr().equals("@")) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.wifi);
						this.mainUnitTV.setText((char) 0x03A9 + "");
					} else if (dataShow.getUnitMark().ValueStr().equals("E")) {
						this.mainUnitImage.setVisibility(View.VISIBLE);
						mainUnitImage.setImageResource(R.drawable.arrow);
						this.mainUnitTV.setText("V");
					} else {
						mainUnitImage.setVisibility(View.GONE);
						// Only when device is 2 is a "K" unit displayed as "V". For every other
						// device, or any other unit, the mark's own text is shown.
						if(device == 2 && dataShow.getUnitMark().ValueStr().equals("K")){
							this.mainUnitTV.setText("V");
						}else {
							this.mainUnitTV.setText(dataShow.getUnitMark().ValueStr());
						}
					}
					// With the CUSTOM user mark, each function mark is appended followed by a
					// space; for example, two marks "A" and "B" give "A B ". A null or empty mark
					// list yields an empty string. Other user marks clear the line.
					if (meterobj.getUserMark() == Enum_UserMark.CUSTOM){
						List<Enum_FunMark> listfun = meterobj.getFunMarks();
						StringBuilder bulder = new StringBuilder();
						if (listfun != null && listfun.size()>0){
							for (Enum_FunMark str:listfun){
								bulder.append(str.ValueStr()).append(" ");
							}
						}
						String s = bulder.toString();
						more_fun.setText(s);
					}else {
						more_fun.setText("");
					}
					// DCACTV is set last, from the first item's function mark.
					this.DCACTV.setText(dataShow.getFunMark().ValueStr());
				} else {
					//刷新所有数据
					DCACTV.setText("");
					// DCACTV is cleared first because in the stacked layout each row's function
					// mark appears in that row's own sign label instead.
					showNewMoreRowData(list);
				}
			}
		}
	}


	/**
	 * Fills the single-reading annunciators. Unlike showMoreRowData, this path does not call
	 * initString. A label field a branch leaves unassigned keeps what an earlier call stored.
	 * Labels set only when a flag is on, such as ZERO and TRMS for DT3383, are cleared by their
	 * branch when the flag is off.
	 */
	private void showRowData() {
		// Shows only the large main row before any label is staged; closeLinear(1) hides all four
		// stacked rows.
		closeLinear(1);
		// DT9989 and DT9589: the REL sign, checked second, replaces the peak sign as the hold
		// label when it is non-empty. Null or empty signs are skipped, and with both absent the
		// label is blank.
		if (this.meterobj.getMeterType() == MultimeterType.DT9989	|| this.meterobj.getMeterType() == MultimeterType.DT9589){
			Meter9989Obj meterobj = (Meter9989Obj)this.meterobj;
			strAuto = meterobj.GetAutosign();
			strHold = "";
			if (meterobj.GetPeaksign() != null && meterobj.GetPeaksign().length()>0) {
				strHold = meterobj.GetPeaksign();
			}
			if (meterobj.GetRelSign() != null && meterobj.GetRelSign().length()>0) {
				strHold = meterobj.GetRelSign();
			}
			// DC and AC are marked by appending a symbol to the unit: the Unicode direct-current
			// sign for DC and "~" for AC. Other functions leave the unit as is. This replaces the
			// unit that loadData wrote.
			if (meterobj.GetFun().equals("DC")){
				strMainUnit	= meterobj.getMeterData1_unit()+"\u2393";
			}
			else if (meterobj.GetFun().equals("AC")){
				strMainUnit	= meterobj.getMeterData1_unit()+"~";
			}
			else {
				strMainUnit = meterobj.getMeterData1_unit();
			}
			mainUnitTV.setText(strMainUnit);
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9979){
			Meter9979Obj meterobj = (Meter9979Obj)this.meterobj;
			strAuto = meterobj.GetAutosign();
			strHold = "";
			if (meterobj.GetPeaksign() != null && meterobj.GetPeaksign().length()>0) {
				strHold = meterobj.GetPeaksign();
			}
			if (meterobj.GetRelSign() != null && meterobj.GetRelSign().length()>0) {
				strHold = meterobj.GetRelSign();
			}
			// Wifi wins over the arrow. With neither flag set, the icon is removed with GONE.
			boolean showwifi	= meterobj.isShowwifi();
			boolean showArrow	= meterobj.isShowArrow();
			if (showwifi){
				mainUnitImage.setVisibility(View.VISIBLE);
				mainUnitImage.setImageResource(R.drawable.wifi);
			}
			else if (showArrow){
				mainUnitImage.setVisibility(View.VISIBLE);
				mainUnitImage.setImageResource(R.drawable.arrow);
			}
			else{
				mainUnitImage.setVisibility(View.GONE);
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT3398B){
			Meter3398Obj meterobj = (Meter3398Obj)this.meterobj;
			strAuto = meterobj.getAutoRel();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
			if (meterobj.isShowINRUSH()) {
				strInrush = "INRUSH";
			}
			else {
				strInrush	= "";
			}

			// DC appends "=" and AC appends "~" to the unit before it is shown. Any other value of
			// getDCAC shows the bare unit.
			if (meterobj.getDCAC().equals("DC")){
				strMainUnit	= meterobj.getMeterData1_unit() + "=";
			}
			else if (meterobj.getDCAC().equals("AC")){
				strMainUnit = meterobj.getMeterData1_unit() + "~";
			}
			else {
				strMainUnit = meterobj.getMeterData1_unit();
			}
			mainUnitTV.setText(strMainUnit);
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT3369){
			// Same label and unit handling as the DT3398B branch above, using the DT3369 getters.
			Meter3369Obj meterobj = (Meter3369Obj)this.meterobj;
			strAuto = meterobj.getAutoRel();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
			if (meterobj.isShowINRUSH()) {
				strInrush = "INRUSH";
			}
			else {
				strInrush	= "";
			}

			if (meterobj.getDCAC().equals("DC")){
				strMainUnit	= meterobj.getMeterData1_unit() + "=";
			}
			else if (meterobj.getDCAC().equals("AC")){
				strMainUnit = meterobj.getMeterData1_unit() + "~";
			}
			else {
				strMainUnit = meterobj.getMeterData1_unit();
			}
			mainUnitTV.setText(strMainUnit);
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT3374){
			Meter3374Obj meterobj = (Meter3374Obj)this.meterobj;
			// Each label here is copied from the meter's own getter, and the branch writes no view
			// directly; the common tail at the end shows them.
			strAuto = meterobj.GetStrAuto();
			strMainUnit = meterobj.getMeterData1_unit();
			strInrush = meterobj.GetStrInrush();
			strRel = meterobj.GetStrRel();
			strMax = meterobj.GetStrMax();
			strMin = meterobj.GetStrMin();
			strHold = meterobj.GetStrHold();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9660){
			Meter9660Obj meterobj = (Meter9660Obj)this.meterobj;
			strAuto = meterobj.GetStrAuto();
			strMainUnit = meterobj.getMeterData1_unit();
			strMax = meterobj.GetStrMax();
			strMin = meterobj.GetStrMin();
			strRel = meterobj.GetStrRel();
			strHold = meterobj.GetStrHold();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT987){
			Meter987Obj meterobj = (Meter987Obj)this.meterobj;
			strAuto = meterobj.getAutoRel();
			strMainUnit = meterobj.getMeterData1_unit();
			strMax = meterobj.getMaxMin();
			strMin = meterobj.getPMaxMin();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT3383){
			Meter3383Obj meterobj = (Meter3383Obj)this.meterobj;
			strAuto = meterobj.getAuto();
			strMax = meterobj.getMaxMin();
			strMin  = meterobj.getPMaxMin();
			// Both labels are set only when the flag is enabled, and cleared when it is off,
			// since this path does not call initString.
			if (meterobj.getIsZeroEnable()){
				// Turning the flag off yields an empty label rather than the previous "ZERO".
				strRel = "ZERO";
			}
			else {
				strRel = "";
			}
			if (meterobj.getIsTrmsEnable()){
				strInrush	= "TRMS";
			}
			else {
				strInrush	= "";
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT397){
			Meter397Obj meterobj = (Meter397Obj)this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold	= meterobj.getStrHold();
			strMax	= meterobj.getStrMax();
			strMin	= meterobj.getStrMin();
			strRel	= meterobj.getStrRel();
			strAvgSign	= meterobj.getStrAvg();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT960){
			Meter960Obj meterobj = (Meter960Obj)this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold	= meterobj.getStrHold();
			strMax	= meterobj.getStrMax();
			strMin	= meterobj.getStrMin();
			strRel	= meterobj.getStrRel();
			strAvgSign	= meterobj.getStrAvg();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT965){
			Meter965Obj meterobj = (Meter965Obj)this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold	= meterobj.getStrHold();
			strMax	= meterobj.getStrMax();
			strMin	= meterobj.getStrMin();
			strRel	= meterobj.getStrRel();
			strAvgSign	= meterobj.getStrAvg();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT951){
			Meter951Obj meterobj = (Meter951Obj)this.meterobj;
			strAuto = meterobj.getStrAuto();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strHold = meterobj.getStrHold();
			strInrush   = meterobj.getStrunit2();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT375){
			Meter375Obj meterobj = (Meter375Obj)this.meterobj;
			strAuto = meterobj.getStrAuto();
			strHold = meterobj.getStrHold();
			strMax = meterobj.getStrMax();
			strMin = meterobj.getStrMin();
			strRel = meterobj.getStrRel();
			strInrush   = meterobj.getStr3000A();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT388){
			Meter388Obj meterobj = (Meter388Obj)this.meterobj;
			// The hold flag alone decides HOLD. INRUSH is checked before the log flag, so it wins
			// when both are set.
			if (meterobj.isHold()){
				strHold	= "HOLD";
			}
			else {
				strHold	= "";
			}
			if (meterobj.isShowINRUSH()) {
				strInrush = "INRUSH";
			}
			else if (meterobj.isLogFalg()){
				strInrush	= "LOG";
			}
			else {
				strInrush	= "";
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT389){
			Meter389Obj meterobj = (Meter389Obj) this.meterobj;
			if (meterobj.isHold()){
				strHold	= "HOLD";
			}
			else {
				strHold	= "";
			}
			if (meterobj.isShowINRUSH()) {
				strInrush = "INRUSH";
			}
			else if (meterobj.isLogFalg()){
				// For DT389 the log flag shows "MEM", where DT388 shows "LOG".
				strInrush	= "MEM";
			}
			else {
				strInrush	= "";
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9382){
			// "LoZ" appears only on the CH_LOZ_ACV gear; on other gears strRel keeps its previous
			// value. A "Slow" function is shown as "Manual", replacing what loadData put in
			// DCACTV.
			if (((Meter9382Obj) this.meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV){
				strRel	= "LoZ";
			}
			if (this.meterobj.getMeterData1_fun() != null){
				if (this.meterobj.getMeterData1_fun().equals("Slow")){
					this.DCACTV.setText("Manual");
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.AT9996){
			if (((AT9996Obj) this.meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV){
				strRel	= "LoZ";
			}
			// At most one global mark matches. With none, strHold keeps its earlier value.
			if (((AT9996Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((AT9996Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.X10){
				strHold	= Enum_GlobaMark.X10.ValueStr();
			}
			if (((AT9996Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.X10HOLD){
				strHold	= Enum_GlobaMark.X10HOLD.ValueStr();
			}
			if (this.meterobj.getMeterData1_fun() != null){
				if (this.meterobj.getMeterData1_fun().equals("Slow")){
					this.DCACTV.setText("Manual");
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT6508B){
			// CH_LOZ_ACV shows "LoZ". Any gear other than the five named in the condition clears
			// it, and those five leave strRel unchanged.
			if (((Meter6508Obj) this.meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV){
				strRel	= "LoZ";
			}
			else if(((Meter6508Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_1000A && ((Meter6508Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_600A
					&& ((Meter6508Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_60A
					&& ((Meter6508Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_100A_AC && ((Meter6508Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_100A_DC){
				strRel	= "";
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.LOCK){
				strHold	= Enum_GlobaMark.LOCK.ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.PI){
				strHold	= Enum_GlobaMark.PI.ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DAR){
				strHold	= Enum_GlobaMark.DAR.ValueStr();
			}
			if (this.meterobj.getMeterData1_fun() != null){
				if (this.meterobj.getMeterData1_fun().equals("Slow")){
					this.DCACTV.setText("Manual");
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT6505){
			// As for the other meters, only one global mark can match. When none does, strHold
			// keeps the value from an earlier call.
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.LOCK){
				strHold	= Enum_GlobaMark.LOCK.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.PI){
				strHold	= Enum_GlobaMark.PI.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DAR){
				strHold	= Enum_GlobaMark.DAR.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DT6505HOLD){
				strHold	= Enum_GlobaMark.DT6505HOLD.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DT6505HOLD2){
				strHold	= Enum_GlobaMark.DT6505HOLD2.ValueStr();
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9481){
			// Same REL and hold rules as DT6508B: "LoZ" on CH_LOZ_ACV, and cleared on any gear
			// outside the five named.
			if (((Meter9481Obj) this.meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV){
				strRel	= "LoZ";
			}
			else if(((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_1000A && ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_600A
					&& ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_60A
					&& ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_100A_AC && ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_100A_DC){
				strRel	= "";
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.LOCK){
				strHold	= Enum_GlobaMark.LOCK.ValueStr();
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.PI){
				strHold	= Enum_GlobaMark.PI.ValueStr();
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DAR){
				strHold	= Enum_GlobaMark.DAR.ValueStr();
			}
			if (this.meterobj.getMeterData1_fun() != null){
				if (this.meterobj.getMeterData1_fun().equals("Slow")){
					this.DCACTV.setText("Manual");
				}
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.MT1887){
			// MT1887 copies REL, MAX, MIN and HOLD from its getters; AUTO and the inrush label
			// keep their earlier values.
			strRel	= ((MeterMT1887Obj)this.meterobj).getStrRel();
			strMax	= ((MeterMT1887Obj)this.meterobj).getStrMax();
			strMin	= ((MeterMT1887Obj)this.meterobj).getStrMin();
			strHold	= ((MeterMT1887Obj)this.meterobj).getStrHold();
		}
		else if (this.meterobj.getMeterType() ==  MultimeterType.DT9959){
			// The peak sign is staged and also shown at once in more_fun. The range sign goes to
			// the inrush label.
			strHold	= ((Meter9959Obj)this.meterobj).getHoldsign();
			strRel	= ((Meter9959Obj)this.meterobj).getStrrelsign();
			strPeak	= ((Meter9959Obj)this.meterobj).getPeaksign();
			strInrush	= ((Meter9959Obj)this.meterobj).getRangesign();
			strAuto = ((Meter9959Obj)this.meterobj).getStrautosign();
			more_fun.setText(strPeak);
		}
		else if (this.meterobj.getMeterType() ==  MultimeterType.DT9969){
			// As with DT9959, the peak sign is shown in more_fun, and the inrush label shows the
			// sign from getStraposign.
			strRel = ((Meter9969Obj)this.meterobj).getStrrelsign();
			strMax = ((Meter9969Obj)this.meterobj).getMaxsign();
			strMin = ((Meter9969Obj)this.meterobj).getMinsign();
			strHold = ((Meter9969Obj)this.meterobj).getHoldsign();
			strInrush = ((Meter9969Obj)this.meterobj).getStraposign();
			strPeak = ((Meter9969Obj)this.meterobj).getPeaksign();
			strAuto = ((Meter9969Obj)this.meterobj).getAutosign();
			more_fun.setText(strPeak);
		}
		// Staged labels are written to the views here. For fields the branch did not assign, this
		// includes values left from earlier calls.
		holdTV.setText(strHold);
		autoTV.setText(strAuto);
		maxTV.setText(strMax);
		minTV.setText(strMin);
		relTV.setText(strRel);
		inrushTV.setText(strInrush);
		// A function of "INRUSH" or "ZERO" overrides the inrush label with that text after the
		// staged value has been written. Any other function leaves the staged value showing.
		if (this.meterobj.getMeterData1_fun() != null){
			if (this.meterobj.getMeterData1_fun().equals("INRUSH")){
				inrushTV.setText(this.meterobj.getMeterData1_fun());
			}
			else {
				if (this.meterobj.getMeterData1_fun().equals("ZERO")){
					inrushTV.setText(this.meterobj.getMeterData1_fun());
				}
			}
		}
	}

	/**
	 * Draws up to three items of a MeterAllDataShow list into the stacked rows, writing text
	 * straight to the views rather than through the staged strings. initString still clears the
	 * staged strings, so a later showRowData starts from empty labels for fields its branch does
	 * not assign. All five containers are made visible first, then narrowed by list size. Any size
	 * other than 2, 3 or 4 changes visibility only.
	 */
	private void showNewMoreRowData(List<MeterAllDataShow> list) {
		initString();

		mainLinear.setVisibility(View.VISIBLE);
		moreMainLinear.setVisibility(View.VISIBLE);
		moreMaxLinear.setVisibility(View.VISIBLE);
		moreAvgLinear.setVisibility(View.VISIBLE);
		moreMinLinear.setVisibility(View.VISIBLE);

		// Four items: item 1 goes to the more-main row, item 0 to the max row and item 2 to the
		// min row. Item 3 is not drawn, the avg row keeps its previous text, and mainLinear stays
		// visible alongside the rows.
		if (list.size() == 4) {

			this.moreMainValueTV.setText(list.get(1).getShowValue());
			this.moreMainUnitTV.setText(list.get(1).getUnitMark().ValueStr());
			this.moreMaxValueTV.setText(list.get(0).getShowValue());
			this.moreMaxUnitTV.setText(list.get(0).getUnitMark().ValueStr());
			this.moreMinValueTV.setText(list.get(2).getShowValue());
			this.moreMinUnitTV.setText(list.get(2).getUnitMark().ValueStr());
			this.moreMaxSignTV.setText(list.get(0).getFunMark().ValueStr());
			this.moreMinSignTV.setText(list.get(2).getFunMark().ValueStr());

		} else if (list.size() == 3) {

			// Three items fill the same rows as four, in the same order, but the large main row is
			// hidden.
			mainLinear.setVisibility(View.INVISIBLE);
			moreMinLinear.setVisibility(View.VISIBLE);

			this.moreMainValueTV.setText(list.get(1).getShowValue());
			this.moreMainUnitTV.setText(list.get(1).getUnitMark().ValueStr());
			this.moreMaxValueTV.setText(list.get(0).getShowValue());
			this.moreMaxUnitTV.setText(list.get(0).getUnitMark().ValueStr());
			this.moreMinValueTV.setText(list.get(2).getShowValue());
			this.moreMinUnitTV.setText(list.get(2).getUnitMark().ValueStr());
			this.moreMaxSignTV.setText(list.get(0).getFunMark().ValueStr());
			this.moreMinSignTV.setText(list.get(2).getFunMark().ValueStr());

		} else if (list.size() == 2) {
			// Two items: item 0 becomes the more-main row with its sign and item 1 the max row.
			// The main and min rows are hidden, while the avg row stays visible with whatever text
			// it last held.
			mainLinear.setVisibility(View.INVISIBLE);
			moreMinLinear.setVisibility(View.INVISIBLE);
			this.moreMainValueTV.setText(list.get(0).getShowValue());
			this.moreMainUnitTV.setText(list.get(0).getUnitMark().ValueStr());
			this.moreMainSignTV.setText(list.get(0).getFunMark().ValueStr());
			this.moreMaxSignTV.setText(list.get(1).getFunMark().ValueStr());
			this.moreMaxValueTV.setText(list.get(1).getShowValue());
			this.moreMaxUnitTV.setText(list.get(1).getUnitMark().ValueStr());
			// The unit icon follows the same "@" and "E" rule as the single-row path of this
			// overload, applied to the more-main row. In those two cases the unit text set above
			// is replaced.
			if (list.get(0).getUnitMark().ValueStr().equals("@")) {
				this.moreMainUnitImage.setVisibility(View.VISIBLE);
				moreMainUnitImage.setImageResource(R.drawable.wifi);
				this.moreMainUnitTV.setText((char) 0x03A9 + "");
			} else if (list.get(0).getUnitMark().ValueStr().equals("E")) {
				this.moreMainUnitImage.setVisibility(View.VISIBLE);
				moreMainUnitImage.setImageResource(R.drawable.arrow);
				this.moreMainUnitTV.setText("V");
			} else {
				this.moreMainUnitImage.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Stages labels and stacked-row text for the current MultimeterBaseObj and writes them out.
	 * initString runs first, so every field a branch does not assign shows blank. After the
	 * per-type branch, the common tail writes all staged strings and sets row visibility from
	 * getMeterDataSize. Sizes other than 2, 3 or 4 leave the rows as they were.
	 */
	private void showMoreRowData() {
		initString();

		if (this.meterobj.getMeterType() == MultimeterType.DT9989
				|| this.meterobj.getMeterType() == MultimeterType.DT15190
				|| this.meterobj.getMeterType() == MultimeterType.DT9589) {
			Meter9989Obj meterobj = (Meter9989Obj) this.meterobj;
			strAuto = meterobj.GetAutosign();
			// Hold label priority: REL sign first, then the max/min sign, which is used only for
			// DT9989 so DT15190 and DT9589 skip it, then the peak sign. When all three are empty,
			// strHold stays empty from initString.
			if (meterobj.GetRelSign().length() > 0) {
				strHold = meterobj.GetRelSign();
			} else if (meterobj.GetMaxminsign().length() > 0
					&& this.meterobj.getMeterType() == MultimeterType.DT9989) {
				strHold = meterobj.GetMaxminsign();
			} else if (meterobj.GetPeaksign().length() > 0) {
				strHold = meterobj.GetPeaksign();
			}

			// When the max/min sign reads exactly "Min Max", the min sign and value are staged for
			// the max row and the max sign and value for the min row. Otherwise each goes to its
			// own row.
			if (meterobj.GetMaxminsign().equals("Min Max")) {
				strMaxSign = meterobj.GetMinsign();
				strMinSign = meterobj.GetMaxsign();
				strMaxValue = meterobj.GetMinvalue();
				strMinValue = meterobj.GetMaxvalue();
			} else {
				strMaxSign = meterobj.GetMaxsign();
				strMinSign = meterobj.GetMinsign();
				strMaxValue = meterobj.GetMaxvalue();
				strMinValue = meterobj.GetMinvalue();
			}

			strMainValue = meterobj.GetMainValue();
			strMainUnit = meterobj.GetMainUnit();
			strAvgSign = meterobj.GetAvgsign();
			strAvgValue = meterobj.GetAvgvalue();
			strMaxUnit = meterobj.GetMaxUnit();
			strMinUnit = meterobj.GetMinUnit();
			strAvgUnit = meterobj.GetAvgUnit();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9979) {
			Meter9979Obj meterobj = (Meter9979Obj) this.meterobj;
			strAuto = meterobj.GetAutosign();
			// Same staging as the DT9989 group: the REL sign, then the max/min sign, then the peak
			// sign decides the hold label, followed by the same "Min Max" exchange below.
			if (meterobj.GetRelSign().length() > 0) {
				strHold = meterobj.GetRelSign();
			} else if (meterobj.GetMaxminsign().length() > 0
					&& this.meterobj.getMeterType() == MultimeterType.DT9979) {
				strHold = meterobj.GetMaxminsign();
			} else if (meterobj.GetPeaksign().length() > 0) {
				strHold = meterobj.GetPeaksign();
			}

			if (meterobj.GetMaxminsign().equals("Min Max")) {
				strMaxSign = meterobj.GetMinsign();
				strMinSign = meterobj.GetMaxsign();
				strMaxValue = meterobj.GetMinvalue();
				strMinValue = meterobj.GetMaxvalue();
			} else {
				strMaxSign = meterobj.GetMaxsign();
				strMinSign = meterobj.GetMinsign();
				strMaxValue = meterobj.GetMaxvalue();
				strMinValue = meterobj.GetMinvalue();
			}

			strMainValue = meterobj.GetMainValue();
			strMainUnit = meterobj.GetMainUnit();
			strAvgSign = meterobj.GetAvgsign();
			strAvgValue = meterobj.GetAvgvalue();
			strMaxUnit = meterobj.GetMaxUnit();
			strMinUnit = meterobj.GetMinUnit();
			strAvgUnit = meterobj.GetAvgUnit();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT3383){
			// DT3383 labels are set only when their flag is on. initString has already blanked
			// them, so a disabled flag shows an empty label. The up reading fills the more-main
			// row and the down reading fills the max row.
			Meter3383Obj meterobj = (Meter3383Obj)this.meterobj;
			strAuto = meterobj.getAuto();
			strMax = meterobj.getMaxMin();
			strMin  = meterobj.getPMaxMin();
			if (meterobj.getIsZeroEnable()){
				strRel = "ZERO";
			}
			if (meterobj.getIsTrmsEnable()){
				strInrush	= "TRMS";
			}
			if (meterobj.isHold()){
				strHold	= "HOLD";
			}
			if (meterobj.getIsAutoEnable()){
				strAuto	= "AUTO";
			}
			this.strMainValue = meterobj.getMainNumberValue();
			this.strMainUnit	= meterobj.getMainUpUnit();
			this.strMaxValue	= meterobj.getDownNumberValue();
			this.strMaxUnit		= meterobj.getDownUnit();
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9382){
			Meter9382Obj meterobj = (Meter9382Obj)this.meterobj;
			// Only a show count of 3 fills rows here: item 0 goes to more-main, item 1 to max and
			// item 2 to avg. With any other count these staged strings stay blank, which is why
			// loadData writes a second item into the more-main row after this method returns.
			if (meterobj.getShowCount() == 3){
				this.strMainValue	= meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit	= meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				this.strMaxValue	= meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit	= meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign	= meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();

				this.strAvgValue	= meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit	= meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign	= meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.AT9996){
			AT9996Obj meterobj = (AT9996Obj)this.meterobj;
			if (meterobj.getShowCount() == 3){
				this.strMainValue	= meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit	= meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				this.strMaxValue	= meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit	= meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign	= meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();

				this.strAvgValue	= meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit	= meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign	= meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
				// AT9996 also shows item 0's function mark in DCACTV, replacing the text loadData
				// set for the main reading.
				this.DCACTV.setText(meterobj.getMeterDatalist().get(0).getFunMark().ValueStr());
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT6508B){
			Meter6508Obj meterobj = (Meter6508Obj)this.meterobj;
			if (meterobj.getShowCount() == 3){
				this.strMainValue	= meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit	= meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				this.strMaxValue	= meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit	= meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign	= meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();

				this.strAvgValue	= meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit	= meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign	= meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGearMark() == Enum_Gear.CH_FLEXIBLE_COIL){
				strRel	= "";
			}
			else {
				strRel	= "";
			}
			// The global marks are distinct enum values, so at most one of these checks matches.
			// When none does, strHold stays blank from initString.
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.LOCK){
				strHold	= Enum_GlobaMark.LOCK.ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.PI){
				strHold	= Enum_GlobaMark.PI.ValueStr();
			}
			if (((Meter6508Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DAR){
				strHold	= Enum_GlobaMark.DAR.ValueStr();
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT6505){
			Meter6505Obj meterobj = (Meter6505Obj)this.meterobj;
			if (meterobj.getShowCount() == 3){
				this.strMainValue	= meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit	= meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				this.strMaxValue	= meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit	= meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				strMaxSign	= meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();

				this.strAvgValue	= meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit	= meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				strAvgSign	= meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
			}
			else if (meterobj.getShowCount() == 2){
				// With two readings the main and max rows come from the first- and second-reading
				// getters, while the max sign still comes from list item 1.
				this.strMainValue	= meterobj.getMeterData1_show();
				strMainUnit	= meterobj.getMeterData1_unit();
				this.strMaxValue	= meterobj.getMeterData2_show();
				strMaxUnit	= meterobj.getMeterData2_unit();
				strMaxSign	= meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
			}
			// For this meter the wifi or arrow icon sits on the max row rather than beside the
			// main unit; wifi wins over the arrow, and with neither flag set the icon is GONE.
			if (meterobj.isShowwifi()){
				this.moreMaxUnitImage.setVisibility(View.VISIBLE);
				moreMaxUnitImage.setImageResource(R.drawable.wifi);
			}
			else if (meterobj.isShowArrow()){
				moreMaxUnitImage.setVisibility(View.VISIBLE);
				moreMaxUnitImage.setImageResource(R.drawable.arrow);
			}
			else {
				moreMaxUnitImage.setVisibility(View.GONE);
			}
			// DT6505 has two further hold marks besides HOLD, LOCK, PI and DAR. As above, only one
			// of the six checks can match.
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DT6505HOLD){
				strHold	= Enum_GlobaMark.DT6505HOLD.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DT6505HOLD2){
				strHold	= Enum_GlobaMark.DT6505HOLD2.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.LOCK){
				strHold	= Enum_GlobaMark.LOCK.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.PI){
				strHold	= Enum_GlobaMark.PI.ValueStr();
			}
			if (((Meter6505Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DAR){
				strHold	= Enum_GlobaMark.DAR.ValueStr();
			}
		}
		else if (this.meterobj.getMeterType() == MultimeterType.DT9481){
			Meter9481Obj meterobj = (Meter9481Obj)this.meterobj;
			if (meterobj.getShowCount() == 3){
				this.strMainValue	= meterobj.getMeterDatalist().get(0).getShowValue();
				strMainUnit	= meterobj.getMeterDatalist().get(0).getUnitMark().ValueStr();
				// Each of the three rows maps "@" to omega and takes its own icon from the item's
				// wifi and arrow flags, wifi first, hiding the icon with GONE when neither is set.
				if (strMainUnit.equals("@")){
					strMainUnit = (char) 0x03A9+"";
				}
				if (meterobj.getMeterDatalist().get(0).isShowwifi()){
					this.moreMainUnitImage.setVisibility(View.VISIBLE);
					moreMainUnitImage.setImageResource(R.drawable.wifi);
				}
				else if (meterobj.getMeterDatalist().get(0).isShowArrow()){
					moreMainUnitImage.setVisibility(View.VISIBLE);
					moreMainUnitImage.setImageResource(R.drawable.arrow);
				}
				else{
					moreMainUnitImage.setVisibility(View.GONE);
				}

				this.strMaxValue	= meterobj.getMeterDatalist().get(1).getShowValue();
				strMaxUnit	= meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr();
				if (strMaxUnit.equals("@")){
					strMaxUnit = (char) 0x03A9+"";
				}
				strMaxSign	= meterobj.getMeterDatalist().get(1).getFunMark().ValueStr();
				if (meterobj.getMeterDatalist().get(1).isShowwifi()){
					this.moreMaxUnitImage.setVisibility(View.VISIBLE);
					moreMaxUnitImage.setImageResource(R.drawable.wifi);
				}
				else if (meterobj.getMeterDatalist().get(1).isShowArrow()){
					moreMaxUnitImage.setVisibility(View.VISIBLE);
					moreMaxUnitImage.setImageResource(R.drawable.arrow);
				}
				else{
					moreMaxUnitImage.setVisibility(View.GONE);
				}


				this.strAvgValue	= meterobj.getMeterDatalist().get(2).getShowValue();
				strAvgUnit	= meterobj.getMeterDatalist().get(2).getUnitMark().ValueStr();
				if (strAvgUnit.equals("@")){
					strAvgUnit = (char) 0x03A9+"";
				}
				strAvgSign	= meterobj.getMeterDatalist().get(2).getFunMark().ValueStr();
				if (meterobj.getMeterDatalist().get(2).isShowwifi()){
					this.moreAvgUnitImage.setVisibility(View.VISIBLE);
					moreAvgUnitImage.setImageResource(R.drawable.wifi);
				}
				else if (meterobj.getMeterDatalist().get(2).isShowArrow()){
					moreAvgUnitImage.setVisibility(View.VISIBLE);
					moreAvgUnitImage.setImageResource(R.drawable.arrow);
				}
				else{
					moreAvgUnitImage.setVisibility(View.GONE);
				}
			}
			// The CH_LOZ_ACV gear shows "LoZ". For every other gear strRel ends up empty, either
			// set here or left blank by initString, so the five gears excluded by the condition
			// also show nothing.
			if (((Meter9481Obj) this.meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV){
				strRel	= "LoZ";
			}
			else if(((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_1000A && ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_600A
					&& ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_60A
					&& ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_100A_AC && ((Meter9481Obj) this.meterobj).getGearMark()!=Enum_Gear.CH_100A_DC){
				strRel	= "";
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.HOLD){
				strHold	= Enum_GlobaMark.HOLD.ValueStr();
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.LOCK){
				strHold	= Enum_GlobaMark.LOCK.ValueStr();
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.PI){
				strHold	= Enum_GlobaMark.PI.ValueStr();
			}
			if (((Meter9481Obj) this.meterobj).getGlobaMark() == Enum_GlobaMark.DAR){
				strHold	= Enum_GlobaMark.DAR.ValueStr();
			}
		}

		// The REL/MAX/MIN label strip is made visible for every stacked reading, whatever the
		// meter type.
		liearMaxMinRel.setVisibility(View.VISIBLE);

		this.relTV.setText(strRel);
		this.maxTV.setText(strMax);
		this.minTV.setText(strMin);

		this.holdTV.setText(strHold);
		this.autoTV.setText(strAuto);

		// The more-main, max and avg rows always receive the staged text. Min-row text is written
		// only when the data size is 4, below.
		moreMainValueTV.setText(strMainValue);
		moreMainUnitTV.setText(strMainUnit);

		moreMaxSignTV.setText(strMaxSign);
		moreAvgSignTV.setText(strAvgSign);

		moreMaxValueTV.setText(strMaxValue);
		moreAvgValueTV.setText(strAvgValue);

		moreMaxUnitTV.setText(strMaxUnit);
		moreAvgUnitTV.setText(strAvgUnit);

		// getMeterDataSize, not the list size, picks the layout. For 4, closeLinear(3) also shows
		// the min row. For 3, closeLinear(2) hides the min row and its text becomes a single
		// space. For 2, the avg row text is blanked too, but that row itself stays visible.
		if (this.meterobj.getMeterDataSize() == 4) {
			closeLinear(3);
			moreMinSignTV.setText(strMinSign);
			moreMinValueTV.setText(strMinValue);
			moreMinUnitTV.setText(strMinUnit);
		} else if (this.meterobj.getMeterDataSize() == 3) {
			closeLinear(2);
			moreMinValueTV.setText(" ");
			moreMinSignTV.setText(" ");
			moreMinUnitTV.setText(" ");
		} else if (this.meterobj.getMeterDataSize() == 2) {
			closeLinear(2);
			moreMinValueTV.setText(" ");
			moreMinSignTV.setText(" ");
			moreMinUnitTV.setText(" ");

			moreAvgValueTV.setText(" ");
			moreAvgUnitTV.setText(" ");
			moreAvgSignTV.setText(" ");
		}
	}

	/**
	 * Resets every staged string to empty, except strDCAC, which becomes a single space.
	 * showMoreRowData and showNewMoreRowData call it; showRowData never does. Labels set during a
	 * stacked reading can therefore reach a later single reading whose branch leaves them
	 * unassigned.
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
	 * Sets the five row containers from an index. 1 shows only the large main row. 2 hides it and
	 * shows the more-main, max and avg rows. Any other value does the same as 2 and also shows the
	 * min row. Hidden rows use INVISIBLE, so they keep their space, and the declared initial
	 * values are always overwritten by one of the three branches.
	 */
	protected void closeLinear(int index) {
		int main = View.INVISIBLE,moremain = View.VISIBLE,min = View.INVISIBLE;
		if (index == 1){
			main = View.VISIBLE;
			moremain = View.INVISIBLE;
			min =View.INVISIBLE;
		}else if (index==2){
			main = View.INVISIBLE;
			moremain = View.VISIBLE;
			min = View.INVISIBLE;

		}else {
			main = View.INVISIBLE;
			moremain = View.VISIBLE;
			min = View.VISIBLE;
		}
		mainLinear.setVisibility(main);
		moreMainLinear.setVisibility(moremain);
		moreMaxLinear.setVisibility(moremain);
		moreAvgLinear.setVisibility(moremain);
		moreMinLinear.setVisibility(min);

	}

	/**
	 * Binds each view field to its id in the inflated layout, so it must run after inflation; an
	 * id the layout lacks leaves that field null. Several ids differ from the field names, for
	 * example DCACTV uses funTV and moreMainUnitImage uses moreUnitImage.
	 */
	private void loadXML() {

		ImageView top_line = (ImageView) findViewById(R.id.top_line);
		mainValueTV = (TextView) findViewById(R.id.mainValueTV);
		mainUnitTV = (TextView) findViewById(R.id.mainUnitVT);

		DCACTV = (TextView) findViewById(R.id.funTV);
		this.mainUnitImage = (ImageView)findViewById(R.id.mainUnitImage);

		this.apoimage = (ImageView) findViewById(R.id.apoimage);
		blueImage = (ImageView) findViewById(R.id.blueimage);
		// The blue image starts with the same background that setBlueShow(false) applies, so the
		// initial state matches the false case.
		blueImage.setBackgroundResource(R.drawable.imm_blue_dis);
		moreMainSignTV = (TextView) findViewById(R.id.moreMainSignTV);
		moreMainUnitTV = (TextView) findViewById(R.id.moreMainUnitVT);
		moreMainValueTV = (TextView) findViewById(R.id.moreMainValueTV);
		this.moreMainUnitImage = (ImageView)findViewById(R.id.moreUnitImage);
		moreMaxSignTV = (TextView) findViewById(R.id.maxSignTV);
		moreMaxValueTV = (TextView) findViewById(R.id.maxValueTV);
		moreMaxUnitTV = (TextView) findViewById(R.id.maxUnitTV);
		this.moreMaxUnitImage = (ImageView)findViewById(R.id.maxUnitTVImage);
		moreAvgSignTV = (TextView) findViewById(R.id.avgSignTV);
		moreAvgValueTV = (TextView) findViewById(R.id.avgValueTV);
		moreAvgUnitTV = (TextView) findViewById(R.id.avgUnitTV);
		this.moreAvgUnitImage = (ImageView)findViewById(R.id.avgUnitTVImage);
		moreMinSignTV = (TextView) findViewById(R.id.minSignTV);
		moreMinValueTV = (TextView) findViewById(R.id.minValueTV);
		moreMinUnitTV = (TextView) findViewById(R.id.minUnitTV);
		this.moreMinUnitImage = (ImageView)findViewById(R.id.minUnitTVImage);

		maxTV = (TextView) findViewById(R.id.maxTV);
		minTV = (TextView) findViewById(R.id.minTV);
		relTV = (TextView) findViewById(R.id.relTV);
		inrushTV = (TextView) findViewById(R.id.inrushTV);
		liearMaxMinRel   = (LinearLayout)findViewById(R.id.liearMaxMinRel);
		autoTV = (TextView) findViewById(R.id.autoTV);
		holdTV = (TextView) findViewById(R.id.holdTV);
		blueTV = (TextView) findViewById(R.id.blueTV);
		more_fun = (TextView) findViewById(R.id.more_fun);

		mainLinear = (LinearLayout)findViewById(R.id.mainLinear);
		moreMainLinear = (LinearLayout) findViewById(R.id.moreMainLinear);
		moreMaxLinear  = (LinearLayout) findViewById(R.id.moreMaxLinear);
		moreAvgLinear    = (LinearLayout)findViewById(R.id.moreAvgLinear);
		moreMinLinear    = (LinearLayout)findViewById(R.id.moreMinLinear);
	}

	/**
	 * A null name is ignored, leaving the previous text in place.
	 */
	public void showBlueName(String name) {
		if (name != null) {
			this.blueTV.setText(name);
		}
	}

	/**
	 * Hiding uses INVISIBLE, so the label keeps its space and the surrounding layout does not
	 * shift.
	 */
	public void setBlueNameShow(boolean flag) {
		if (flag) {
			blueTV.setVisibility(View.VISIBLE);
		}
		else {
			blueTV.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Switches the blue image background between the two drawables. false restores the drawable
	 * loadXML set at start-up.
	 */
	public void setBlueShow(boolean flag) {
		if (this.blueTV != null) {
			if (flag) {
				blueImage.setBackgroundResource(R.drawable.ildm_top_blue);
			} else {
				blueImage.setBackgroundResource(R.drawable.imm_blue_dis);
			}
		}
	}

	/**
	 * A null listener is ignored, so an existing listener cannot be cleared through this method.
	 */
	public void setOnBlueClick(OnClickListener click) {
		if (this.blueImage != null && click != null)
			this.blueImage.setOnClickListener(click);
	}

	/**
	 * Also stores the label in strHold. A later showRowData for a meter whose branch does not
	 * assign strHold shows this value again. showMoreRowData and showNewMoreRowData clear it
	 * through initString.
	 */
	public void showHold(boolean show) {
		if(show){
			strHold = "HOLD";
		}else {
			strHold = "";
		}
		if (this.holdTV != null){
			holdTV.setText(strHold);
		}
	}
}
