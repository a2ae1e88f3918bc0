/*
 * Opens or creates an IThermo file record by intent type and stores it once the screen is
 * destroyed. "FileHistory" loads an existing file by its fileId extra, while "newIthermo" and
 * "ProjectNewFile" build a new FileDataBean in memory, the latter tied to the projectId extra.
 * Nothing is written until onDestroy, whose checks mirror those of onCreate: a loaded file is
 * updated, a new one is saved, and AddFileEvent is posted so file lists can reload.
 */
package com.norribex.meter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MeterithermoActivity extends BaseActivity {

	private DataBaseManger dbManager;
	/**
	 * Stays -1 when the intent has no fileId, and then no file is loaded.
	 */
	private long fileId = -1;

	private SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private FileDataBean fileDataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);
		dbManager = DataBaseManger.getInstance();
		TextView titleView = (TextView) findViewById(R.id.top_title);
		// Titles the screen "IThermo".
		titleView.setText("IThermo");

		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("FileHistory")) {
				fileId = getIntent().getLongExtra("fileId", -1);
				if (fileId != -1)
					fileDataBean = dbManager.getFileDataBean(fileId);
			} else if (getIntent().getType().equals("newIthermo")) {
				fileDataBean = new FileDataBean();
				String createTime = sdfTime.format(new Date());
				fileDataBean.setFileName("File" + "+" + createTime);
				fileDataBean.setCreateTime(createTime);
				fileDataBean.setProjectId("0");
				fileDataBean.setDataType(DataBeanType.ITHERMO);
			}else if (getIntent().getType().equals("ProjectNewFile")){
				fileDataBean = new FileDataBean();
				// The project id is stored as text, "-1" when the extra is missing.
				fileDataBean.setProjectId(getIntent().getLongExtra("projectId",-1)+"");
				String createTime = sdfTime.format(new Date());
				fileDataBean.setFileName("File" + "+" + createTime);
				fileDataBean.setCreateTime(createTime);
				fileDataBean.setDataType(DataBeanType.ITHERMO);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotation recreates the screen, and the new one keeps the file when it is left.
		if (getIntent() != null && getIntent().getType() != null && !isChangingConfigurations()) {
			if (getIntent().getType().equals("FileHistory")) {
				if (fileDataBean != null) {
					// Updates the row the bean was read from; it is null and skipped when the
					// history intent carried no id.
					fileDataBean.update(fileId);
				}
			} else if (getIntent().getType().equals("newIthermo")) {
				// The bean exists here because onCreate built it for the same intent type.
				fileDataBean.save();
				EventBus.getDefault().post(
						new AddFileEvent("updateFiles"));
			}else if (getIntent().getType().equals("ProjectNewFile")){
				fileDataBean.save();
				EventBus.getDefault().post(new AddFileEvent("updateFiles"));
			}
		}
	}

}
