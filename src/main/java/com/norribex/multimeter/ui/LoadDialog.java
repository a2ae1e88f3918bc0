package com.norribex.multimeter.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.ildm.ui.LoadingDialog;

/**
 * The busy dialog shown while files are added; the same as {@link LoadingDialog}, with a message
 * that can be changed.
 */
public class LoadDialog extends LoadingDialog {

	public LoadDialog(Context context) {
		super(context);
	}

	/**
	 * Replaces the shown text; null keeps the default "Loading" text.
	 */
	public void setMessage(CharSequence message) {
		if (message == null) {
			return;
		}
		TextView text = findText(getWindow().getDecorView());
		if (text != null) {
			text.setText(message);
		}
	}

	private TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView text = findText(group.getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
