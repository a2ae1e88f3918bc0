/*
 * Base fragment that keeps a list of page views and a ViewPager adapter serving those same views.
 * Subclasses must fill pageview before the adapter is used.
 */
package com.norribex.supermeterbox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class HomeBase extends Fragment {
	protected ArrayList<View> pageview;
	protected ViewPager viewPager;
	protected int pageindex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	public class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Throws if pageview is still null when the pager asks for the count.
			return pageview.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(pageview.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(pageview.get(position));
			// Returns the page view itself as the key, which lets isViewFromObject match pages by
			// identity.
			return pageview.get(position);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	public void destroy() {
	}
}
