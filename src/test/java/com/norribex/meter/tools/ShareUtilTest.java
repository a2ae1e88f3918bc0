/*
 * Exercises the ShareUtil singleton, bound to a bare Activity. The AsyncTask executor runs tasks
 * inline, so exports finish on the test thread, and idling the main looper delivers the callback.
 * Callbacks store their output in `result`, and CSV files are read back as UTF-16 text to compare
 * the exact rows.
 */
package com.norribex.meter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Export of measurement rows: CSV and PDF of the rows a screen gives, CSV of a saved file's values. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private Activity activity;
    private ShareUtil shareUtil;
    /**
     * Has two slots because the PDF callback reports both a path and a name. The CSV callback only
     * fills slot 0.
     */
    private final String[] result = new String[2];

    @Before
    public void setUp() {
        // Makes each AsyncTask run synchronously in execute, so the export is done before the
        // looper idle that delivers its callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance returns a shared instance, so initShare rebinds it to this test's new
        // activity before each test.
        shareUtil = ShareUtil.getInstance();
        shareUtil.initShare(activity);
    }

    private static String csvText(String path) throws Exception {
        // The export writes UTF-16, and decoding with any other charset would garble the
        // tab-separated text compared below.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_16);
    }

    @Test
    public void csvHoldsTheGivenRows() throws Exception {
        List<String[]> rows = Arrays.asList(new String[]{"1", "Loop", "L-PE", "0.35Ω"},
                new String[]{"2", "RCD", "30mA", "18ms"});
        shareUtil.setOnCsvCallBack(new ShareUtil.OnCsvCallBack() {
            public void returnCsvState(ShareUtil.AsyncState state) {
            }

            public void returnCsv(String path) {
                result[0] = path;
            }
        });
        shareUtil.exportToCSV(null, rows);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0].startsWith(ShareUtil.AppExportData));
        // Each row gains a leading 1-based counter, every field is followed by a tab, and lines
        // end in CRLF. For example, {"1","Loop","L-PE","0.35Ω"} becomes
        // "1\t1\tLoop\tL-PE\t0.35Ω\t\r\n".
        assertEquals("1\t1\tLoop\tL-PE\t0.35Ω\t\r\n2\t2\tRCD\t30mA\t18ms\t\r\n", csvText(result[0]));
    }

    @Test
    public void pdfHoldsTheGivenRows() throws Exception {
        List<String[]> rows = Arrays.<String[]>asList(new String[]{"1", "Loop", "L-PE", "0.35Ω"});
        shareUtil.setOnPdfCallBack(new ShareUtil.OnPdfCallBack() {
            public void returnPdfState(ShareUtil.AsyncState state) {
            }

            public void returnPdf(String path, String name) {
                result[0] = path;
                result[1] = name;
            }
        });
        List<String[]> measure = Arrays.asList(new String[]{"1", "Loop", "LOOP", "L-PE", "0.35", "10:00:01"},
                new String[]{"2", "RCD", "RCD", "30mA", "18ms", "10:00:02"});
        // After the rows come header titles, header values, measurement column titles and
        // measurement rows, each list paired title-to-value by position.
        shareUtil.exportToPDF(null, rows,
                Arrays.<String[]>asList(new String[]{"Site", "Sub", "Circuit", "Board", "Site No.", "Data No.", "Time"}),
                Arrays.<String[]>asList(new String[]{"Hall", "A", "3", "B1", "7", "12", "01-02-2026"}),
                Arrays.<String[]>asList(new String[]{"NO.", "Name", "Function", "Parameters", "Result", "Time"}),
                measure);
        shadowOf(Looper.getMainLooper()).idle();
        // The reported name must be the file name of the reported path.
        assertEquals(new File(result[0]).getName(), result[1]);
        try (PDDocument pdf = PDDocument.load(new File(result[0]))) {
            String text = new PDFTextStripper().getText(pdf);
            // PDFBox extracts the page text. Only values from the header values, the rows and the
            // measurement rows are checked, not their layout.
            assertTrue(text, text.contains("Hall") && text.contains("L-PE") && text.contains("18ms"));
        }
    }

    @Test
    public void savedFileExportsItsValues() throws Exception {
        FileDataBean file = new FileDataBean();
        file.setDataType(DataBeanType.IMultimeter);
        file.setFileName("File+1");
        // save must succeed so that getId gives the row id, which each value row stores as text in
        // its fileId.
        assertTrue(file.save());
        for (String v : new String[]{"1.234", "5.678"}) {
            ImmValueBear bear = new ImmValueBear();
            bear.setFileId(file.getId() + "");
            // The seconds digit comes from each value's first character, so "1.234" gets 10:00:01
            // and "5.678" gets 10:00:05.
            bear.setDateTime("01-02-2026 10:00:0" + v.charAt(0));
            bear.setDataValue1_show(v);
            bear.setDataUnit1("V");
            bear.save();
        }
        shareUtil.setFileDataBean(file);
        // No looper idle follows, so the directory listing right after expects the CSV to be
        // written by the time exportToLocalCSV returns.
        shareUtil.exportToLocalCSV();

        File[] csv = new File(ShareUtil.AppExportData).listFiles();
        assertEquals(1, csv.length);
        String text = csvText(csv[0].getPath());
        assertTrue(text, text.contains("2\t01-02-2026 10:00:01\t1.234\tV\t")
                && text.contains("3\t01-02-2026 10:00:05\t5.678\tV\t"));
    }
}
