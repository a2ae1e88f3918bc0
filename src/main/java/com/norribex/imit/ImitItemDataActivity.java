/*
 * Shows one stored record handed over in the launching Intent, with the screen title taken from
 * the "name" extra, and fills six text rows from the record's fields. Only the options row can be
 * edited. Tapping it opens an input dialog, and on confirm the text is shown, written into the
 * bean and saved with update(id). An AddFileEvent "updateImitOption" is then posted on EventBus so
 * that other screens can refresh.
 */
package com.norribex.imit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.ImitDataBean;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;

import de.greenrobot.event.EventBus;

public class ImitItemDataActivity extends BaseActivity {
    private ImageView topleft;
    private TextView tv1;
    private TextView title;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private Intent intent;
    private ImitDataBean data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imititemdetail_layout);
        intent = getIntent();
        // API 33 added the typed getSerializableExtra overload. Older releases use the untyped
        // form plus a cast.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            data = intent.getSerializableExtra("MeaObj", ImitDataBean.class);
        }else {
            data = (ImitDataBean) intent.getSerializableExtra("MeaObj");
        }
        // The caller must put a MeaObj extra in the Intent, because the setText calls below
        // dereference data without a null check.
        String name=intent.getStringExtra("name");
        title=(TextView) findViewById(R.id.imitdetail_title);
        title.setText(name);
        topleft=(ImageView) findViewById(R.id.imitdetail_topleft);
        topleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The top-left icon acts the same as the system back key.
                onBackPressed();
            }
        });

        tv1=(TextView) findViewById(R.id.show_name);
        tv2=(TextView) findViewById(R.id.show_function);
        tv3=(TextView) findViewById(R.id.show_parameters);
        tv4=(TextView) findViewById(R.id.show_result);
        tv5=(TextView) findViewById(R.id.show_datetime);
        tv6=(TextView) findViewById(R.id.show_option);

        tv1.setText(data.getData_Name());
        tv2.setText(data.getFunction());
        tv3.setText(data.getParameters());
        tv4.setText(data.getResult());
        tv5.setText(data.getDateTime());
        tv6.setText(data.getOptions());

        // Only this row is editable, and tapping it opens the editor dialog.
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
    }
    private void showInputDialog(){
        // The two empty strings leave the dialog message and the prefilled input text blank.
        InputDialog dialog = new InputDialog(getString(R.string.imit_option_titile), "",getString(R.string.Camera_ok), getString(R.string.cancel), "")
                .setInputHintText("input")
                .setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                    @Override
                    public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
                        // Any input is accepted as typed, including an empty string.
                        tv6.setText(inputStr);
                        data.setOptions(inputStr);
                        //更新数据库
                        data.update(data.getId());
                        // Posting runs after the save, so subscribers that reload see the new
                        // option.
                        EventBus.getDefault().post(new AddFileEvent("updateImitOption"));
                        // Returning false lets DialogX dismiss the dialog after the button is
                        // handled.
                        return false;
                    }
                });
        dialog.show();
    }

}
