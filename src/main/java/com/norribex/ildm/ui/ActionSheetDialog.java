/*
 * builder() creates the views and the Dialog, so setTitle, setCancelable,
 * setCanceledOnTouchOutside, setOnDismissListener, show, showComment, dismiss and isShowing all
 * fail with a NullPointerException until it has run; addSheetItem alone works before it. Choices
 * are kept in sheetItemList and only turned into rows when the sheet is shown, so an item added
 * after a show appears only after the next show() or showComment(1). The window is pinned to the
 * bottom left edge and stretched to the full screen width.
 */
package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that rises from the bottom of the screen, with an optional title and a Cancel
 * row. builder() must run first. A tap on a choice closes the sheet and calls its listener with the
 * choice's index. show() lays out the choices added so far; showComment(1) does the same for a
 * sheet shown for the first time, showComment(0) shows a sheet already laid out again.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    /**
     * Holds the choice rows; setSheetItems clears and refills it from sheetItemList.
     */
    private LinearLayout lLayout_content;
    /**
     * Null until the first addSheetItem; setSheetItems treats null as no choices.
     */
    private List<SheetItem> sheetItemList;

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * color is a colour resource id, resolved only when the row is built.
     */
    private static class SheetItem {
        String name;
        int color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, int color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Outer column with 8 dp padding: the titled list on top and the Cancel row below it, set
        // apart by the same 8 dp gap.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        view.setPadding(pad, pad, pad, pad);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // Title and choice list share one background, so they read as a single block apart from
        // Cancel.
        sheet.setBackgroundResource(R.drawable.toast_actionsheet_single_normal);
        txt_title = newRow();
        txt_title.setTextColor(context.getResources().getColor(R.color.gray));
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Hidden until setTitle runs, so a sheet without a title shows no empty row.
        txt_title.setVisibility(View.GONE);
        sheet.addView(txt_title);
        // The choices sit in a ScrollView so a list taller than the space left can scroll.
        ScrollView scrollView = new ScrollView(context);
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lLayout_content);
        sheet.addView(scrollView);
        view.addView(sheet);

        TextView txt_cancel = newRow();
        txt_cancel.setText(R.string.cancel);
        txt_cancel.setTextColor(context.getResources().getColor(R.color.blue));
        txt_cancel.setBackgroundResource(R.drawable.toast_actionsheet_single_normal);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = pad;
        view.addView(txt_cancel, cancelParams);
        // Cancel only closes the sheet: no item listener runs, though a listener set through
        // setOnDismissListener still hears the dismiss.
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.Dialog_style);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y at 0 and full width puts the sheet flush on the bottom
        // edge across the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return this;
    }

    private TextView newRow() {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Every row, title and Cancel included, is at least 48 dp high.
        row.setMinHeight(dp(48));
        return row;
    }

    private int dp(int dp) {
        // The cast truncates: at density 1.3, 8 dp is 10.4 and becomes 10 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public ActionSheetDialog setTitle(String title) {
        // Also makes the title row visible; there is no call that hides it again.
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setTitle(int title) {
        return setTitle(context.getString(title));
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param color a colour resource for the text
     */
    public ActionSheetDialog addSheetItem(String strItem, int color, OnSheetItemClickListener listener) {
        // Created on the first item, so a sheet that never gets one keeps a null list.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        // Duplicates are kept; each becomes its own row with its own index.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    private void setSheetItems() {
        // Clearing first stops a repeated show() from adding the rows a second time.
        lLayout_content.removeAllViews();
        if (sheetItemList == null) {
            return;
        }
        for (int i = 0; i < sheetItemList.size(); i++) {
            // The index passed to the listener is the order of addSheetItem calls, 0 for the
            // first.
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i);
            TextView textView = newRow();
            textView.setText(sheetItem.name);
            // sheetItem.color must be a colour resource id, as getColor looks it up in the
            // resources.
            textView.setTextColor(context.getResources().getColor(sheetItem.color));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the choice's listener runs; a choice with a null
                    // listener only closes it.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        // Rebuilds the rows every time, so the latest addSheetItem calls are shown.
        setSheetItems();
        dialog.show();
    }

    /**
     * @param firstTime 1 lays out the choices before showing, 0 shows the sheet as laid out before
     */
    public void showComment(int firstTime) {
        // Any value other than 1 skips the rebuild; showComment(0) on a sheet never laid out shows
        // no choices, only the title and Cancel.
        if (firstTime == 1) {
            setSheetItems();
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
