package com.norribex.multimeter.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norribex.supermeterbox.R;

/**
 * Dialog for importing what a meter has stored: a measure button (import_measure_btn), a record
 * button (import_record_btn), a close button (import_close_btn) and a progress bar. For the DT-388
 * logger the two buttons read "import" and "clear" and a row of logging intervals is offered.
 * Mode 1: an import runs (buttons off, progress shown); 2: done (buttons on, progress hidden);
 * 4: closed (back to the first look).
 */
public class ImportDialog extends Dialog {

	public interface OnCheckChangeCallback {
		void onCheckIndex(int index);
	}

	/** Number of DT-388 logging intervals (codes 0 to 5). */
	private static final int RATE_COUNT = 6;

	private final Button measureBtn;
	private final Button recordBtn;
	private final Button closeBtn;
	private final ProgressBar progressBar;
	private final RadioGroup rateGroup;
	private OnCheckChangeCallback checkChangeCallback;

	public ImportDialog(Context context, int style) {
		super(context, style);
		setContentView(R.layout.import_dialog);
		setCanceledOnTouchOutside(false);
		measureBtn = (Button) findViewById(R.id.import_measure_btn);
		recordBtn = (Button) findViewById(R.id.import_record_btn);
		closeBtn = (Button) findViewById(R.id.import_close_btn);
		progressBar = (ProgressBar) findViewById(R.id.import_progress);
		rateGroup = (RadioGroup) findViewById(R.id.import_rate_group);
		for (int i = 0; i < RATE_COUNT; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(View.generateViewId());
			button.setTag(i);
			button.setText(context.getString(R.string.import_interval_n, i + 1));
			button.setTextColor(context.getResources().getColor(R.color.black));
			rateGroup.addView(button);
		}
		rateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck() reports -1, which finds no button
				View button = group.findViewById(checkedId);
				if (button != null && checkChangeCallback != null) {
					checkChangeCallback.onCheckIndex((Integer) button.getTag());
				}
			}
		});
	}

	public void setOnCheckChangeCallback(OnCheckChangeCallback callback) {
		this.checkChangeCallback = callback;
	}

	public void setOnImportCloseListener(View.OnClickListener listener) {
		closeBtn.setOnClickListener(listener);
	}

	public void setOnImportMeasureListener(View.OnClickListener listener) {
		measureBtn.setOnClickListener(listener);
	}

	public void setOnImportRecordListener(View.OnClickListener listener) {
		recordBtn.setOnClickListener(listener);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	/** For meters that have no measure memory. */
	public void hideMeasureImport() {
		measureBtn.setVisibility(View.GONE);
	}

	public void setButtonText(int measureText, int recordText) {
		measureBtn.setText(measureText);
		recordBtn.setText(recordText);
	}

	/** Shows the DT-388 logging intervals. */
	public void showButtonRate() {
		rateGroup.setVisibility(View.VISIBLE);
	}

	public void setmode(int mode) {
		switch (mode) {
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				measureBtn.setEnabled(false);
				recordBtn.setEnabled(false);
				break;
			case 2:
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				measureBtn.setEnabled(true);
				recordBtn.setEnabled(true);
				break;
			case 4:
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				measureBtn.setEnabled(true);
				recordBtn.setEnabled(true);
				measureBtn.setVisibility(View.VISIBLE);
				measureBtn.setText(R.string.import_measure_data);
				recordBtn.setText(R.string.import_record_data);
				rateGroup.clearCheck();
				rateGroup.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
}
