/*
 * The whole layout is built in the constructor, so a new instance needs no further setup before
 * show() and dismiss(). It uses the same dialog theme as the action sheet.
 */
package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

/**
 * A small busy dialog (spinner and "Loading") shown while an export or a load runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_style);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.toast_alert_bg);
        // 24 dp turned into pixels, truncated by the cast.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setTextColor(context.getResources().getColor(R.color.black));
        layout.addView(text);
        setContentView(layout);
        // Neither the back key nor a touch outside closes it, so it stays up until code calls
        // dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
