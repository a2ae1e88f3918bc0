/*
 * Compound view that inflates the ir_101meterview layout and shows a meter's first reading with
 * its unit, next to a ble image. setBleimageShow swaps that image between two drawables,
 * setOnBlueClick attaches a click listener to it, and loadData writes the value and unit text.
 */
package com.norribex.IR_101;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

public class ir_101meterview extends RelativeLayout {

    private Context context;
    private ImageView bleimage;
    private TextView valuetextview;
    private TextView unittextview;

    private MeterBaseObj meterBaseObj;

    /**
     * This constructor does not inflate the layout or look up child views, so the setters below
     * need the AttributeSet constructor, which does both.
     */
    public ir_101meterview(Context context) {
        super(context);
        this.context = context;

    }


    public ir_101meterview(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this view makes its views children of this view, which loadXML
        // then finds by id.
        LayoutInflater.from(context).inflate(R.layout.ir_101meterview, this, true);
        loadXML();
    }

    private void loadXML() {
        valuetextview = (TextView) findViewById(R.id.ir_101_value_textview);
        unittextview = (TextView) findViewById(R.id.ir_101_unit_textview);

        bleimage = (ImageView) findViewById(R.id.ir_101_ble_image);
    }

    public void setBleimageShow(boolean isShow) {
        if (isShow) {
            bleimage.setBackgroundResource(R.drawable.ildm_top_blue);
        } else {
            bleimage.setBackgroundResource(R.drawable.imm_blue_dis);
        }
    }

    public void setOnBlueClick(View.OnClickListener listener) {
        if (bleimage != null && listener != null) {
            bleimage.setOnClickListener(listener);
        }
    }

    public void loadData(MeterBaseObj meterBaseObj) {
        this.meterBaseObj = meterBaseObj;
        // Only the first entry of the data list is shown, so the list must not be empty.
        valuetextview.setText(meterBaseObj.getMeterDatalist().get(0).getShowValue());
        unittextview.setText(String.valueOf(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr()));

    }
}
