/*
 * Custom layout that shows one meter reading at a time in one of several result panels (battery,
 * cranking or charging, ripple, waveform), plus a connection icon with a name label. The
 * attribute-set constructor inflates the layout and caches the child views. loadData is then
 * called with each reading: it hides the waiting text, picks a panel from the reading's gear mark,
 * and hands the reading to a matching loader that writes values from fixed positions in its data
 * list. The waveform loader keeps a running maximum and minimum in fields that persist across
 * calls, and the setBlue methods update the icon and label apart from any reading.
 */
package com.norribex.bt130;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.MeterTools;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

import java.util.List;

public class BT130View extends RelativeLayout {
	private TextView waitingtest;
	private RelativeLayout crankingtest;
	private TextView crankingtest_title;
	private TextView times;
	private TextView max;
	private TextView min;
	private TextView times_value;
	private TextView max_value;
	private TextView min_value;
	private TextView crankingtest_statue;
	private RelativeLayout chargingtest;
	private RelativeLayout batterytest;
	 //first title
    private TextView cca;
    //data show
    private TextView std_value;
    private TextView r_value;
    private TextView cca_value;
    private TextView vol_value;
    private TextView soh_value;
    private TextView soc_value;

    //last view
    private TextView batterytest_statue;
    private RelativeLayout rappletest;
    private TextView rappidtest_mv_value1;
    private TextView rappidtest_v_value2;
    
    private RelativeLayout waveformteset;
    private TextView waveformteset_max;
    private TextView waveformteset_min;
    private TextView waveformteset_cur;
    private Context context;
	/**
	 * Does not inflate the layout or call loadXML, so every child field stays null and the
	 * setBlue, showBlueName and setOnBlueClickCallBack methods do nothing because of their null
	 * checks.
	 */
	public BT130View(Context context) {
		super(context);
		this.context = context;
	}
	public BT130View(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated layout is attached to this view, and that must happen before loadXML so
		// findViewById can reach the children.
		LayoutInflater.from(context).inflate(R.layout.bt130view_layout, this,true);
		loadXML();
	}
	/**
	 * Caches the child views by id; the icon starts on the ildm_top_blue_dis drawable until
	 * setBlueShow(true) is called.
	 */
	private void loadXML(){
		blueIV = (ImageView) findViewById(R.id.blueIV);
		blueIV.setImageResource(R.drawable.ildm_top_blue_dis);
		blueTV = (TextView) findViewById(R.id.blueTV);
		waitingtest = (TextView) findViewById(R.id.waitingtest);
		crankingtest = (RelativeLayout) findViewById(R.id.crankingtest);
		crankingtest_title = (TextView) findViewById(R.id.crankingtest_title);
		times = (TextView) findViewById(R.id.times);
		max = (TextView) findViewById(R.id.max);
		min = (TextView) findViewById(R.id.min);

		times_value = (TextView) findViewById(R.id.times_value);
		max_value = (TextView) findViewById(R.id.max_value);
		min_value = (TextView) findViewById(R.id.min_value);
		crankingtest_statue = (TextView) findViewById(R.id.crankingtest_statue);
		
		chargingtest = (RelativeLayout) findViewById(R.id.chargingtest);
		
		batterytest = (RelativeLayout) findViewById(R.id.batterytest);
		cca = (TextView) findViewById(R.id.cca);
		std_value = (TextView) findViewById(R.id.std_value);
	    r_value = (TextView) findViewById(R.id.r_value);
	    cca_value = (TextView) findViewById(R.id.cca_value);
	    vol_value = (TextView) findViewById(R.id.vol_value);
	    soh_value = (TextView) findViewById(R.id.soh_value);
	    soc_value = (TextView) findViewById(R.id.soc_value);
	    batterytest_statue = (TextView) findViewById(R.id.batterytest_statue);
	    
	    rappletest = (RelativeLayout) findViewById(R.id.rappletest);
	    rappidtest_mv_value1 = (TextView) findViewById(R.id.rappidtest_mv_value1);
	    rappidtest_v_value2 = (TextView) findViewById(R.id.rappidtest_v_value2);
	    
	    waveformteset = (RelativeLayout) findViewById(R.id.waveformteset);
	    waveformteset_max = (TextView) findViewById(R.id.waveform_max_value);
	    waveformteset_min = (TextView) findViewById(R.id.waveform_min_value);
	    waveformteset_cur = (TextView) findViewById(R.id.waveform_cur_value);
	}
	/**
	 * Writes only the first entry of the reading's list, into the first ripple field.
	 */
	private void loadRippleInfo(MeterBaseObj meterBaseObj) {
		if (meterBaseObj != null) {
			List<MeterAllDataShow> showList = meterBaseObj.getMeterDatalist();
			rappidtest_mv_value1.setText(showList.get(0).getShowValue());
		}
	}
	/**
	 * Expects at least six entries in a fixed order: 0 SOH, 1 SOC, 2 the rating whose function
	 * mark also becomes its label, 3 the standard value, 4 resistance, 5 voltage, whose function
	 * mark becomes the status text. Each value is joined to its unit with a space.
	 */
	private void loadBatteryInfo(MeterBaseObj meterBaseObj) {
		if (meterBaseObj != null) {
			List<MeterAllDataShow> showList = meterBaseObj.getMeterDatalist();
			soh_value.setText(showList.get(0).getShowValue()+" "+showList.get(0).getUnitMark().ValueStr());
			soc_value.setText(showList.get(1).getShowValue()+" "+showList.get(1).getUnitMark().ValueStr());
			cca.setText(showList.get(2).getFunMark().ValueStr());
			cca_value.setText(showList.get(2).getShowValue()+" "+showList.get(2).getUnitMark().ValueStr());
			// When entry 2 is marked PowerTestJIS, the standard value goes through
			// jieDataConversion and is shown with no unit; otherwise it is shown like the other
			// fields.
			if(showList.get(2).getFunMark() == Enum_FunMark.PowerTestJIS){
				std_value.setText(BT130JIEShowUtil.getInstance().jieDataConversion(showList.get(3).getShowValue()));
			}else{
				std_value.setText(showList.get(3).getShowValue()+" "+showList.get(3).getUnitMark().ValueStr());
			}
			r_value.setText(showList.get(4).getShowValue()+" "+showList.get(4).getUnitMark().ValueStr());
			vol_value.setText(showList.get(5).getShowValue()+" "+showList.get(5).getUnitMark().ValueStr());
			batterytest_statue.setText(showList.get(5).getFunMark().ValueStr());
		}
	}
	/**
	 * Reuses the cranking panel by relabelling its title and three rows with charging strings,
	 * then fills the rows from entries 0 to 2 with no space before the unit. The status comes from
	 * entry 1's function mark, where loadCrankingInfo uses entry 0.
	 */
	private void loadChargingInfo(MeterBaseObj meterBaseObj) {
		if (meterBaseObj != null) {
			List<MeterAllDataShow> showList = meterBaseObj.getMeterDatalist();
			crankingtest_title.setText(R.string.charginttest);
			times.setText(R.string.charginttest_loaded);
			max.setText(R.string.charginttest_uploaded);
			min.setText(R.string.charginttest_ripple);
			times_value.setText(showList.get(0).getShowValue()+showList.get(0).getUnitMark().ValueStr());
			max_value.setText(showList.get(1).getShowValue()+showList.get(1).getUnitMark().ValueStr());
			min_value.setText(showList.get(2).getShowValue()+showList.get(2).getUnitMark().ValueStr());
			crankingtest_statue.setText(showList.get(1).getFunMark().ValueStr());
		}
	}
	/**
	 * Puts the cranking labels back on the shared panel, so a cranking reading after a charging
	 * one restores them.
	 */
	private void loadCrankingInfo(MeterBaseObj meterBaseObj) {
		if (meterBaseObj != null) {
			List<MeterAllDataShow> showList = meterBaseObj.getMeterDatalist();
			crankingtest_title.setText(R.string.crankingtest);
			times.setText(R.string.crankingtest_times);
			max.setText(R.string.crankingtest_max);
			min.setText(R.string.crankingtest_min);
			times_value.setText(showList.get(0).getShowValue()+showList.get(0).getUnitMark().ValueStr());
			max_value.setText(showList.get(1).getShowValue()+showList.get(1).getUnitMark().ValueStr());
			min_value.setText(showList.get(2).getShowValue()+showList.get(2).getUnitMark().ValueStr());
			crankingtest_statue.setText(showList.get(0).getFunMark().ValueStr());
		}
	}
	/**
	 * Running extremes of the waveform readings, NaN until the first one arrives; nothing in this
	 * class resets them, so they cover every CH_TYPE_K reading this view has shown.
	 */
	private float waveMax =Float.NaN;
	private float waveMin =Float.NaN;
	private void loadWaveFormInfo(MeterBaseObj meterBaseObj){
		if (meterBaseObj != null) {
			List<MeterAllDataShow> showList = meterBaseObj.getMeterDatalist();
			// NaN counts as "no value yet" and is replaced rather than compared, so a reading of 0
			// is kept like any other: readings 3, 0, 1 leave waveMin at 0.
			if(Float.isNaN(waveMax)){
				waveMax=showList.get(0).getValue();
			}else{
				// Readings 5.2, 7.1, 4.0 give waveMax 5.2, 7.1, 7.1 and waveMin 5.2, 5.2, 4.0.
				waveMax=Math.max(waveMax, showList.get(0).getValue());
			}
			if(Float.isNaN(waveMin)){
				waveMin=showList.get(0).getValue();
			}else{
				waveMin= Math.min(waveMin, showList.get(0).getValue());
			}
			// The current value uses the reading's own formatted text, while max and min are
			// formatted from the raw floats by frontCompWithZore with 1 as its second argument;
			// all three take entry 0's unit.
			waveformteset_cur.setText(showList.get(0).getShowValue()+showList.get(0).getUnitMark().ValueStr());
			waveformteset_max.setText(MeterTools.frontCompWithZore(waveMax, 1)+showList.get(0).getUnitMark().ValueStr());
			waveformteset_min.setText(MeterTools.frontCompWithZore(waveMin, 1)+showList.get(0).getUnitMark().ValueStr());
		}
	}
	/**
	 * The waiting text is hidden on every call. A reading with a show count of 0, or with a gear
	 * mark other than the five handled here, leaves the panels and their contents as they were.
	 */
	public void loadData(MeterBaseObj meterBaseObj) {
		if(waitingtest!=null){
		waitingtest.setVisibility(View.INVISIBLE);
		}
		if (meterBaseObj.getShowCount() > 0) {
			// Each branch sets all four panels before loading, so the previous panel goes away.
			// The CH_HZ branch shows the cranking panel because loadChargingInfo writes into it,
			// and the last two branches use INVISIBLE for some panels, which keeps their layout
			// space.
			if(meterBaseObj.getGearMark() == Enum_Gear.CH_DCV){
				crankingtest.setVisibility(View.GONE);
				batterytest.setVisibility(View.VISIBLE);
				rappletest.setVisibility(View.GONE);
				waveformteset.setVisibility(View.GONE);
				loadBatteryInfo(meterBaseObj);
			}else if(meterBaseObj.getGearMark() == Enum_Gear.CH_OHM_BZ_DIO_CAP){
				crankingtest.setVisibility(View.VISIBLE);
				batterytest.setVisibility(View.GONE);
				rappletest.setVisibility(View.GONE);
				waveformteset.setVisibility(View.GONE);
				loadCrankingInfo(meterBaseObj);
			}else if(meterBaseObj.getGearMark() == Enum_Gear.CH_HZ){
				crankingtest.setVisibility(View.VISIBLE);
				batterytest.setVisibility(View.GONE);
				rappletest.setVisibility(View.GONE);
				waveformteset.setVisibility(View.GONE);
				loadChargingInfo(meterBaseObj);
			}else if(meterBaseObj.getGearMark() == Enum_Gear.CH_TYPE_K){
				waitingtest.setVisibility(View.INVISIBLE);
				crankingtest.setVisibility(View.INVISIBLE);
				batterytest.setVisibility(View.GONE);
				rappletest.setVisibility(View.INVISIBLE);
				waveformteset.setVisibility(View.VISIBLE);
				loadWaveFormInfo(meterBaseObj);
			}else if(meterBaseObj.getGearMark() == Enum_Gear.CH_10A){
				waitingtest.setVisibility(View.INVISIBLE);
				crankingtest.setVisibility(View.INVISIBLE);
				batterytest.setVisibility(View.GONE);
				rappletest.setVisibility(View.VISIBLE);
				waveformteset.setVisibility(View.INVISIBLE);
				loadRippleInfo(meterBaseObj);
			}
			
		}
	}
	public void setOnShotClick(OnClickListener onClickListener) {
		
	}

	private TextView blueTV;
	private ImageView blueIV;
	/**
	 * Switches the icon between the ildm_top_blue and ildm_top_blue_dis drawables.
	 */
	public void setBlueShow(boolean is){
		if(null!=blueIV){
			blueIV.setImageResource(is ? R.drawable.ildm_top_blue:R.drawable.ildm_top_blue_dis);
		}
	}

	public void showBlueName(String name){
		if(null!=blueTV){
			blueTV.setText(name);
		}
	}
	public void setBlueNameShow(boolean is){
		if(blueTV!=null){
			// INVISIBLE keeps the label's space, so hiding the name does not shift neighbouring
			// views.
			blueTV.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public  void setOnBlueClickCallBack(OnClickListener callBack){
		if(blueIV!=null){
			blueIV.setOnClickListener(callBack);
		}
	}
}
