/*
 * Settings screen where the user ticks which device types are shown. It splits the comma-separated
 * saved flags, pairs each flag by index with a name and an icon from resources, and lists them in
 * a RecyclerView. The adapter's check and remove callbacks flip the matching flag in memory. On
 * destroy the flags are joined back, saved to MeterBoxPorConfig, and an update event is posted.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.adapter.DeviceTypeAdapter;
import com.norribex.adapter.DeviceTypeBean;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.obj.AddDeviceTypeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CheckDeviceTypeActivity extends BaseActivity implements View.OnClickListener {
	private String deviceType = "";
    private String[] devicetype_list;
    private int[] device_res;
	private RecyclerView recyclerView;
	private DeviceTypeAdapter adapter;
	private ImageView top_left;
	private MeterBoxPorConfig config;
	private String[] showItem;
	private ArrayList<DeviceTypeBean> typeBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkdevicetype_layout2);
		config = MeterBoxPorConfig.getInstance();
		deviceType = config.getDeviceType();
		// One "1" or "0" per row, indexed by row position.
		showItem = deviceType.split(",");
        devicetype_list = getResources().getStringArray(R.array.devicetypeArray);
        // Icon ids run in parallel with the names in devicetype_list.
        device_res = getResIds(this,R.array.deviceresArray);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycleview_files);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceTypeAdapter();
        recyclerView.setAdapter(adapter);
        typeBeans = getDeviceTypeBean();
        adapter.setUserList(typeBeans);
        adapter.setOnCheckTypeListener(new DeviceTypeAdapter.OnCheckTypeListener() {
			@Override
			public void onRemove(int posotion) {
				// Only the in-memory flag changes here; nothing is saved before onDestroy.
				showItem[posotion] = "0";
			}

			@Override
			public void onCheck(int posotion) {
				showItem[posotion] = "1";
			}
		});
	}

	/**
	 * A slot that is not a resource gives id 0. recycle must come after every read.
	 */
	private int[] getResIds(Context context, int arrId) {
	    // 获取图片id的集合
	    TypedArray typedArray = context.getResources().obtainTypedArray(arrId);
	    int length = typedArray.length();
	    int[] resIds = new int[length];
	    for (int i = 0; i < length ;i++){
	        resIds[i] = typedArray.getResourceId(i,0);
	    }
	    typedArray.recycle();
	    return resIds;
	}
	
	/**
	 * The three arrays are read in step. showItem and device_res must be at least as long as
	 * devicetype_list, or an index exception follows.
	 */
	private ArrayList<DeviceTypeBean> getDeviceTypeBean() {
	    ArrayList<DeviceTypeBean> typeBeans = new ArrayList<>();
	    for (int i = 0 ; i < devicetype_list.length ; i++) {
	        DeviceTypeBean deviceTypeBean = new DeviceTypeBean();
	        deviceTypeBean.setDevicetype(devicetype_list[i]);
	        deviceTypeBean.setIcon(device_res[i]);
	        // Only exactly "1" is checked; any other text shows unchecked.
	        deviceTypeBean.setCheck(showItem[i].equals("1") ? true : false);
	        typeBeans.add(deviceTypeBean);
	    }
	    return typeBeans;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.top_left) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving here writes every toggle made while the screen was open in a single save.
		saveDeviceType(showItem);
	}

	/**
	 * {"1","0","1"} is stored as "1,0,1,". split drops the trailing empty piece, so the next load
	 * reads three flags again.
	 */
	private void saveDeviceType(String[] showItems) {
		String temp = "";
		for (String str : showItems) {
			temp += str + ",";
		}
		config.setDeviceType(temp);
		EventBus.getDefault().post(new AddDeviceTypeEvent("updateDeviceType"));
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
