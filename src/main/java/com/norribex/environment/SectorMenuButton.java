/*
 * Keeps one view per ButtonData in buttons, with the same index as the data, and tracks in
 * expanded whether the items are shown. setButtonDatas must run before any tap does anything; it
 * rebuilds every child and resets the menu to collapsed. expand places each item by translation
 * from the shared bottom-right spot, collapse hides them, and both tell the listener only when the
 * state actually changes.
 */
package com.norribex.environment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu button in the bottom right corner. A tap on it (index 0) opens its other buttons
 * on a quarter circle above and left of it, or closes them again; a tap on one of them reports its
 * index and closes the menu.
 */
public class SectorMenuButton extends FrameLayout {

    /**
     * Button diameter in dp, turned into pixels by dp() wherever a size or radius is needed.
     */
    private static final int BUTTON_SIZE_DP = 44;

    private final List<View> buttons = new ArrayList<View>();
    private ButtonEventListener listener;
    private boolean expanded;

    public SectorMenuButton(Context context) {
        super(context);
    }

    public SectorMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonDatas(List<ButtonData> datas) {
        removeAllViews();
        buttons.clear();
        // The old views are gone, so the flag is reset; left true, the next tap on the main button
        // would collapse instead of open.
        expanded = false;
        int size = dp(BUTTON_SIZE_DP);
        for (int i = 0; i < datas.size(); i++) {
            View button = buildButton(datas.get(i));
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonTap(index);
                }
            });
            // Only the main button is visible until expand runs.
            if (i > 0) {
                button.setVisibility(GONE);
            }
            buttons.add(button);
        }
        // the items lie under the main button, which is added last so it stays on top
        for (int i = buttons.size() - 1; i >= 0; i--) {
            // Every button gets the same size and bottom-right gravity, so all start stacked on
            // the main button and expand moves the items only by translation.
            addView(buttons.get(i), new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
        }
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    public void expand() {
        // Skips a second expand and a menu with no buttons set yet.
        if (expanded || buttons.size() == 0) {
            return;
        }
        expanded = true;
        // The main button is not an item, so three ButtonData give two items.
        int items = buttons.size() - 1;
        // Radius is the shorter side less one button, so the farthest item still fits: a 300 by
        // 200 px view at density 2 gives 200 - 88 = 112 px; before layout, or in a view no bigger
        // than a button, it falls back to two button sizes.
        float radius = Math.min(getWidth(), getHeight()) - dp(BUTTON_SIZE_DP);
        if (radius <= 0) {
            radius = dp(BUTTON_SIZE_DP) * 2;
        }
        // With three items, i = 1, 2, 3 get 0, 45 and 90 degrees; a lone item sits at 45 degrees,
        // which also avoids dividing by items - 1 = 0.
        for (int i = 1; i < buttons.size(); i++) {
            // from the left (0 degrees) up to straight above (90 degrees)
            double angle = items == 1 ? Math.PI / 4 : (Math.PI / 2) * (i - 1) / (items - 1);
            View button = buttons.get(i);
            // Both shifts are negative because screen x grows right and y grows down; at 45
            // degrees with radius 112 the item moves about 79 px left and 79 px up.
            button.setTranslationX((float) (-radius * Math.cos(angle)));
            button.setTranslationY((float) (-radius * Math.sin(angle)));
            button.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onExpand();
        }
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        // Items are only hidden; their translations stay and are recomputed on the next expand.
        expanded = false;
        for (int i = 1; i < buttons.size(); i++) {
            buttons.get(i).setVisibility(GONE);
        }
        if (listener != null) {
            listener.onCollapse();
        }
    }

    private void onButtonTap(int index) {
        // The main button only toggles the menu and never reaches onButtonClicked.
        if (index == 0) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
            return;
        }
        // The listener hears the tapped index first, then collapse() sends onCollapse, so both
        // arrive in that order.
        if (listener != null) {
            listener.onButtonClicked(index);
        }
        collapse();
    }

    private View buildButton(ButtonData data) {
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(data.getBackgroundColor());
        View button;
        // isIconButton decides between an ImageView with dp padding and a centred white TextView;
        // both share the round background.
        if (data.isIconButton()) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(data.getIconResId());
            int padding = dp(data.getIconPaddingDp());
            icon.setPadding(padding, padding, padding, padding);
            button = icon;
        } else {
            TextView text = new TextView(getContext());
            text.setText(data.getText());
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            button = text;
        }
        button.setBackground(round);
        button.setClickable(true);
        return button;
    }

    private int dp(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 44 dp at density 2.625 is 115.5,
        // stored as 116.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
