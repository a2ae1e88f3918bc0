package com.norribex.environment;

/**
 * Events of a {@link SectorMenuButton}. Index 0 is the main button, which only opens and closes
 * the menu; the others are the menu items in the order they were given.
 */
public interface ButtonEventListener {

    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
