package com.norribex.supermeterbox.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norribex.multimeter.Meter9481Obj;
import com.norribex.multimeter.Meter9989Obj;
import com.norribex.multimeter.MultimeterType;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A DT-9481 three-row reading keeps the wifi mark of a row whose unit is "@" (the arrow test used to hide it). */
@RunWith(RobolectricTestRunner.class)
public class MultimeterViewTest {

    @Test
    public void threeRowReadingShowsTheWifiMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultimeterView view = new MultimeterView(activity, null);
        // header: 3 rows shown; rows: value, 1 decimal, no function, unit "@" then V DC twice
        byte[] frame = {0, 0, 0, 1, 0, 0, 3, 0,
                0, 0, (byte) 0x80, 0x3F, 1, 0, 32,
                0, 0, 0, 0x40, 1, 0, 2,
                0, 0, 0x40, 0x40, 1, 0, 2};
        view.loadData(new Meter9481Obj(frame));
        assertEquals(View.VISIBLE, view.findViewById(R.id.moreUnitImage).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.maxUnitTVImage).getVisibility());
    }

    @Test
    public void singleRowAfterRelReadingClearsTheHoldCaption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultimeterView view = new MultimeterView(activity, null);
        TextView hold = view.findViewById(R.id.holdTV);
        // 0x82 REL reading, DC: rel 0, ref 0, reading 1.0, range 10.0 (floats low byte first), unit "V", 3 decimals
        byte[] rel = {0, (byte) 0x82, 2, 0,
                0, 0, 0, 0,  0, 0, 0, 0,  0, 0, (byte) 0x80, 0x3F,  0, 0, 0x20, 0x41,
                'V', 0, 0, 0, 2};
        view.loadData(new Meter9989Obj(rel, MultimeterType.DT9989));
        assertEquals("REL", hold.getText().toString());
        // 0x80 single reading, DC: 1.0 in range 10.0, unit "V"; no rel or peak sign
        byte[] live = {0, (byte) 0x80, 2, 0,
                0, 0, (byte) 0x80, 0x3F,  0, 0, 0x20, 0x41,  'V', 0, 0, 0, 2};
        view.loadData(new Meter9989Obj(live, MultimeterType.DT9989));
        assertEquals("", hold.getText().toString());
    }
}
