/*
 * Builds a modal dialog with six text fields for site and circuit details, set up through chained
 * calls. builder() must be called first: it inflates the layout, hides the title, custom view
 * group, buttons and divider, and sizes the card from the display width. The setters only store
 * text, listeners and flags. show() runs setLayout, which turns those flags into visibility and
 * button backgrounds, so every setter has to be called before show(). The get... methods forward
 * each field's edits to a caller's watcher.
 */
package com.norribex.imit;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

public class ImitInfoDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private EditText test_site,sub_site,circuit_no,board_no,site_no,data_no;
    private LinearLayout test_site_view;

    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private LinearLayout dialog_Group;
    private ImageView dialog_marBottom;
    private Display display;

    /**
     * Flags set by the setters and read by setLayout when show() runs.
     */
    private boolean showTitle = false;
    private boolean showLayout = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showDialog = false;
    private boolean showTestSite = false;

    /**
     * The default display is read once here; builder() later uses its width to size the dialog.
     */
    public ImitInfoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ImitInfoDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.imitinfo_view_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg =  view.findViewById(R.id.lLayout_bg);
        txt_title =  view.findViewById(R.id.txt_title);
        // The title and the optional parts below start hidden; setLayout decides at show time
        // which of them appear.
        txt_title.setVisibility(View.GONE);

        test_site_view = view.findViewById(R.id.test_site_view);
        test_site =  view.findViewById(R.id.test_site);
        sub_site =  view.findViewById(R.id.sub_site);
        circuit_no =  view.findViewById(R.id.circuit_no);
        board_no =  view.findViewById(R.id.board_no);
        site_no =  view.findViewById(R.id.site_no);
        data_no =  view.findViewById(R.id.data_no);



        dialog_Group = view.findViewById(R.id.dialog_Group);
        dialog_Group.setVisibility(View.GONE);
        dialog_marBottom = view.findViewById(R.id.dialog_marBottom);
        btn_neg =  view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos =  view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line =  view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The inflated view becomes the dialog content. The card width is then set to 85% of the
        // display width, truncated, so a 1080-pixel display gives 918 pixels; the height wraps its
        // content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Only afterTextChanged is forwarded, with the field's Editable. Each call adds a new
     * listener, so calling it twice makes every edit reach both watchers. The five methods below
     * do the same for their own fields.
     */
    public ImitInfoDialog getSubTestName(TextWatcher watch) {
        sub_site.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                watch.afterTextChanged(s);
            }
        });
        return this;
    }
    /**
     * Same forwarding as above, for the test site field.
     */
    public ImitInfoDialog getTestSiteName(TextWatcher watch) {
        test_site.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                watch.afterTextChanged(s);
            }
        });
        return this;
    }
    public ImitInfoDialog getCircuitNo(TextWatcher watch) {
        circuit_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                watch.afterTextChanged(s);
            }
        });
        return this;
    }
    public ImitInfoDialog getBoardNo(TextWatcher watch) {
        board_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                watch.afterTextChanged(s);
            }
        });
        return this;
    }
    public ImitInfoDialog getSiteNo(TextWatcher watch) {
        site_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                watch.afterTextChanged(s);
            }
        });
        return this;
    }
    public ImitInfoDialog getDataNo(TextWatcher watch) {
        data_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                watch.afterTextChanged(s);
            }
        });
        return this;
    }

    /**
     * An empty string shows "Title". Any call marks the title as set, so setLayout keeps this text
     * instead of its default.
     */
    public ImitInfoDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("Title");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ImitInfoDialog setBackground(Drawable drawable) {
        // Uses setBackground from API 16 and the older setBackgroundDrawable below that.
        if (Build.VERSION.SDK_INT >= 16) {
            lLayout_bg.setBackground(drawable);
        } else {
            lLayout_bg.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public ImitInfoDialog setBackgroundAlpha (float alpha) {
        lLayout_bg.setAlpha(alpha);
        return this;
    }

    /**
     * A null view clears showLayout. A non-null view is added to the group at full size, and
     * repeated calls add more views. When the dialog is shown, the group appears and the bottom
     * margin view is hidden.
     */
    public ImitInfoDialog setView(View view) {
        showLayout = true;
        if (view == null) {
            showLayout = false;
        } else {
            dialog_Group.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return this;
    }

    public ImitInfoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }



    /**
     * Empty text falls back to "OK". On click the caller's listener runs first, and the dialog is
     * dismissed after it returns.
     */
    public ImitInfoDialog setPositiveButton(String text,
                                        final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("OK");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
    /**
     * -1 means no resource and shows a fixed label; any other value is used as a string resource
     * id.
     */
    public ImitInfoDialog setPositiveButton(int  text,
                                            final View.OnClickListener listener) {
        showPosBtn = true;
        if (text != -1) {
            btn_pos.setText(text);
        } else {
            btn_pos.setText("确定");
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The size is in density-independent pixels and applies to both buttons.
     */
    public ImitInfoDialog setButtonSize(int size ) {
        float btn_size = size;
        btn_pos.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btn_size);
        btn_neg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btn_size);
        return this;
    }

    /**
     * Empty text falls back to a fixed label. On click the listener runs and then the dialog is
     * dismissed, as with the positive button.
     */
    public ImitInfoDialog setNegativeButton(String text,
                                        final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * -1 selects the "Cancel" label; any other value is a string resource id.
     */
    public ImitInfoDialog setNegativeButton(int text,
                                        final View.OnClickListener listener) {
        showNegBtn = true;
        if (text != -1) {
            btn_neg.setText(text);
        } else {
            btn_neg.setText("Cancel");
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
    public ImitInfoDialog setButtonColor(int color){
        btn_neg.setTextColor(color);
        btn_pos.setTextColor(color);
        return this;
    }
    /**
     * Maps the flags to the final layout. The title is always made visible, and it shows "Toast"
     * if setTitle was never called. With neither button set, a lone "OK" appears that only
     * dismisses. With both set, the buttons get the left and right selectors and the divider
     * appears. With one set, that button gets the single selector.
     */
    private void setLayout() {
        if (!showTitle) {
            txt_title.setText("Toast");
            txt_title.setVisibility(View.VISIBLE);
        } else {
            txt_title.setVisibility(View.VISIBLE);
        }
        test_site_view.setVisibility(showTestSite?View.VISIBLE:View.GONE);
        if (showLayout) {
            dialog_Group.setVisibility(View.VISIBLE);
            dialog_marBottom.setVisibility(View.GONE);
        }

        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("OK");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * showDialog changes only through dismiss() and show(). Button clicks dismiss the Dialog
     * directly and leave the flag as it was, so isShowing also asks the Dialog itself.
     */
    public void dismiss() {
        dialog.dismiss();
        showDialog = false;
    }
    public void show() {
        // setLayout runs on every show, so setter calls made between shows take effect the next
        // time the dialog opens.
        setLayout();
        dialog.show();
        showDialog = true;
    }

    public boolean isShowing() {
        return showDialog && dialog.isShowing();
    }
}
