/*
 * Shows an about screen: onCreate styles the status bar through setTopTootl, sets the title and a
 * back button that finishes the activity, then loadInfo fills one text view with the app name and
 * version.
 */
package com.norribex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.meter.tools.AppConfig;
import com.norribex.supermeterbox.R;

public class AboutActivity extends SettingBase implements View.OnClickListener{

	private TextView titleView;
	private ImageView backButton;
	private TextView about_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTopTootl();
		titleView = (TextView) findViewById(R.id.top_title);
		backButton = (ImageView) findViewById(R.id.top_leftbtn);
		titleView.setText(R.string.About);
		backButton.setBackground(getResources().getDrawable(R.drawable.button_back));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		about_info = (TextView)findViewById(R.id.about_info);
		
		loadInfo();
		
	}
	
	/**
	 * Writes two lines, the name from resources and then "V " followed by the version string
	 * AppConfig returns.
	 */
	private void loadInfo(){
		String version = AppConfig.getAppVersion(this);
		String appName = getString(R.string.about_name);
		about_info.setText(appName+"\nV "+version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			finish();
			break;

		default:
			break;
		}
	}
	
}
