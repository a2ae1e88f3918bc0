/*
 * Shows the sound settings screen from the sound layout with a fixed "Sound" title and a visible
 * back image. It builds on SettingBase, and setTopTootl runs right after the layout is set, before
 * any view lookup.
 */
package com.norribex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.supermeterbox.R;

public class SoundActivity extends SettingBase implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private TextView titleView;
    private ImageView backButton;
    private ToggleButton toggleButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound);
        setTopTootl();
        titleView = (TextView)findViewById(R.id.top_title);
        backButton = (ImageView)findViewById(R.id.top_leftbtn);
        toggleButton = (ToggleButton)findViewById(R.id.togglebutton);

        titleView.setText("Sound");
        backButton.setBackground(getResources().getDrawable(R.drawable.button_back));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back image's id is handled, and pressing it finishes this activity; any other
        // id falls through the switch unchanged.
        switch (v.getId()){
            case R.id.top_leftbtn:
                finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


}
