package com.norribex.supermeterbox.home.view;

/**
 * One device-type button on the home pages: its icon, its name and, as id, the meter type that
 * the device-family page is opened with.
 */
public class ButtonModel {
    private int drawableIcon;
    private String name;
    private int id;

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public void setDrawableIcon(int drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
