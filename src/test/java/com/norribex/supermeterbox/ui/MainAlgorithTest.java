/*
 * Checks that a record timestamp from getDateTime(3) reads back through FileTool in each of its
 * styles, and that SimpleDateFormatsHHMMSS agrees with FileTool on both forms.
 */
package com.norribex.supermeterbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norribex.meter.activity.FileTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Record timestamps (style 3) and imported ones are read back by FileTool and split by the history screens. */
@RunWith(RobolectricTestRunner.class)
public class MainAlgorithTest {

    @Test
    public void recordTimestampReadsBack() {
        MainAlgorith algorith = new MainAlgorith();
        String stamp = algorith.getDateTime(3);
        FileTool tool = new FileTool(RuntimeEnvironment.getApplication());
        // Style 4 gives back the same stamp with each '-' turned into '/'.
        assertEquals(stamp.replace('-', '/'), tool.getDateFormat(stamp, 4));
        // true matches FileTool style 1 and false matches style 2, for the same stamp.
        assertEquals(tool.getDateFormat(stamp, 1), algorith.SimpleDateFormatsHHMMSS(true, stamp));
        assertEquals(tool.getDateFormat(stamp, 2), algorith.SimpleDateFormatsHHMMSS(false, stamp));
        assertEquals("10:20:30", algorith.SimpleDateFormatsHHMMSS(false, "2026-12-16 10:20:30"));
        // An empty stamp gives null, not an empty string.
        assertNull(algorith.SimpleDateFormatsHHMMSS(false, ""));
    }
}
