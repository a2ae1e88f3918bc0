/*
 * The constructor builds one button per menu item, adds their widths into mMenuWidth, and lays the
 * content view over the menu, which is aligned to the end. All movement goes through setOffset,
 * which clamps the offset and shifts both views by translation, so no new layout pass is needed
 * while swiping. A button tap goes back to the list with this layout and the item index, and
 * getPosition tells it which row that was.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's row view on top of the menu buttons. The menu sits
 * just past the right edge; a swipe of d pixels moves both left by d, so the menu slides in.
 */
class SwipeMenuLayout extends FrameLayout {
    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    /**
     * Sum of the item widths in pixels, and the largest offset allowed.
     */
    private int mMenuWidth;
    /**
     * Current swipe offset, always kept between 0 and mMenuWidth.
     */
    private int mOffset;
    /**
     * Adapter position of the row now shown, rewritten on each getView because layouts are
     * recycled.
     */
    private int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        Context context = contentView.getContext();
        mMenu = menu;
        mContentView = contentView;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            View button = createItemView(context, items.get(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the layout itself, so the list can read this row's current position
                    // and menu at tap time.
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            // Each button takes its item's width in pixels and the full row height.
            mMenuView.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
            mMenuWidth += items.get(i).getWidth();
        }
        // The menu is added first so the content view, added after it, is drawn on top.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts closed: the content is in place and the menu is pushed its full width past the
        // right edge.
        setOffset(0);
    }

    private View createItemView(Context context, SwipeMenuItem item) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackground(item.getBackground());
        // Icon above title in a vertical column; either can be left out, and with neither the
        // button shows only its background.
        if (item.getIcon() != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIcon());
            layout.addView(icon);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            // A size of 0 or less keeps the TextView's default text size.
            if (item.getTitleSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            title.setTextColor(item.getTitleColor());
            layout.addView(title);
        }
        return layout;
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        // Reapplying the current offset keeps the new content view lined up with the menu.
        removeView(mContentView);
        mContentView = contentView;
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOffset(mOffset);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    int getOffset() {
        return mOffset;
    }

    /** Moves the row left by offset pixels, 0 (closed) to the menu width (open). */
    void setOffset(int offset) {
        // With two 90 px buttons the width is 180: setOffset(60) puts the content at -60 and the
        // menu at 120, setOffset(250) stores 180 and brings the menu fully in at 0, and
        // setOffset(-20) stores 0 and hides it again.
        mOffset = Math.max(0, Math.min(offset, mMenuWidth));
        mContentView.setTranslationX(-mOffset);
        mMenuView.setTranslationX(mMenuWidth - mOffset);
    }

    boolean isOpen() {
        // Any offset above 0 counts as open, even a row only partly swiped.
        return mOffset > 0;
    }
}
