package com.norribex.supermeterbox.home.view;

import android.view.View;

import java.util.List;

/**
 * Fills one page of a DynamicSoreView: the page view, its index, the buttons on it and the number
 * of buttons in all.
 */
public interface IDynamicSore {
    void setGridView(View view, int type, List data, int totalNum);
}
