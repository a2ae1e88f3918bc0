/*
 * Shows the user feedback screen from the userfeedback layout with a localized title and a visible
 * back image. It builds on SettingBase, calling setTopTootl after setting the layout.
 */
package com.norribex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

public class UserFeedbackActivity extends SettingBase implements View.OnClickListener {

	private TextView titleView;

	private ImageView backButton;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedback);
		setTopTootl();
		titleView = (TextView)findViewById(R.id.top_title);
		backButton = (ImageView)findViewById(R.id.top_leftbtn);

		titleView.setText(R.string.userfeedback);
		backButton.setBackground(getResources().getDrawable(R.drawable.button_back));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled, and pressing it finishes this activity.
		switch (v.getId()) {
		case R.id.top_leftbtn:
			finish();

			break;


		}
	}


}
