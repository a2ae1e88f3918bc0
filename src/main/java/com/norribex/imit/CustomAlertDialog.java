/*
 * Inflates the dialog's view in builder() and keeps references to its background, message, two
 * buttons and divider; the chained setters only change those views and two flags that record which
 * buttons were asked for. show() runs setLayout first, so visibility is settled from the flags at
 * display time rather than when each setter ran. The dialog width is fixed from the display taken
 * in the constructor.
 */
package com.norribex.imit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

/**
 * Chained message dialog with up to two buttons, built like ImitInfoDialog. builder() must be
 * called first. A button runs its listener and then closes the dialog; with no button set, a lone
 * "OK" only closes it.
 */
public class CustomAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Default display, read once in the constructor and used only for the width in builder().
     */
    private Display display;

    /**
     * Set by the button setters and read in setLayout; once true they stay true.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_customalertdialog, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        // Both buttons and the divider start hidden; setLayout decides which come back.
        btn_neg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Card width is 85% of the screen: on a display 1080 pixels wide, (int)(1080 * 0.85) gives
        // 918, with the height following the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomAlertDialog setBackground(Drawable drawable) {
        lLayout_bg.setBackground(drawable);
        return this;
    }

    /**
     * msg is a string resource id, not text.
     */
    public CustomAlertDialog setMsg(int msg) {
        txt_msg.setText(msg);
        return this;
    }

    public CustomAlertDialog setButtonColor(int color) {
        btn_neg.setTextColor(color);
        btn_pos.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        btn_pos.setOnClickListener(dismissAfter(listener));
        return this;
    }

    public CustomAlertDialog setPositiveButton(int text, final View.OnClickListener listener) {
        return setPositiveButton(context.getString(text), listener);
    }

    public CustomAlertDialog setNegativeButton(int text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(dismissAfter(listener));
        return this;
    }

    /**
     * listener must not be null, since it is called directly; it runs before the dismiss.
     */
    private View.OnClickListener dismissAfter(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        };
    }

    private void setLayout() {
        // With neither button set, the positive button becomes a plain OK that only closes the
        // dialog.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("OK");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Positive only shows it alone; negative only shows the negative alone; both show both
        // plus the divider; neither shows the OK button alone.
        btn_pos.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Layout is applied on every show, so a button set after an earlier show appears on the next
     * one.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
