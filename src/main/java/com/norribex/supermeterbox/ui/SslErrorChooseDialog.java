/*
 * An AlertDialog with a fixed message and two buttons whose clicks go to one OnSslChooseListener:
 * positive to sure(), negative to cancle(). The listener is read when a button is pressed. With
 * none set, either button only closes the dialog.
 */
package com.norribex.supermeterbox.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norribex.supermeterbox.R;

/**
 * Asks whether a page with a certificate error should still be shown: "sure" goes on, "cancle"
 * stops loading it.
 */
public class SslErrorChooseDialog extends AlertDialog {
    private OnSslChooseListener onSslChooseListener;

    /**
     * One of the two methods runs per button press. Closing the dialog with back calls neither, so
     * the caller must handle that path itself.
     */
    public interface OnSslChooseListener {
        void sure();

        void cancle();
    }

    public SslErrorChooseDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.ssl_error_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.certain), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onSslChooseListener != null) {
                    onSslChooseListener.sure();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onSslChooseListener != null) {
                    onSslChooseListener.cancle();
                }
            }
        });
    }

    public void setOnSslChooseListener(OnSslChooseListener listener) {
        onSslChooseListener = listener;
    }
}
