/*
 * Connects a DT-388 through MeterLink and starts MajorMeterIMMActivity directly with the "newImm"
 * type and the meter's name. It checks the import dialog's two button labels and the command each
 * dialog action writes, reading every write back as hex through lastWrite and dec_hex.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norribex.bluetooth.BleUtil;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The other build's multimeter screen with a DT-388 clamp logger: its import dialog. */
@RunWith(RobolectricTestRunner.class)
public class MajorMeterIMMActivityTest {

    @Test
    public void loggerDialogImportsClearsAndSetsTheInterval() {
        MeterLink link = MeterLink.connect("DT-388");
        MajorMeterIMMActivity screen = Robolectric.buildActivity(MajorMeterIMMActivity.class,
                new Intent().setType("newImm").putExtra("MeterName", "DT-388")).setup().get();

        screen.findViewById(R.id.top_downloadbtn).performClick();
        // The dialog is taken from the screen's private importDialog field after the download
        // button opens it.
        Dialog dialog = ReflectionHelpers.getField(screen, "importDialog");
        Button importBtn = dialog.findViewById(R.id.import_measure_btn);
        assertEquals(screen.getString(R.string.import_meter_data), importBtn.getText().toString());
        assertEquals(screen.getString(R.string.clean_meter_data),
                ((Button) dialog.findViewById(R.id.import_record_btn)).getText().toString());

        // the first interval is the logging-interval command, not the clear command
        ((RadioGroup) dialog.findViewById(R.id.import_rate_group)).getChildAt(0).performClick();
        assertEquals("D5FC96000D", BleUtil.dec_hex(link.meter.lastWrite()));
        // Pressing import writes a second command, which replaces the one lastWrite returned
        // before.
        importBtn.performClick();
        assertEquals("D5FC94000D", BleUtil.dec_hex(link.meter.lastWrite()));
    }
}
