package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other build's environment screen with a DT-91 meter connected. */
@RunWith(RobolectricTestRunner.class)
public class MajorMeterEnviActivityTest {

    @Test
    public void readingIsShown() {
        MeterLink link = MeterLink.connect("DT-91");
        MajorMeterEnviActivity screen = Robolectric.buildActivity(MajorMeterEnviActivity.class,
                new Intent().setType("newIem").putExtra("MeterName", "DT-91")).setup().get();
        link.send(MeterEnviActivityTest.DT91);

        assertEquals("45.5(%RH)", ((TextView) screen.findViewById(R.id.envi_value)).getText().toString());
        assertEquals("23.4(\u00b0C)", ((TextView) screen.findViewById(R.id.envi_value2)).getText().toString());
    }
}
