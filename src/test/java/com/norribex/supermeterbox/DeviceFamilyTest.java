/*
 * Exercises MeterTypeActivity, the page a Home tile opens for one meter family, and
 * CheckDeviceTypeActivity, where the families shown on Home are chosen. Robolectric records
 * started intents without running them, so openFamily and openManual take each recorded intent and
 * build the target activity from it by hand. Each test starts from the MainActivity that
 * MainActivityCase sets up, and the chooser tests read the choice back from MeterBoxPorConfig.
 */
package com.norribex.supermeterbox;

import static com.norribex.supermeterbox.MainActivityTest.clickText;
import static com.norribex.supermeterbox.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norribex.adapter.DeviceTypeAdapter;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.tools.MeterBoxPorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A device family's page from a Home tile, its manual, and which families Home shows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFamilyTest extends MainActivityCase {
    /**
     * Taps the Home tile whose text is the given string resource, then builds MeterTypeActivity
     * from the intent MainActivity recorded; fails if no tile shows that text or the tap started
     * something else.
     */
    private MeterTypeActivity openFamily(int title) {
        assertTrue(clickText(main.getWindow().getDecorView(), main.getString(title)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MeterTypeActivity.class.getName(), intent.getComponent().getClassName());
        MeterTypeActivity page = Robolectric.buildActivity(MeterTypeActivity.class, intent).setup().get();
        idle();
        return page;
    }

    /**
     * Taps the page's guide button and builds PdfViewActivity from the recorded intent, so the
     * manual's title can be read.
     */
    private PdfViewActivity openManual(MeterTypeActivity page) {
        page.findViewById(R.id.guide_btn).performClick();
        Intent guide = shadowOf(page).getNextStartedActivity();
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, guide).setup().get();
        idle();
        return pdf;
    }

    @Test
    public void familyPageShowsPicturesProductPageManualHistoryAndConnect() {
        MeterTypeActivity page = openFamily(R.string.laserdistancemeters2);
        assertEquals(page.getString(R.string.laserdistancemeters2), ((TextView) page.findViewById(R.id.top_title)).getText().toString());

        Gallery gallery = page.findViewById(R.id.focusGallery);
        // One radio button per gallery picture, so this family has a single picture.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.galleryRaidoGroup)).getChildCount());
        // Clicking picture 0 reveals the web view with the family's product page from the assets.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file:///android_asset/laser_distance_meters.html", shadowOf(web).getLastLoadedUrl());

        PdfViewActivity pdf = openManual(page);
        // The title joins the manual's name with a page counter, here page 1 of 1.
        assertEquals(page.getString(R.string.help_ildm_pdf) + " 1 / 1", ((TextView) pdf.findViewById(R.id.pdftitle)).getText().toString());

        page.findViewById(R.id.history_btn).performClick();
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals("DeviceHistory", history.getType());
        // HistoryActivity reads this number; FilesTest opens it with 8 to list one family's files.
        assertEquals(1, history.getIntExtra("historyType", 0));

        page.findViewById(R.id.connect_btn).performClick();
        Intent connect = shadowOf(page).getNextStartedActivity();
        assertEquals(MeterILDMActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("newIldm", connect.getType());
    }

    @Test
    public void familyWithoutItsOwnManualOpensTheGeneralOne() {
        // the battery testers' tile is on the grid's third page
        ((ViewPager) ((ViewGroup) main.findViewById(R.id.gridviewpager)).getChildAt(0)).setCurrentItem(2);
        idle();
        // The battery testers' page falls back to the general meter manual, as its title shows.
        PdfViewActivity pdf = openManual(openFamily(R.string.bt_130_sr));
        assertEquals(pdf.getString(R.string.help_meter_pdf) + " 1 / 1", ((TextView) pdf.findViewById(R.id.pdftitle)).getText().toString());
    }

    @Test
    public void chosenDeviceTypesAreWhatHomeShows() {
        ActivityController<CheckDeviceTypeActivity> chooser = Robolectric.buildActivity(CheckDeviceTypeActivity.class).setup();
        idle();
        RecyclerView rows = chooser.get().findViewById(R.id.recycleview_files);
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_state).performClick();
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.select_state).performClick();
        // Leaving the chooser saves the picks; the assertions read them afterwards.
        chooser.pause().stop().destroy();
        idle();

        // One flag per listed type, each followed by a comma: tapping rows 0 and 3 set positions 0
        // and 3 to 1.
        assertEquals("1,0,0,1,0,0,0,0,0,0,", MeterBoxPorConfig.getInstance().getDeviceType());
        // With a selection made, Home swaps its paged grid for the soreButton area, where the
        // chosen families' tiles appear.
        assertEquals(View.GONE, main.findViewById(R.id.gridviewpager).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.soreButton).getVisibility());
        assertTrue(clickText(main.findViewById(R.id.soreButton), main.getString(R.string.iemmeters)));
        // The tile opens its family page with metertype 4.
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("metertype", 0));
    }

    @Test
    public void deviceTypeListShowsTheHeaderItIsGivenAndSavesTheTypeCheckedBelowIt() {
        ActivityController<CheckDeviceTypeActivity> chooser = Robolectric.buildActivity(CheckDeviceTypeActivity.class).setup();
        RecyclerView rows = chooser.get().findViewById(R.id.recycleview_files);
        TextView header = new TextView(chooser.get());
        ((DeviceTypeAdapter) rows.getAdapter()).setHeaderView(header);
        rows.scrollToPosition(0);
        idle();

        assertSame(header, rows.findViewHolderForAdapterPosition(0).itemView);
        rows.scrollToPosition(10);
        idle();
        // Position 10 is then the last type row, so the saved string ends with its flag at index
        // 9.
        rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.select_state).performClick();
        chooser.pause().stop().destroy();
        // No idle runs after destroy here, so the save happens within the pause, stop and destroy
        // calls themselves.
        assertEquals("0,0,0,0,0,0,0,0,0,1,", MeterBoxPorConfig.getInstance().getDeviceType());
    }
}
