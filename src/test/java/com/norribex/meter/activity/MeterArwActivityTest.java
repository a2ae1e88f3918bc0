/*
 * Drives the colorimeter screen through MainRoute with colour frames built by lab(). It checks the
 * shown L, a, b values, the colour swatches and ΔE, and it checks recording, the CSV rows of the
 * saved file, recording under a project, and the clamping in LabtoRGB. Each test opens its own
 * route, because the second one rebuilds the screen with a project intent.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.CemFrame.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.dt265.LabtoRGB;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The colorimeter screen with an ARW-265 connected: reference and sample L, a, b and ΔE. */
@RunWith(RobolectricTestRunner.class)
public class MeterArwActivityTest {
    private MainRoute<MeterArwActivity> link;
    private MeterArwActivity screen;

    /** A colour record: the value as a float, low byte first, then 2 decimals and its mark. */
    static String lab(float value, int mark) {
        // The float bits are written low byte first, unlike CemFrame.rec. For example, 50f has
        // bits 0x42480000, which become 0x00004842.
        int bits = Integer.reverseBytes(Float.floatToIntBits(value));
        // Each record is 8 bytes: the float, a fixed 2 for decimals, the mark, then two zero
        // bytes.
        return String.format("%08X02%02X0000", bits, mark);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int swatch(int id) {
        // The swatch background is expected to be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void referenceAndSampleAreShownRecordedAndListed() throws Exception {
        link = MainRoute.open("ARW-265 LAB", MeterArwActivity.class);
        screen = link.screen;
        // Marks 33, 34 and 35 carry L, a and b. L 50 is shown with two decimals as "50.00".
        link.send(frame(1, 3, lab(50, 33), lab(0, 34), lab(0, 35)));
        assertEquals("50.00", text(R.id.text_rL));
        // L 50 with a and b at 0 is a neutral grey, shown as rgb(119, 119, 119).
        assertEquals(Color.rgb(119, 119, 119), swatch(R.id.color_show_Reference));

        screen.findViewById(R.id.btn_record).performClick();
        // readings closer than a second apart are not shown
        Thread.sleep(1100);
        // The fourth record, mark 36, carries ΔE 3.5. The sample L 53.24, a 80.09, b 67.2 gives
        // the pure red swatch asserted below.
        link.send(frame(1, 4, lab(53.24f, 33), lab(80.09f, 34), lab(67.2f, 35), lab(3.5f, 36)));
        assertEquals("80.09", text(R.id.text_sa));
        assertEquals(screen.getString(R.string.ColorDif) + "3.5", text(R.id.color_dif_show));
        assertEquals(Color.RED, swatch(R.id.color_show_Sample));
        // The second click ends recording and puts the button's label back to Record.
        screen.findViewById(R.id.btn_record).performClick();
        assertEquals(screen.getString(R.string.Record), text(R.id.btn_record));

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.DT_265);
        assertEquals(1, files.size());
        List<DT_265DataBean> rows = DataBaseManger.getInstance().getDT265DataBean(files.get(0).getId() + "");
        // The first frame came before recording started, so only the second frame is stored as a
        // row.
        assertEquals(1, rows.size());
        assertEquals("53.24", rows.get(0).getBL());
        assertEquals("3.5", rows.get(0).getDif());

        Arw265HistoryFile viewer = Robolectric.buildActivity(Arw265HistoryFile.class, new Intent().setType("FileHistory")
                .putExtra("fileId", files.get(0).getId())).setup().get();
        // shareToCSV is private and called by reflection. Row 1 has six cells, and its cell 1
        // holds the sample L.
        List<String[]> csv = ReflectionHelpers.callInstanceMethod(viewer, "shareToCSV");
        assertEquals(6, csv.get(1).length);
        assertEquals("53.24", csv.get(1)[1]);
    }

    @Test
    public void aProjectRecordingAlsoFillsItsCopyOutsideTheProject() {
        link = MainRoute.open("ARW-265 LAB", MeterArwActivity.class);
        // The routed screen is paused and stopped. A second screen is then built from a copy of
        // its intent, with type ProjectNewFile and project id 7.
        link.controller.pause().stop();
        screen = Robolectric.buildActivity(MeterArwActivity.class, new Intent(link.screen.getIntent())
                .setType("ProjectNewFile").putExtra("projectId", 7L)).setup().get();
        screen.findViewById(R.id.btn_record).performClick();
        link.send(frame(1, 3, lab(50, 33), lab(0, 34), lab(0, 35)));

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.DT_265);
        // One recording produces two files, each with the same single row. The loop checks that
        // each row's project id matches its own file's.
        assertEquals(2, files.size());
        for (FileDataBean file : files) {
            List<DT_265DataBean> rows = DataBaseManger.getInstance().getDT265DataBean(file.getId() + "");
            assertEquals(1, rows.size());
            assertEquals("50.00", rows.get(0).getSL());
            assertEquals(file.getProjectId(), rows.get(0).getProjectId());
        }
    }

    @Test
    public void labToRgbClampsToTheScreenRange() {
        // L 100 with a and b at 0 maps to white. In the second case, channels outside 0 to 255 are
        // clamped, giving 180, 0, 255.
        assertArrayEquals(new int[]{255, 255, 255}, LabtoRGB.XYZ2sRGB(LabtoRGB.Lab2XYZ(new double[]{100, 0, 0})));
        assertArrayEquals(new int[]{180, 0, 255}, LabtoRGB.XYZ2sRGB(LabtoRGB.Lab2XYZ(new double[]{50, 100, -100})));
    }
}
