/*
 * Checks that the ICTT and iThermo screens each keep one file record of their own data type when
 * destroyed. This holds after a plain open and leave, and also after the activity is recreated as
 * on a rotation. The intent type picks how each screen starts: newIctt, newIthermo or
 * ProjectNewFile.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ICTT and iThermo screens: a titled screen that keeps a file record when left. */
@RunWith(RobolectricTestRunner.class)
public class MetericttActivityTest {
    @Test
    public void eachScreenKeepsAFileOfItsTypeWhenLeft() {
        // Each screen runs its whole lifecycle, from setup to destroy, before the file counts are
        // read.
        Robolectric.buildActivity(MetericttActivity.class, new Intent().setType("newIctt")).setup().pause().stop().destroy();
        ActivityController<MeterithermoActivity> ithermo = Robolectric.buildActivity(MeterithermoActivity.class,
                new Intent().setType("newIthermo")).setup();
        // The title is read while the iThermo screen is still open.
        assertEquals("IThermo", ((TextView) ithermo.get().findViewById(R.id.top_title)).getText().toString());
        ithermo.pause().stop().destroy();

        assertEquals(1, DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ICTT).size());
        assertEquals(1, DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ITHERMO).size());
    }

    @Test
    public void turningTheDeviceKeepsOneFile() {
        // recreate tears the activity down and builds it again once. A screen that made a file on
        // every create would leave two files, but one per type is expected.
        Robolectric.buildActivity(MetericttActivity.class, new Intent().setType("newIctt")).setup().recreate()
                .pause().stop().destroy();
        Robolectric.buildActivity(MeterithermoActivity.class, new Intent().setType("ProjectNewFile")).setup().recreate()
                .pause().stop().destroy();

        assertEquals(1, DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ICTT).size());
        assertEquals(1, DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ITHERMO).size());
    }
}
