/*
 * The private constructor forces use of the two factories: an icon button takes its colour from
 * the blue colour resource through a Context, and a text button uses a literal colour. Whether a
 * button is drawn as an icon or as text depends only on whether text is null.
 */
package com.norribex.environment;

import android.content.Context;

import com.norribex.supermeterbox.R;

/**
 * One button of a {@link SectorMenuButton}: an icon or a short text on a coloured round.
 */
public class ButtonData {

    private int iconResId;
    private String text;
    /** Padding around the icon, in dp. */
    private float iconPaddingDp;
    private int backgroundColor;

    private ButtonData() {
    }

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.iconResId = iconResId;
        data.iconPaddingDp = iconPaddingDp;
        // Needs a Context to resolve the colour resource; setBackgroundColorId can replace the
        // colour later.
        data.setBackgroundColorId(context, R.color.blue);
        return data;
    }

    public static ButtonData buildTextButton(String text) {
        ButtonData data = new ButtonData();
        data.text = text;
        // A literal ARGB int rather than a resource, so this factory needs no Context.
        data.backgroundColor = 0xFF1E63C8;
        return data;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        this.backgroundColor = context.getResources().getColor(colorResId);
    }

    /**
     * A text button built with null text counts as an icon button and shows iconResId 0, the
     * field's default.
     */
    public boolean isIconButton() {
        return text == null;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
