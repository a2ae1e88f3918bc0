/*
 * Shows one meter reading the same way as DT195_View: value, unit, sign and blue icon. It adds a
 * shot button and click hooks for both images. The attribute constructor inflates
 * majordt195_view_layout, finds five children and starts the icon as ildm_top_blue_dis. The
 * one-argument constructor leaves every child null. The setters check for that, but
 * loadData(MeterBaseObj) does not.
 */
package com.norribex.dt_195;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

public class MajorDT195_View  extends RelativeLayout{
	private Context context;
	private TextView ms_tv_sign;
	private TextView ms_tv_unit;
	private TextView ms_tv;
	private ImageView blueIV;
	protected BaseData meterobj;
	private ImageView shotbtn;

	
	public MajorDT195_View(Context context) { 
		super(context);  
		this.context = context; 
		 	
	} 
	public MajorDT195_View(Context context, AttributeSet attrs) {
		super(context, attrs);
   	// attachToRoot true adds the inflated children to this layout before loadXML looks them up.
   	LayoutInflater.from(context).inflate(R.layout.majordt195_view_layout, this, true);  
		loadXML();
		// Starts on the disconnected icon; setBlueShow replaces the same image.
		blueIV.setImageResource(R.drawable.ildm_top_blue_dis);
	}
	/**
	 * Shows the entry at index calmodel of the meter's data list with a trailing space, plus its
	 * unit. The view is made visible first.
	 */
	public void loadData(MeterBaseObj meterbase, int calmodel) {
		show195Data();
		ms_tv.setText(meterbase.getMeterDatalist().get(calmodel).getShowValue() + " ");
		ms_tv_unit.setText(meterbase.getMeterDatalist().get(calmodel).getUnitMark().ValueStr());
		
	}
	/**
	 * Stores the data without updating any child view.
	 */
	public void loadData(BaseData meterbase, int calmodel) {
		this.meterobj=meterbase;
	}
	private void loadXML( ) {
		 blueIV=(ImageView)findViewById(R.id.blueIV);
	 		ms_tv=(TextView)findViewById(R.id.ms_tv);
	 		ms_tv_unit=(TextView)findViewById(R.id.ms_tv_unit);
	 		ms_tv_sign=(TextView)findViewById(R.id.ms_tv_sign);
	 		shotbtn=(ImageView)findViewById(R.id.top_shotbtn);
	}
	public void show195Data() {
		if(ms_tv!=null)
		{
		  if (ms_tv.getVisibility()!=View.VISIBLE)
	         {	    
	         ms_tv.setVisibility(View.VISIBLE);
		    }
		}
	}
	public void setBlueShow(boolean show){
		if(blueIV!=null){
			if(show){
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			}else{
				// false uses imm_blue_dis, not the ildm_top_blue_dis set at construction.
				blueIV.setImageResource(R.drawable.imm_blue_dis);
			}
		}
	}
	public void setSign(String isminus){
		if (ms_tv_sign != null) {
			ms_tv_sign.setText(isminus);
		}
	}
	
	/**
	 * A null listener is passed on, so it clears any earlier one.
	 */
	public void setOnBlueClickCallBack(OnClickListener l){
		if(blueIV!=null){
			blueIV.setOnClickListener(l);;
		}
	}

	public void setOnShotClick(OnClickListener listener) {
		// A null listener is ignored, so an earlier listener stays attached.
		if(shotbtn!=null&&listener!=null){
			shotbtn.setOnClickListener(listener);
		}
	}
}
