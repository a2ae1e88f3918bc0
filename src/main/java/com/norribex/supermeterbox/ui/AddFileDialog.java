/*
 * Shows a two-choice dialog from addfile_dialog and passes each button's click on to a listener
 * the caller sets. The listeners are read at click time, so they may be set before or after the
 * dialog is shown. A choice with no listener does nothing, and this class does not dismiss the
 * dialog on either click.
 */
package com.norribex.supermeterbox.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norribex.supermeterbox.R;

/**
 * Asks how files come into a project: a new measurement, or files that already exist.
 */
public class AddFileDialog extends Dialog {
    private View.OnClickListener onNewMeasureListener;
    private View.OnClickListener onChooseListener;

    public AddFileDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfile_dialog);
        // A tap outside cancels the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
        // The buttons are looked up only after setContentView, since they exist only once the
        // layout is set.
        findViewById(R.id.new_measurement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNewMeasureListener != null) {
                    onNewMeasureListener.onClick(v);
                }
            }
        });
        findViewById(R.id.choose_existed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseListener != null) {
                    onChooseListener.onClick(v);
                }
            }
        });
    }

    public void setOnNewMeasureListener(View.OnClickListener listener) {
        onNewMeasureListener = listener;
    }

    public void setOnChooseListener(View.OnClickListener listener) {
        onChooseListener = listener;
    }
}
