package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The multimeter screen with a DT-9968 (all-in-one protocol) meter connected. */
@RunWith(RobolectricTestRunner.class)
public class meterIMMActivityTest {
    /** A version-5 reading: one value, 30.5 with one decimal, in °C (unit 0x22); global mark 00. */
    static String reading(String mark, String floatHex, String unit) {
        return "D505" + "00000014" + "C3" + "01010108" + mark + "0000" + floatHex + "01" + "00" + unit + "00"
                + "5FEE6600" + "0D";
    }

    static final String C_30_5 = reading("00", "41F40000", "22");
    static final String HOLD_99 = reading("01", "42C60000", "22");
    static final String V_AC_1 = reading("00", "3F800000", "08");

    private MeterLink link;
    private meterIMMActivity screen;

    @Before
    public void setUp() {
        link = MeterLink.connect("DT-9968");
        MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
        config.setMultimeterSamplingRate(100);
        config.setMultimeterDurationTime(0);
        config.setMultimeter_Alarm_ON(true);
        config.setMulti_Temperature_C_ON(true);
        config.setMulti_Temperature_C_High(25);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        screen = Robolectric.buildActivity(meterIMMActivity.class,
                new Intent().setType("newImm").putExtra("MeterName", "DT-9968")).setup().get();
    }

    private List<ImmValueBear> rows() {
        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IMultimeter);
        return files.isEmpty() ? java.util.Collections.<ImmValueBear>emptyList()
                : DataBaseManger.getInstance().getldImmValueBeans(files.get(0).getId() + "");
    }

    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordingKeepsLiveRowsSkipsHoldAndStopsOnAnotherFunction() throws Exception {
        link.send(C_30_5);
        assertEquals("30.5", ((TextView) screen.findViewById(R.id.mainValueTV)).getText().toString());
        assertEquals("\u00b0C", ((TextView) screen.findViewById(R.id.mainUnitVT)).getText().toString());

        screen.findViewById(R.id.recbtn).performClick();
        MeterLink.idle(0);
        viewWithText(screen.getWindow().getDecorView(), screen.getString(R.string.save2)).performClick();
        MeterLink.idle(0);
        MeterLink.runUntil(() -> rows().size() >= 2);
        link.send(HOLD_99);
        int beforeHold = rows().size();
        MeterLink.runUntil(() -> rows().size() >= beforeHold + 2);
        link.send(V_AC_1);
        MeterLink.idle(0);

        assertFalse((Boolean) ReflectionHelpers.getField(screen, "recFalg"));
        List<ImmValueBear> rows = rows();
        assertTrue(rows.size() >= 4);
        for (ImmValueBear row : rows) {
            assertEquals(30.5f, row.getDataValue1(), 0.001f);
            assertEquals("\u00b0C", row.getDataUnit1());
        }
        // 30.5 °C is over the 25 °C limit
        assertNotNull(ReflectionHelpers.getField(screen, "player"));
    }
}
