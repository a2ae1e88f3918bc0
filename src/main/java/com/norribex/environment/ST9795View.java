/*
 * Shows one meter reading at a time in one of four panels picked by a mode number from 1 to 4; for
 * each of those modes exactly one panel is visible and the other three are gone. The two inflating
 * constructors load the layout and bind every child view through loadXML, after which
 * setMeasureMode or loadData can switch panels. loadData takes the mode from the reading itself
 * and hands the reading to a per-mode method that sets the mode label, timestamp and panel, then
 * copies entries of the reading's data list into text views by fixed position. Durations arrive as
 * whole seconds and are shown as minutes and seconds through one shared formatter fixed to GMT.
 */
package com.norribex.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ST9795View extends RelativeLayout {
    private ImageView blueIV;
    /**
     * Mode label at the top, set through setSt9795mode, and the reading's timestamp text, set by
     * every per-mode show method.
     */
    private TextView st9795mode, st9795time;
    private RelativeLayout naturalgas_rl;
    private TextView st9795_o2_value, st9795_co_value, st9795_Co2_value, st9795_ratio_value, st9795_press_value,
            st9795_lambda_value, st9795_tempc1_value, st9795_tempc2_value, st9795_effcy_value;
    private RelativeLayout temperature_rl;
    private TextView st9795_flowt2_value, st9795_rett1_value, st9795_difftemp_value;

    private RelativeLayout pressure_rl;
    private TextView st9795_start_value, st9795_duration_value, st9795_startp1_value, st9795_startp2_value, st9795_diffpress_value;
    private NestedScrollView co_group_rl;

    private TextView st9795_co_value2, st9795_peak_co_value, st9795_allowed_value, st9795_duration_allowed_value,
            st9795_duration_test_value, st9795_time_min1_value, st9795_time_min2_value, st9795_time_min3_value, st9795_time_min4_value, st9795_time_min5_value, st9795_time_min6_value,
            st9795_time_min7_value, st9795_time_min8_value, st9795_time_min9_value, st9795_time_min10_value, st9795_time_min11_value,
            st9795_time_min12_value, st9795_time_min13_value, st9795_time_min14_value, st9795_time_min15_value, st9795_time_min16_value,
            st9795_time_min17_value, st9795_time_min18_value, st9795_time_min19_value, st9795_time_min20_value, st9795_time_min21_value,
            st9795_time_min22_value, st9795_time_min23_value, st9795_time_min24_value, st9795_time_min25_value, st9795_time_min26_value,
            st9795_time_min27_value, st9795_time_min28_value, st9795_time_min29_value, st9795_time_min30_value;
    /**
     * Mode from 1 to 4, where 1 is the flue gas panel; setMeasureMode is the only method that
     * writes it.
     */
    private int measureMode = 1;
    private Context context;
    /**
     * Shared by the pressure and CO panels to turn a count of seconds into "mm:ss"; both inflating
     * constructors set its zone, so it is only ready for use after one of them has run.
     */
    protected SimpleDateFormat timeFormatter = new SimpleDateFormat("mm:ss");
    /**
     * Set by loadData(BaseData); none of the view updates in this class read it.
     */
    protected BaseData meterobj;

    /**
     * Only stores the context and inflates nothing, so every view field stays null; setSt9795mode,
     * setBlueShow and setOnBlueClickCallBack check for null and then do nothing.
     */
    public ST9795View(Context context) {
        super(context);
        this.context = context;
    }

    public ST9795View(Context context, int measureMode) {
        super(context);
        // loadXML has to come after this call, because findViewById only finds the children once
        // the layout has been inflated into this view as its root.
        LayoutInflater.from(context).inflate(R.layout.st9795view, this, true);
        loadXML();
        // durations are formatted as dates, so the zone must not shift them
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Uses the same 1 to 4 mapping as setMeasureMode; any other value leaves each panel with
        // the visibility the layout gives it.
        switch (measureMode) {
            case 1:
                naturalgas_rl.setVisibility(VISIBLE);
                temperature_rl.setVisibility(GONE);
                pressure_rl.setVisibility(GONE);
                co_group_rl.setVisibility(GONE);
                break;
            case 2:
                naturalgas_rl.setVisibility(GONE);
                temperature_rl.setVisibility(VISIBLE);
                pressure_rl.setVisibility(GONE);
                co_group_rl.setVisibility(GONE);
                break;
            case 3:
                naturalgas_rl.setVisibility(GONE);
                temperature_rl.setVisibility(GONE);
                pressure_rl.setVisibility(VISIBLE);
                co_group_rl.setVisibility(GONE);
                break;
            case 4:
                naturalgas_rl.setVisibility(GONE);
                temperature_rl.setVisibility(GONE);
                pressure_rl.setVisibility(GONE);
                co_group_rl.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Inflation path used from XML layouts; it binds the children but chooses no panel, so the
     * layout's own visibilities hold until setMeasureMode or loadData is called.
     */
    public ST9795View(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.st9795view, this, true);
        loadXML();
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Stores the mode and shows its panel; a value outside 1 to 4 is still stored but leaves the
     * visibilities unchanged.
     */
    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
        switch (measureMode) {
            case 1:
                naturalgas_rl.setVisibility(VISIBLE);
                temperature_rl.setVisibility(GONE);
                pressure_rl.setVisibility(GONE);
                co_group_rl.setVisibility(GONE);
                break;
            case 2:
                naturalgas_rl.setVisibility(GONE);
                temperature_rl.setVisibility(VISIBLE);
                pressure_rl.setVisibility(GONE);
                co_group_rl.setVisibility(GONE);
                break;
            case 3:
                naturalgas_rl.setVisibility(GONE);
                temperature_rl.setVisibility(GONE);
                pressure_rl.setVisibility(VISIBLE);
                co_group_rl.setVisibility(GONE);
                break;
            case 4:
                naturalgas_rl.setVisibility(GONE);
                temperature_rl.setVisibility(GONE);
                pressure_rl.setVisibility(GONE);
                co_group_rl.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Binds each field by id in the inflated layout; an id the layout does not contain leaves that
     * field null.
     */
    private void loadXML() {
        blueIV = findViewById(R.id.blueIV);
        st9795mode = findViewById(R.id.st9795mode);
        st9795time = findViewById(R.id.st9795time);

        naturalgas_rl = findViewById(R.id.naturalgas_rl);
        st9795_o2_value = findViewById(R.id.st9795_o2_value);
        st9795_co_value = findViewById(R.id.st9795_co_value);
        st9795_Co2_value = findViewById(R.id.st9795_Co2_value);
        st9795_ratio_value = findViewById(R.id.st9795_ratio_value);
        st9795_press_value = findViewById(R.id.st9795_press_value);
        st9795_lambda_value = findViewById(R.id.st9795_lambda_value);
        st9795_tempc1_value = findViewById(R.id.st9795_tempc1_value);
        st9795_tempc2_value = findViewById(R.id.st9795_tempc2_value);
        st9795_effcy_value = findViewById(R.id.st9795_effcy_value);

        temperature_rl = findViewById(R.id.temperature_rl);
        st9795_flowt2_value = findViewById(R.id.st9795_flowt2_value);
        st9795_rett1_value = findViewById(R.id.st9795_rett1_value);
        st9795_difftemp_value = findViewById(R.id.st9795_difftemp_value);

        pressure_rl = findViewById(R.id.pressure_rl);
        st9795_start_value = findViewById(R.id.st9795_start_value);
        st9795_duration_value = findViewById(R.id.st9795_duration_value);
        st9795_startp1_value = findViewById(R.id.st9795_startp1_value);
        st9795_startp2_value = findViewById(R.id.st9795_startp2_value);
        st9795_diffpress_value = findViewById(R.id.st9795_diffpress_value);

        co_group_rl = findViewById(R.id.co_group_rl);
        st9795_co_value2 = findViewById(R.id.st9795_co_value2);
        st9795_peak_co_value = findViewById(R.id.st9795_peak_co_value);
        st9795_allowed_value = findViewById(R.id.st9795_allowed_value);
        st9795_duration_allowed_value = findViewById(R.id.st9795_duration_allowed_value);
        st9795_duration_test_value = findViewById(R.id.st9795_duration_test_value);
        st9795_time_min1_value = findViewById(R.id.st9795_time_min1_value);
        st9795_time_min2_value = findViewById(R.id.st9795_time_min2_value);
        st9795_time_min3_value = findViewById(R.id.st9795_time_min3_value);
        st9795_time_min4_value = findViewById(R.id.st9795_time_min4_value);
        st9795_time_min5_value = findViewById(R.id.st9795_time_min5_value);
        st9795_time_min6_value = findViewById(R.id.st9795_time_min6_value);
        st9795_time_min7_value = findViewById(R.id.st9795_time_min7_value);
        st9795_time_min8_value = findViewById(R.id.st9795_time_min8_value);
        st9795_time_min9_value = findViewById(R.id.st9795_time_min9_value);
        st9795_time_min10_value = findViewById(R.id.st9795_time_min10_value);
        st9795_time_min11_value = findViewById(R.id.st9795_time_min11_value);
        st9795_time_min12_value = findViewById(R.id.st9795_time_min12_value);
        st9795_time_min13_value = findViewById(R.id.st9795_time_min13_value);
        st9795_time_min14_value = findViewById(R.id.st9795_time_min14_value);
        st9795_time_min15_value = findViewById(R.id.st9795_time_min15_value);
        st9795_time_min16_value = findViewById(R.id.st9795_time_min16_value);
        st9795_time_min17_value = findViewById(R.id.st9795_time_min17_value);
        st9795_time_min18_value = findViewById(R.id.st9795_time_min18_value);
        st9795_time_min19_value = findViewById(R.id.st9795_time_min19_value);
        st9795_time_min20_value = findViewById(R.id.st9795_time_min20_value);
        st9795_time_min21_value = findViewById(R.id.st9795_time_min21_value);
        st9795_time_min22_value = findViewById(R.id.st9795_time_min22_value);
        st9795_time_min23_value = findViewById(R.id.st9795_time_min23_value);
        st9795_time_min24_value = findViewById(R.id.st9795_time_min24_value);
        st9795_time_min25_value = findViewById(R.id.st9795_time_min25_value);
        st9795_time_min26_value = findViewById(R.id.st9795_time_min26_value);
        st9795_time_min27_value = findViewById(R.id.st9795_time_min27_value);
        st9795_time_min28_value = findViewById(R.id.st9795_time_min28_value);
        st9795_time_min29_value = findViewById(R.id.st9795_time_min29_value);
        st9795_time_min30_value = findViewById(R.id.st9795_time_min30_value);
    }

    /**
     * Dispatches on the reading's own gear mark, not on measureMode, so the panel follows the
     * data; for example a mark of 3 goes to showPressure. A mark outside 1 to 4 changes nothing on
     * screen.
     */
    public void loadData(MeterBaseObj obj, String UnitStr) {
        switch (obj.getGearMark().Value()) {
            case 1:
                showFluegas(obj);
                break;
            case 2:
                showTemp(obj);
                break;
            case 3:
                showPressure(obj);
                break;
            case 4:
                showCoGroup(obj);
                break;
        }
    }

    /**
     * Sets the flue gas label and panel, then fills nine fields from list positions 0 to 8 in the
     * order O2, CO, CO2, ratio, pressure, lambda, two temperatures and efficiency.
     */
    private void showFluegas(MeterBaseObj obj) {
        setSt9795mode(R.string.st9795_mode_fluegas);
        naturalgas_rl.setVisibility(VISIBLE);
        temperature_rl.setVisibility(GONE);
        pressure_rl.setVisibility(GONE);
        co_group_rl.setVisibility(GONE);
        st9795time.setText(obj.getTimestamp());
        // The count must be exactly nine; with any other count the value fields keep their
        // previous text while the label, panel and timestamp are still updated.
        if (obj != null && obj.getMeterDatalist() != null && obj.getMeterDatalist().size() == 9) {
            st9795_o2_value.setText(obj.getMeterDatalist().get(0).getShowValue());
            st9795_co_value.setText(obj.getMeterDatalist().get(1).getShowValue());
            st9795_Co2_value.setText(obj.getMeterDatalist().get(2).getShowValue());
            st9795_ratio_value.setText(obj.getMeterDatalist().get(3).getShowValue());
            st9795_press_value.setText(obj.getMeterDatalist().get(4).getShowValue());
            st9795_lambda_value.setText(obj.getMeterDatalist().get(5).getShowValue());
            st9795_tempc1_value.setText(obj.getMeterDatalist().get(6).getShowValue());
            st9795_tempc2_value.setText(obj.getMeterDatalist().get(7).getShowValue());
            st9795_effcy_value.setText(obj.getMeterDatalist().get(8).getShowValue());
        }
    }

    /**
     * Expects exactly three entries: flow temperature at 0, return temperature at 1 and their
     * difference at 2; any other count leaves those fields as they were.
     */
    private void showTemp(MeterBaseObj obj) {
        setSt9795mode(R.string.st9795_mode_temp);
        naturalgas_rl.setVisibility(GONE);
        temperature_rl.setVisibility(VISIBLE);
        pressure_rl.setVisibility(GONE);
        co_group_rl.setVisibility(GONE);
        st9795time.setText(obj.getTimestamp());
        if (obj != null && obj.getMeterDatalist() != null && obj.getMeterDatalist().size() == 3) {
            st9795_flowt2_value.setText(obj.getMeterDatalist().get(0).getShowValue());
            st9795_rett1_value.setText(obj.getMeterDatalist().get(1).getShowValue());
            st9795_difftemp_value.setText(obj.getMeterDatalist().get(2).getShowValue());
        }
    }

    /**
     * Besides the timestamp, the start time comes straight from the reading and is set before the
     * size check, so it updates even when the list has the wrong size; the list must hold exactly
     * four entries.
     */
    private void showPressure(MeterBaseObj obj) {
        setSt9795mode(R.string.st9795_mode_pressure);
        naturalgas_rl.setVisibility(GONE);
        temperature_rl.setVisibility(GONE);
        pressure_rl.setVisibility(VISIBLE);
        co_group_rl.setVisibility(GONE);
        st9795time.setText(obj.getTimestamp());
        st9795_start_value.setText(obj.getStartTime());
        if (obj != null && obj.getMeterDatalist() != null && obj.getMeterDatalist().size() == 4) {
            // Entry 0 is a duration in seconds: "90" becomes 90 * 1000L = 90000 ms, a date 90 s
            // after the epoch, which prints as "01:30" in GMT. The long literal keeps the product
            // in long arithmetic. Only minutes and seconds are printed, so 3690 also prints
            // "01:30". A non-numeric entry throws NumberFormatException out of loadData.
            st9795_duration_value.setText(timeFormatter.format(new Date(Integer.valueOf(obj.getMeterDatalist().get(0).getShowValue()) * 1000L)));
            st9795_startp1_value.setText(obj.getMeterDatalist().get(1).getShowValue());
            st9795_startp2_value.setText(obj.getMeterDatalist().get(2).getShowValue());
            st9795_diffpress_value.setText(obj.getMeterDatalist().get(3).getShowValue());
        }
    }

    /**
     * Expects exactly 35 entries: test duration at 0, allowed duration at 1, peak CO at 2, current
     * CO at 3, allowed CO at 4, then thirty readings, one for each minute.
     */
    private void showCoGroup(MeterBaseObj obj) {
        setSt9795mode(R.string.st9795_mode_co_ambient);
        naturalgas_rl.setVisibility(GONE);
        temperature_rl.setVisibility(GONE);
        pressure_rl.setVisibility(GONE);
        co_group_rl.setVisibility(VISIBLE);
        st9795time.setText(obj.getTimestamp());
        if (obj != null && obj.getMeterDatalist() != null && obj.getMeterDatalist().size() == 35) {
            // Both durations go through the same seconds-to-"mm:ss" conversion as the pressure
            // duration, and a non-numeric entry throws there too.
            st9795_duration_test_value.setText(timeFormatter.format(new Date(Integer.valueOf(obj.getMeterDatalist().get(0).getShowValue()) * 1000L)));
            st9795_duration_allowed_value.setText(timeFormatter.format(new Date(Integer.valueOf(obj.getMeterDatalist().get(1).getShowValue()) * 1000L)));
            st9795_peak_co_value.setText(obj.getMeterDatalist().get(2).getShowValue());
            st9795_co_value2.setText(obj.getMeterDatalist().get(3).getShowValue());
            st9795_allowed_value.setText(obj.getMeterDatalist().get(4).getShowValue());

            // Entries 5 to 34 fill the per-minute fields in order, so minute n comes from index n
            // + 4; for example minute 10 reads index 14 and minute 30 reads index 34.
            st9795_time_min1_value.setText(obj.getMeterDatalist().get(5).getShowValue());
            st9795_time_min2_value.setText(obj.getMeterDatalist().get(6).getShowValue());
            st9795_time_min3_value.setText(obj.getMeterDatalist().get(7).getShowValue());
            st9795_time_min4_value.setText(obj.getMeterDatalist().get(8).getShowValue());
            st9795_time_min5_value.setText(obj.getMeterDatalist().get(9).getShowValue());
            st9795_time_min6_value.setText(obj.getMeterDatalist().get(10).getShowValue());
            st9795_time_min7_value.setText(obj.getMeterDatalist().get(11).getShowValue());
            st9795_time_min8_value.setText(obj.getMeterDatalist().get(12).getShowValue());
            st9795_time_min9_value.setText(obj.getMeterDatalist().get(13).getShowValue());

            st9795_time_min10_value.setText(obj.getMeterDatalist().get(14).getShowValue());
            st9795_time_min11_value.setText(obj.getMeterDatalist().get(15).getShowValue());
            st9795_time_min12_value.setText(obj.getMeterDatalist().get(16).getShowValue());
            st9795_time_min13_value.setText(obj.getMeterDatalist().get(17).getShowValue());
            st9795_time_min14_value.setText(obj.getMeterDatalist().get(18).getShowValue());
            st9795_time_min15_value.setText(obj.getMeterDatalist().get(19).getShowValue());
            st9795_time_min16_value.setText(obj.getMeterDatalist().get(20).getShowValue());
            st9795_time_min17_value.setText(obj.getMeterDatalist().get(21).getShowValue());
            st9795_time_min18_value.setText(obj.getMeterDatalist().get(22).getShowValue());

            st9795_time_min19_value.setText(obj.getMeterDatalist().get(23).getShowValue());
            st9795_time_min20_value.setText(obj.getMeterDatalist().get(24).getShowValue());
            st9795_time_min21_value.setText(obj.getMeterDatalist().get(25).getShowValue());
            st9795_time_min22_value.setText(obj.getMeterDatalist().get(26).getShowValue());
            st9795_time_min23_value.setText(obj.getMeterDatalist().get(27).getShowValue());
            st9795_time_min24_value.setText(obj.getMeterDatalist().get(28).getShowValue());
            st9795_time_min25_value.setText(obj.getMeterDatalist().get(29).getShowValue());
            st9795_time_min26_value.setText(obj.getMeterDatalist().get(30).getShowValue());
            st9795_time_min27_value.setText(obj.getMeterDatalist().get(31).getShowValue());

            st9795_time_min28_value.setText(obj.getMeterDatalist().get(32).getShowValue());
            st9795_time_min29_value.setText(obj.getMeterDatalist().get(33).getShowValue());
            st9795_time_min30_value.setText(obj.getMeterDatalist().get(34).getShowValue());
        }
    }

    /**
     * Takes a string resource id, not text; the null check covers a view built with the
     * context-only constructor, where no layout was inflated.
     */
    public void setSt9795mode(int resId) {
        if (st9795mode != null) {
            st9795mode.setText(resId);
        }
    }

    /**
     * Only keeps the reference; no field is redrawn, unlike the loadData overload that takes a
     * MeterBaseObj.
     */
    public void loadData(BaseData meterobj) {
        this.meterobj = meterobj;
    }

    /**
     * Picks between two icon drawables by connection state; does nothing when the icon was never
     * bound.
     */
    public void setBlueShow(boolean isConnected) {
        if (blueIV != null) {
            if (isConnected) {
                blueIV.setImageResource(R.drawable.ildm_top_blue);
            } else {
                blueIV.setImageResource(R.drawable.imm_blue_dis);
            }
        }
    }

    /**
     * Attaches the listener to the connection icon, so taps on the icon reach the caller; does
     * nothing when the icon was never bound.
     */
    public void setOnBlueClickCallBack(OnClickListener listener) {
        if (blueIV != null) {
            blueIV.setOnClickListener(listener);
        }
    }
}
