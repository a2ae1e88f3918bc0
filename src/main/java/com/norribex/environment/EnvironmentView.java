/*
 * Shows meter readings in one of two arrangements: two large main lines, or a block of four
 * smaller lines. The show1880Data, show195Data and showOtherData methods switch which views are
 * visible. Each loader calls one of them before writing text, so the visible set matches the data
 * written. Readings come either as MeterBaseObj display entries, laid out by meter name, or from
 * BaseData subclasses whose numbered show and unit getters fill lines as "value(unit)". A separate
 * icon and name label, blueIV and blueTV, are driven by the blue-named setters.
 */
package com.norribex.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.Class_DT99B;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;
import com.github.mikephil.charting.utils.ColorTemplate;

public class EnvironmentView extends RelativeLayout {

    private Context context;
    /**
     * Last object passed to load99BData, loadData(BaseData) or load1880Data;
     * loadData(MeterBaseObj, String) leaves it unchanged.
     */
    protected BaseData meterobj;
    /**
     * The two large main lines: showOtherData shows them, while show1880Data and show195Data hide
     * them.
     */
    private TextView value_main;
    private TextView value_main2;
    /**
     * The four small lines. Which reading lands in which line depends on the loader; see each
     * loader.
     */
    private TextView ms_tv;
    private TextView rh_tv;
    private TextView f_tv;
    private TextView cfm_tv;
    private ImageView blueIV;
    private TextView blueTV;

    private RelativeLayout value_rl;

    private TextView envi_fun;
    private TextView envi_fun2,envi_mainfun;
    /**
     * Inflates the layout into this view and binds every view field through loadXML; the context
     * field is set only by the one-argument constructor.
     */
    public EnvironmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.environmentview,
                this, true);
        loadXML();
    }
    /**
     * Palette from the chart library. The DT-99B path of loadData reads indexes 1 to 4, so the
     * array must hold at least five entries.
     */
    private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;

    /**
     * Neither inflates nor binds, so every view field stays null; the null-guarded show and blue
     * methods then do nothing, while the loaders need the bound views.
     */
    public EnvironmentView(final Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run after inflation, since findViewById searches only this view's children; an id
     * missing from the layout leaves its field null.
     */
    private void loadXML() {
        blueIV = (ImageView) findViewById(R.id.blueIV);
        blueTV = (TextView) findViewById(R.id.blueTV);
        value_main = (TextView) findViewById(R.id.envi_value);
        value_main2 = (TextView) findViewById(R.id.envi_value2);
        ms_tv = (TextView) findViewById(R.id.ms_tv);
        rh_tv = (TextView) findViewById(R.id.rh_tv);
        f_tv = (TextView) findViewById(R.id.f_tv);
        cfm_tv = (TextView) findViewById(R.id.cfm_tv);
        value_rl= (RelativeLayout) findViewById(R.id.rl_1880);
        envi_fun= (TextView) findViewById(R.id.envi_fun);
        envi_fun2= (TextView) findViewById(R.id.envi_fun2);
        envi_mainfun= (TextView) findViewById(R.id.envi_fun3);

    }

    /**
     * Picks the arrangement by meter name: names containing "DT-99B" get the four-line block, and
     * all others get the two main lines plus two small lines. Each DT-99B line is the entry's
     * function mark, value and unit mark joined by two spaces. meterName must not be null, and for
     * DT-99B the data list must hold at least one entry.
     */
    public void loadData(MeterBaseObj meterobj, String meterName ) {

        if(meterName.contains("DT-99B")){
            MeterAllDataShow allDataShow = meterobj.getMeterDatalist().get(0);
            value_rl.setVisibility(View.VISIBLE);
            // Called before writing, so the block and all four lines are visible even if the other
            // branch hid ms_tv and f_tv on an earlier call.
            show1880Data();
            ms_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
            ms_tv.setTextColor(mColors[1]);

            // Lines beyond the show count are cleared so text from an earlier reading does not
            // remain. Example: getShowCount() of 3 fills ms_tv, cfm_tv and rh_tv from entries 0 to
            // 2 in colours 1 to 3, and blanks f_tv.
            if(meterobj.getShowCount()>1){
                allDataShow = meterobj.getMeterDatalist().get(1);
                cfm_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
                cfm_tv.setTextColor(mColors[2]);
                if(meterobj.getShowCount()>2){
                    allDataShow = meterobj.getMeterDatalist().get(2);
                    rh_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
                    rh_tv.setTextColor(mColors[3]);
                    if(meterobj.getShowCount()>3){
                        allDataShow = meterobj.getMeterDatalist().get(3);
                        f_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
                        f_tv.setTextColor(mColors[4]);
                    } else {
                        f_tv.setText("");
                    }
                } else {
                    rh_tv.setText("");
                    f_tv.setText("");
                }
            } else {
                // When getShowCount() is 1 or less, this falls back to getDataCount(). It sets no
                // colours.
                if(meterobj.getDataCount()>1){
                    allDataShow = meterobj.getMeterDatalist().get(1);
                    cfm_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
                    if(meterobj.getDataCount()>2){
                        allDataShow = meterobj.getMeterDatalist().get(2);
                        rh_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
                        if(meterobj.getDataCount()>3){
                            allDataShow = meterobj.getMeterDatalist().get(3);
                            f_tv.setText(allDataShow.getFunMark().ValueStr()+"  "+allDataShow.getShowValue()+"  "+allDataShow.getUnitMark().ValueStr());
                        } else {
                            f_tv.setText("");
                        }
                    } else {
                        rh_tv.setText("");
                        f_tv.setText("");
                    }
                } else {
                    cfm_tv.setText("");
                    rh_tv.setText("");
                    f_tv.setText("");
                }
            }

        } else {
            // showOtherData shows the main lines and hides the block; the end of this branch shows
            // the block again with only rh_tv and cfm_tv.
            showOtherData();
            // Entry 0 is split across views: its value goes to rh_tv, its unit mark to value_main,
            // and its function and other marks to the two fun labels. The object's global mark
            // goes to envi_mainfun. With a show count of 0 none of these are written and earlier
            // text remains.
            if(meterobj.getShowCount()>0){
                MeterAllDataShow allDataShow = meterobj.getMeterDatalist().get(0);
                rh_tv.setText(allDataShow.getShowValue());
                value_main.setText(String.valueOf(allDataShow.getUnitMark().ValueStr()));
                envi_fun.setText(allDataShow.getFunMark().ValueStr());
                envi_fun2.setText(allDataShow.getOtherMark().ValueStr());
                envi_mainfun.setText(meterobj.getGlobaMark().ValueStr());
                // A second entry puts its value in cfm_tv and its unit in value_main2. Without
                // one, value_main2 gets the gear range text for the two named meters, or is
                // blanked for the rest.
                if(meterobj.getShowCount()>1){
                    allDataShow = meterobj.getMeterDatalist().get(1);
                    cfm_tv.setText(allDataShow.getShowValue());
                    value_main2.setText(String.valueOf(allDataShow.getUnitMark().ValueStr()));
                } else {
                    if (meterName.contains("PCE-323")||meterName.contains("DT-855S")){
                        // Show the measuring range of the current gear
                        int gearMark = meterobj.getGearMark().Value();
                        // Gear values outside 0 to 3 reach the default and leave value_main2 with
                        // its previous text.
                        switch (gearMark) {
                            case 0: {
                                value_main2.setText("50-100");
                                break;
                            }
                            case 1: {
                                value_main2.setText("80-130");
                                break;
                            }
                            case 2: {
                                value_main2.setText("30-130");
                                break;
                            }
                            case 3: {
                                value_main2.setText("30-80");
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        value_main2.setText("");
                    }
                }
            }

            // Runs after showOtherData hid the block, so the block ends visible with ms_tv and
            // f_tv hidden; show1880Data makes both visible again for the DT-99B branch.
            value_rl.setVisibility(VISIBLE);
            ms_tv.setVisibility(INVISIBLE);
            f_tv.setVisibility(INVISIBLE);
        }

    }
    /**
     * Writes the four readings as "value(unit)": data 1 to ms_tv, 2 to f_tv, 3 to rh_tv and 4 to
     * cfm_tv. This order differs from the DT-99B branch of loadData, which puts entries 0 to 3 in
     * ms_tv, cfm_tv, rh_tv and f_tv. No line is cleared, so empty values still show "()".
     */
    public void load99BData(Class_DT99B meterobj){
        this.meterobj = meterobj;
        show1880Data();
        ms_tv.setText(meterobj.getMeterData1_show() + "("
                + meterobj.getMeterData1_unit() + ")");
        f_tv.setText(meterobj.getMeterData2_show() + "(" + meterobj.getMeterData2_unit()
                + ")");
        rh_tv.setText(meterobj.getMeterData3_show()
                + "(" + meterobj.getMeterData3_unit() + ")");
        cfm_tv.setText(meterobj.getMeterData4_show() + "(" + meterobj.getMeterData4_unit() + ")");
    }

    /**
     * Like show1880Data, it shows all four lines and hides both main lines. It also hides the blue
     * name and never changes the block's own visibility, so the lines appear only if the block is
     * already visible. Each check skips a setVisibility call that would change nothing.
     */
    public void show195Data(){
        if(value_main!=null&&value_main.getVisibility()!=INVISIBLE){
            value_main.setVisibility(INVISIBLE);
        }
        if(value_main2!=null&&value_main2.getVisibility()!=INVISIBLE){
            value_main2.setVisibility(INVISIBLE);
        }

        if(blueTV!=null&&blueTV.getVisibility()!=INVISIBLE){
            blueTV.setVisibility(INVISIBLE);
        }

        if(rh_tv!=null&&rh_tv.getVisibility()!=VISIBLE)
        {
            rh_tv.setVisibility(VISIBLE);
        }
        if(ms_tv!=null&&ms_tv.getVisibility()!=VISIBLE){
            ms_tv.setVisibility(VISIBLE);
        }

        if(f_tv!=null&&f_tv.getVisibility()!=VISIBLE){
            f_tv.setVisibility(VISIBLE);
        }
        if(cfm_tv!=null&&cfm_tv.getVisibility()!=VISIBLE){
            cfm_tv.setVisibility(VISIBLE);
        }
    }

    /**
     * Writes only the two main lines. Data 1 is always "value(unit)"; data 2 drops the parentheses
     * when its unit is empty, e.g. show "12.5" with unit "" gives "12.5" and with unit "%" gives
     * "12.5(%)". getMeterData2_unit must not return null.
     */
    public void loadData(BaseData meterobj) {
        this.meterobj = meterobj;
        showOtherData();
        value_main.setText(meterobj.getMeterData1_show() + "("
                + meterobj.getMeterData1_unit() + ")");
        if (meterobj.getMeterData2_unit().isEmpty()) {
            value_main2.setText(meterobj.getMeterData2_show());

        } else {
            value_main2.setText(meterobj.getMeterData2_show() + "("
                    + meterobj.getMeterData2_unit() + ")");
        }
        value_rl.setVisibility(INVISIBLE);
    }

    /**
     * Same steps and line order as load99BData, here for Class_DT1880 objects.
     */
    public void load1880Data(Class_DT1880 meterobj){
        this.meterobj = meterobj;
        show1880Data();
        ms_tv.setText(meterobj.getMeterData1_show() + "("
                + meterobj.getMeterData1_unit() + ")");
        f_tv.setText(meterobj.getMeterData2_show() + "(" + meterobj.getMeterData2_unit()
                + ")");
        rh_tv.setText(meterobj.getMeterData3_show()
                + "(" + meterobj.getMeterData3_unit() + ")");
        cfm_tv.setText(meterobj.getMeterData4_show() + "(" + meterobj.getMeterData4_unit() + ")");
    }

    /**
     * Shows the four-line block with all four lines and hides the two main lines. The null guards
     * cover the un-inflated constructor.
     */
    public void show1880Data(){
        if(ms_tv!=null&&ms_tv.getVisibility()!=VISIBLE){
            ms_tv.setVisibility(VISIBLE);
        }
        if(f_tv!=null&&f_tv.getVisibility()!=VISIBLE){
            f_tv.setVisibility(VISIBLE);
        }
        if(value_main!=null&&value_main.getVisibility()!=INVISIBLE){
            value_main.setVisibility(INVISIBLE);
        }
        if(value_main2!=null&&value_main2.getVisibility()!=INVISIBLE){
            value_main2.setVisibility(INVISIBLE);
        }
        if(value_rl!=null&&value_rl.getVisibility()!=VISIBLE){
            value_rl.setVisibility(VISIBLE);
        }
    }

    /**
     * Reverses show1880Data for the main lines and the block, but leaves the four small lines' own
     * visibility as it was.
     */
    public void showOtherData(){
        if(value_main!=null&&value_main.getVisibility()!=VISIBLE){
            value_main.setVisibility(VISIBLE);
        }
        if(value_main2!=null&&value_main2.getVisibility()!=VISIBLE){
            value_main2.setVisibility(VISIBLE);
        }
        if(value_rl!=null&&value_rl.getVisibility()!=INVISIBLE){
            value_rl.setVisibility(INVISIBLE);
        }

    }
    /**
     * Swaps the icon between two drawables; on a view built without inflation it does nothing.
     */
    public void setBlueShow(boolean isBlue){
        if(blueIV!=null){
            if (isBlue){
                blueIV.setImageResource(R.drawable.ildm_top_blue);
            }else {
                blueIV.setImageResource(R.drawable.imm_blue_dis);
            }
        }
    }
    /**
     * Sets text only; setBlueNameShow controls visibility, and show195Data hides the label.
     */
    public void showBlueName(String name){
        if(blueTV != null){
            blueTV.setText(name);
        }
    }

    /**
     * Shows the name when isShow is true and hides it otherwise.
     */
    public void setBlueNameShow(boolean isShow){
        int visibility = isShow ? VISIBLE : INVISIBLE;
        if(blueTV!=null&&blueTV.getVisibility()!=visibility){
            blueTV.setVisibility(visibility);
        }
    }

    /**
     * The listener goes on the icon only; on an un-inflated view it is dropped.
     */
    public void setOnBlueClickCallBack(OnClickListener listener){
        if(blueIV!=null){
            blueIV.setOnClickListener(listener);
        }
    }
}
