package com.norribex.ildm.ui.menulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A swipe opens the menu of the swiped row, and a tap on its button reports that row and button. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void tapOnMenuReportsTheSwipedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"file 1", "file 2", "file 3"}));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (int i = 0; i < 2; i++) {
                    SwipeMenuItem item = new SwipeMenuItem(activity);
                    item.setBackground(new ColorDrawable(0xFFF93F25));
                    item.setWidth(100);
                    menu.addMenuItem(item);
                }
            }
        });
        final List<String> reported = new ArrayList<String>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                reported.add("click " + position + "," + index);
                return false;
            }
        });
        list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                reported.add("start " + position);
            }

            @Override
            public void onSwipeEnd(int position) {
                reported.add("end " + position);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup row = (ViewGroup) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        swipe(list, 400, 150, y);
        shadowOf(Looper.getMainLooper()).idle();

        // the row's content moved left by the menu's width (two buttons of 100 px)
        assertEquals(-200f, row.getChildAt(1).getTranslationX(), 0f);
        ViewGroup menu = (ViewGroup) row.getChildAt(0);
        menu.getChildAt(1).performClick();

        assertEquals("[start 1, end 1, click 1,1]", reported.toString());
        assertEquals(0f, row.getChildAt(1).getTranslationX(), 0f);
    }

    private static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
