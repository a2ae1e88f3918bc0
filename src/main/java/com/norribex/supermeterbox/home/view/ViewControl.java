package com.norribex.supermeterbox.home.view;

import android.view.View;

/**
 * Fills one page of a SoreButton once it is inflated.
 */
public interface ViewControl {
    void setView(View view, int type);
}
