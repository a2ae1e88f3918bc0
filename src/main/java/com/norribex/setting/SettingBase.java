/*
 * Base activity for setting screens; subclasses call setTopTootl after setContentView, which makes
 * the status bar translucent on KitKat and newer and tints it with the project_top color.
 */
package com.norribex.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

/**
 * 
 * Setting类基类
 */
@SuppressLint("NewApi")
public class SettingBase extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**
     * Sets or clears only the translucent status flag, leaving the other window flags as they are.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    
    
    protected void setTopTootl() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		
		
		  SystemBarTintManager tintManager = new SystemBarTintManager(this);
		  tintManager.setStatusBarTintEnabled(true);

		 // 使用颜色资源
		  tintManager.setStatusBarTintResource(R.color.project_top);
	

	}
}
