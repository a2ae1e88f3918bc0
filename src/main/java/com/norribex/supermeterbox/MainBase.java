/*
 * Base activity for the app's main screens that ties the inherited meterBleClass to the activity
 * lifecycle and styles the status bar and a four-tab bottom bar. onCreate initializes the BLE
 * helper and registers this activity as its meter callback, and onDestroy shuts the helper down
 * before the superclass teardown. settingSelectBottombg dereferences the four RadioButton fields
 * without null checks, so subclasses must bind them before calling it. The BLE, device-search and
 * pointer-capture callbacks do nothing here, so subclasses override the ones they need.
 */
package com.norribex.supermeterbox;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

@SuppressWarnings("ALL")
public class MainBase extends BaseBleActivity implements MeterBleClass.OnMeterBleCallBack, MeterBleClass.OnSearchDeviceCallBack {

	/**
	 * Bottom-bar tabs, null until a subclass assigns them; their order home, project, files,
	 * settings matches the selection codes 1 to 4 used by settingSelectBottombg.
	 */
	protected RadioButton homeButton = null;
	protected RadioButton projectButton = null ;
	protected RadioButton filesButton=null;
	protected RadioButton settingButton=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initmeterBle uses meterBleClass without a null check, so the inherited helper must exist
		// once super.onCreate has returned.
		initmeterBle();
	}
	
	protected void initmeterBle() {
		// The helper is given this activity as context, and only the meter callback is registered
		// here.
		meterBleClass.initBle(this);
		meterBleClass.setOnMeterBleCallBack(this);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited LayoutParams copy takes effect only once it is written back to the window.
        win.setAttributes(winParams);
    }
	
	/**
	 * Makes the status bar translucent on KitKat and later, then has SystemBarTintManager paint
	 * the project_top color behind it; on older versions only the tint manager is set up.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTopTootl() {
		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.project_top);//通知栏所需颜色
	}
	
	
	/**
	 * Highlights one tab, with what 1 = home, 2 = project, 3 = files and 4 = settings. If the
	 * inherited majorMeasure flag is true, the selected tab gets the select text color and
	 * selected icon; otherwise it gets the select background. Any other value leaves the icon
	 * style unchanged, while the background style clears every highlight.
	 */
	protected void settingSelectBottombg(int what){
		if (majorMeasure==true) {
			// All eight icons are loaded on every call, although each case uses only four of them.
			Drawable home_icon=getResources().getDrawable(R.drawable.home_icon);
			Drawable project_icon=getResources().getDrawable(R.drawable.project_icon);
			Drawable file_icon=getResources().getDrawable(R.drawable.file_icon);
			Drawable setting_icon=getResources().getDrawable(R.drawable.setting_icon);
			Drawable home_icon_selected=getResources().getDrawable(R.drawable.home_icon_selected);
			Drawable project_icon_selected=getResources().getDrawable(R.drawable.project_icon_selected);
			Drawable file_icon_selected=getResources().getDrawable(R.drawable.file_icon_selected);
			Drawable setting_icon_selected=getResources().getDrawable(R.drawable.setting_icon_selected);
			switch (what) {
			case 1:				
				homeButton.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
				projectButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				filesButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				settingButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				// Only the top slot is given, so the icon sits above the label and the left, right
				// and bottom slots are cleared.
				homeButton.setCompoundDrawablesWithIntrinsicBounds(null, home_icon_selected, null, null);
				projectButton.setCompoundDrawablesWithIntrinsicBounds(null, project_icon, null, null);
				filesButton.setCompoundDrawablesWithIntrinsicBounds(null, file_icon, null, null);
				settingButton.setCompoundDrawablesWithIntrinsicBounds(null, setting_icon, null, null);
				break;
				
			case 2:
				homeButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				projectButton.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
				filesButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				settingButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				homeButton.setCompoundDrawablesWithIntrinsicBounds(null, home_icon, null, null);
				projectButton.setCompoundDrawablesWithIntrinsicBounds(null, project_icon_selected, null, null);
				filesButton.setCompoundDrawablesWithIntrinsicBounds(null, file_icon, null, null);
				settingButton.setCompoundDrawablesWithIntrinsicBounds(null, setting_icon, null, null);
				break;
			case 3:
				homeButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				projectButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				filesButton.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
				settingButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				homeButton.setCompoundDrawablesWithIntrinsicBounds(null, home_icon, null, null);
				projectButton.setCompoundDrawablesWithIntrinsicBounds(null, project_icon, null, null);
				filesButton.setCompoundDrawablesWithIntrinsicBounds(null, file_icon_selected, null, null);
				settingButton.setCompoundDrawablesWithIntrinsicBounds(null, setting_icon, null, null);
				break;
			case 4:
				homeButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				projectButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				filesButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
				settingButton.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
				homeButton.setCompoundDrawablesWithIntrinsicBounds(null, home_icon, null, null);
				projectButton.setCompoundDrawablesWithIntrinsicBounds(null, project_icon, null, null);
				filesButton.setCompoundDrawablesWithIntrinsicBounds(null, file_icon, null, null);
				settingButton.setCompoundDrawablesWithIntrinsicBounds(null, setting_icon_selected, null, null);
				break;
			}
		}else {
			// Every tab is reset first so the previously selected one loses its highlight; the
			// switch then marks only one. The settings tab uses its own wu default and select
			// pair.
			homeButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_default));
			projectButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_default));
			filesButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_default));
			settingButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_wu_default));
			switch (what) {
			case 1:
				homeButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_select));
				break;
			case 2:
				projectButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_select));
				break;
			case 3:
				filesButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_select));
				break;
			case 4:
				settingButton.setBackground(getResources().getDrawable(R.drawable.main_bottom_wu_select));
				break;
			}			
		}
	}

	@Override
	protected void onDestroy() {
		// The BLE helper is shut down before super.onDestroy, while the activity is still alive.
		shutdown();
		super.onDestroy();
	}
	
	private void shutdown() {
		// Guards against a helper that was never created.
		if (meterBleClass != null) {
			meterBleClass.shutdown();
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Empty BLE state, device and data callbacks; subclasses override them to react to meter
	 * events.
	 */
	@Override
	public void onEvent(BleDevice arg0, BleDeviceState arg1) {

	}

	@Override
	public void onEvent(BlueToothState arg0) {

	}

	@Override
	public void onEvent(BleDevice arg0, byte[] arg1) {

	}

	@Override
	public void BleDeviceSelect(BleDevice bleDevice) {

	}

	@Override
	public void DialogClose() {

	}

}
