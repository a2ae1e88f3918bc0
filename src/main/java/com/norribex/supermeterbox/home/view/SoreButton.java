/*
 * Shows home-button pages in a ViewPager built in code. setView stores the page layouts and
 * setViewControl stores the filler; both must come before init(). init() inflates every page,
 * passes each one with its index to the ViewControl, then installs a PageAdapter over the finished
 * list. Calling init() again rebuilds all pages, and DynamicSoreView reuses PageAdapter for its
 * own pages.
 */
package com.norribex.supermeterbox.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of home buttons, swiped sideways: one page per layout given to setView. init() inflates
 * every page and hands it with its index to the ViewControl, which fills it.
 */
public class SoreButton extends FrameLayout {
    private ViewControl viewControl;
    private List<Integer> layouts = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final ViewPager viewPager;

    public SoreButton(Context context) {
        this(context, null);
    }

    public SoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewControl(ViewControl viewControl) {
        this.viewControl = viewControl;
    }

    public SoreButton setView(List<Integer> layouts) {
        this.layouts = layouts;
        return this;
    }

    public void init() {
        // Clearing first keeps a second init() from appending a new set of pages to the old ones.
        pages.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < layouts.size(); i++) {
            // The page is inflated against the pager for its layout params but not attached; the
            // adapter attaches it when it is shown.
            View page = inflater.inflate(layouts.get(i), viewPager, false);
            pages.add(page);
            // Without a ViewControl the pages still show, but only as inflated.
            if (viewControl != null) {
                viewControl.setView(page, i);
            }
        }
        // A fresh adapter makes the pager show the rebuilt list; with no layouts it shows zero
        // pages.
        viewPager.setAdapter(new PageAdapter(pages));
    }

    /**
     * Shows a ready list of page views, one per position.
     */
    static class PageAdapter extends PagerAdapter {
        private final List<View> pages;

        PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // A page that is still attached is not added again, since adding a view that already
            // has a parent throws.
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the page; it stays in the list, and instantiateItem re-adds it
            // when it comes back into range.
            container.removeView((View) object);
        }
    }
}
