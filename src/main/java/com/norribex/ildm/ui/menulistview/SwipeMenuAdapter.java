/*
 * Every ListAdapter call except getView and getWrappedAdapter goes straight to the wrapped
 * adapter, so counts, ids, view types, enabled states and data observers are those of the inner
 * adapter. getView either reuses a recycled SwipeMenuLayout or builds a new one around a fresh
 * SwipeMenu filled by the list's creator.
 */
package com.norribex.ildm.ui.menulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that every row view comes inside a SwipeMenuLayout holding the menu
 * that the list's creator makes for it.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
    private ListAdapter mAdapter;
    private SwipeMenuListView mListView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled row keeps the menu built when it was first created; the creator is not called
        // again for the new position.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // Closes any menu left open, so a row scrolled into view does not show the previous
            // row's menu.
            layout.setOffset(0);
            // The inner adapter gets the inner content view as its convertView, so it can recycle
            // its own view as usual.
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            // If the inner adapter returned a different view, it replaces the old one inside the
            // same layout.
            if (content != layout.getContentView()) {
                layout.setContentView(content);
            }
        } else {
            View content = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            // With no creator the menu stays empty, its width is 0, and setOffset clamps every
            // swipe to 0, so the row cannot open.
            if (mListView.getMenuCreator() != null) {
                mListView.getMenuCreator().create(menu);
            }
            layout = new SwipeMenuLayout(content, menu, mListView);
        }
        // Set on every call because layouts are recycled; the list reads it back to report which
        // row's menu was tapped.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go to the inner adapter, so notifyDataSetChanged on the list's own adapter
        // refreshes the list.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    /**
     * View types pass through, so ListView only recycles a SwipeMenuLayout into a position of the
     * same inner type.
     */
    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
