package com.norribex.supermeterbox.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home buttons laid out four to a page (two columns, two rows), swiped sideways. init() splits
 * the buttons into pages, inflates the page layout for each and hands it to the IDynamicSore with
 * the page index, that page's buttons and the number of buttons in all.
 */
public class DynamicSoreView extends FrameLayout {
    private static final int PAGE_SIZE = 4;
    private static final int COLUMNS = 2;
    private IDynamicSore iDynamicSore;
    private int gridLayout;
    private final ViewPager viewPager;

    public DynamicSoreView(Context context) {
        this(context, null);
    }

    public DynamicSoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setiDynamicSore(IDynamicSore iDynamicSore) {
        this.iDynamicSore = iDynamicSore;
    }

    public DynamicSoreView setGridView(int layoutId) {
        this.gridLayout = layoutId;
        return this;
    }

    public void setNumColumns(GridView gridView) {
        gridView.setNumColumns(COLUMNS);
    }

    public void init(List list) {
        List<View> pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int total = list.size();
        for (int start = 0, page = 0; start < total; start += PAGE_SIZE, page++) {
            View view = inflater.inflate(gridLayout, viewPager, false);
            pages.add(view);
            if (iDynamicSore != null) {
                iDynamicSore.setGridView(view, page, new ArrayList(list.subList(start, Math.min(total, start + PAGE_SIZE))), total);
            }
        }
        viewPager.setAdapter(new SoreButton.PageAdapter(pages));
    }
}
