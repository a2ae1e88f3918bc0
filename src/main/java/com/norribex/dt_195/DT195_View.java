/*
 * A compound view that shows one meter reading: the value, its unit, a sign and a blue icon image.
 * The attribute constructor inflates the layout and finds the children. The one-argument
 * constructor does neither. setBlueShow and setSign check for null children, but
 * loadData(MeterBaseObj) does not, so it needs the attribute constructor.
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

public class DT195_View  extends RelativeLayout{
	private Context context;
	private TextView ms_tv_sign;
	private TextView ms_tv_unit;
	private TextView ms_tv;
	private ImageView blueIV;
	protected BaseData meterobj;

	
	public DT195_View(Context context) { 
		super(context);  
		this.context = context; 
		 	
	} 
	public DT195_View(Context context, AttributeSet attrs) {
		super(context, attrs);
   	// Passing this with attachToRoot true makes the inflated children part of this layout, so
   	// loadXML can find them.
   	LayoutInflater.from(context).inflate(R.layout.dt_195_view_layout, this, true);  
		loadXML();
	}
	/**
	 * calmodel indexes the meter's data list; an index outside it throws. The value gets a
	 * trailing space.
	 */
	public void loadData(MeterBaseObj meterbase, int calmodel) {
		show195Data();
         
		ms_tv.setText(meterbase.getMeterDatalist().get(calmodel).getShowValue() + " ");
    	ms_tv_unit.setText(meterbase.getMeterDatalist().get(calmodel).getUnitMark().ValueStr());
 
		
	}
	/**
	 * Only stores the data; nothing on screen changes.
	 */
	public void loadData(BaseData meterbase, int calmodel) {
		this.meterobj=meterbase;
	}
	private void loadXML( ) {
		 blueIV=(ImageView)findViewById(R.id.blueIV);
	 		ms_tv=(TextView)findViewById(R.id.ms_tv);
	 		ms_tv_unit=(TextView)findViewById(R.id.ms_tv_unit);
	 		ms_tv_sign=(TextView)findViewById(R.id.ms_tv_sign);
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
	/**
	 * true sets ildm_top_blue and false sets imm_blue_dis.
	 */
	public void setBlueShow(boolean show){
		if(blueIV!=null){
			if(show){
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			}else{
				blueIV.setImageResource(R.drawable.imm_blue_dis);
			}
		}
	}
	public void setSign(String isminus){
		if (ms_tv_sign != null) {
			ms_tv_sign.setText(isminus);
		}
	}
}
