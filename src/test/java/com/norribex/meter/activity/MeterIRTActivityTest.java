/*
 * Tests the IR thermometer screen's record import with an IHM 8873SI meter. importTwoGroups opens
 * the import dialog and feeds the meter's replies in order: a group count, then info and data for
 * each of the two groups. After each reply it takes the last request the screen wrote, so it
 * returns the whole request sequence. The test checks that sequence and waits for four rows in a
 * new file. It then broadcasts a reconnect and checks that a second import repeats the same
 * requests into a second file.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.MulipointLaserDataBean;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The IR thermometer screen with an IHM 8873SI: importing its stored groups, twice in one visit. */
@RunWith(RobolectricTestRunner.class)
public class MeterIRTActivityTest {
    static final String TWO_GROUPS = "D506" + "03000000" + "15" + "0002" + "0D";
    /** Group info: start 2024-05-01 10:00:00 UTC, 1 s per sample, 2 samples, °C. */
    static final String INFO = "D506" + "1A000000" + "16" + "A0123266" + "0000803F" + "02000000" + "05" + "01" + "00"
            + "00" + "22" + "00000000" + "00000000" + "0D";
    /** Group data: 25.0 and 26.0, one decimal each. */
    static final String DATA = "D506" + "0B000000" + "17" + "0000C84101" + "0000D04101" + "0D";

    private MainRoute<MeterIRTActivity> link;
    private MeterIRTActivity screen;

    private String lastRequest() {
        // Gives the last frame written to the meter as hex text, so it can be compared with the
        // expected request strings.
        return BleUtil.dec_hex(link.meter.lastWrite());
    }

    /** Download button, record import; the meter answers each request; returns the requests. */
    private String importTwoGroups() {
        screen.findViewById(R.id.top_downloadbtn).performClick();
        Dialog dialog = ReflectionHelpers.getField(screen, "importDialog");
        dialog.findViewById(R.id.import_record_btn).performClick();
        // The request sent by the import click is taken before any reply. That makes six requests
        // in all: the first one plus one after each of the five replies.
        StringBuilder requests = new StringBuilder(lastRequest());
        for (String reply : new String[]{TWO_GROUPS, INFO, DATA, INFO, DATA}) {
            link.send(reply);
            requests.append(' ').append(lastRequest());
        }
        return requests.toString();
    }

    private List<FileDataBean> files() {
        return DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.MultipointLaser);
    }

    @Test
    public void everyImportFetchesAllGroupsIntoANewFile() throws Exception {
        link = MainRoute.open("IHM 8873SI", MeterIRTActivity.class);
        screen = link.screen;
        // group count, then info and data of group 1, then of group 2
        String requests = "D5060300000015000" + "00D D506030000001600010D D506030000001700010D"
                + " D506030000001600020D D506030000001700020D D506030000001700020D";

        assertEquals(requests, importTwoGroups());
        // Rows are saved after the replies are handled, so runUntil waits for the file and its
        // four rows, two samples from each group.
        MainRoute.runUntil(() -> files().size() == 1 && DataBaseManger.getInstance()
                .getMulipointLaserDataBean(files().get(0).getId() + "").size() == 4);
        List<MulipointLaserDataBean> rows = DataBaseManger.getInstance().getMulipointLaserDataBean(files().get(0).getId() + "");
        assertEquals(4, rows.size());
        // A delta of 0 demands the exact float, and 25.0 and 26.0 are exact in float.
        assertEquals(25f, rows.get(0).getDataValue1(), 0f);
        assertEquals(26f, rows.get(3).getDataValue1(), 0f);
        assertEquals("\u00b0C", rows.get(0).getDataUnit1());

        // the meter reconnects: the download button is back, and a second import starts at group 1 again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BleUtil.ACTION_DEVICE_STATE)
                .putExtra("state", BleDeviceState.INITIALIZED));
        MainRoute.idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_downloadbtn).getVisibility());
        assertEquals(requests, importTwoGroups());
        // The second import goes into a new file at index 1 and leaves the first file's rows as
        // they were.
        MainRoute.runUntil(() -> files().size() == 2 && DataBaseManger.getInstance()
                .getMulipointLaserDataBean(files().get(1).getId() + "").size() == 4);
        assertEquals(4, DataBaseManger.getInstance().getMulipointLaserDataBean(files().get(1).getId() + "").size());
    }
}
