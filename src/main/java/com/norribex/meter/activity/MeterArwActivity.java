/*
 * Shows colour readings from a Bluetooth meter as Lab text and colour swatches, and can record
 * them to the database. Bytes arrive through blebroadReceiver and go into a MeterProtocol1 parser,
 * which calls onChangeMeterData. That method lets through about one reading a second to showdata,
 * which also calls startRecord while recFalg is set. A reading with four values is a sample (L, a,
 * b and colour difference), and any other count is a reference. The record button creates the file
 * rows first, so fileId and copyFileId are set before startRecord runs.
 */
package com.norribex.meter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.LabtoRGB;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterGroupData;
import com.norribex.protocol.MeterGroupInfo;
import com.norribex.protocol.MeterGroupNum;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MainAlgorith;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MeterArwActivity extends BaseBleActivity implements View.OnClickListener, MeterDataCallback {

	private LinearLayout backbtn;
	private LinearLayout shotbtn;
	private ImageView blue_status;
	private TextView btn_record;
	private TextView titleView;
	/**
	 * Supplies the timestamp string for each recorded row.
	 */
	private MainAlgorith algorith;

	private TextView textView_ra;
	private TextView textView_rb;
	private TextView textView_rL;
	private ImageView textView_Reference;
	private TextView textView_sa;
	private TextView textView_sb;
	private TextView textView_sL;
	private ImageView textView_Sample;
	private TextView textView_color_dif;

	/**
	 * True between onResume and onStop; device picks from the search dialog are only handled while
	 * it is set.
	 */
	private  boolean resume;
	private MeterProtocol1 mMeter;
	private MeterBoxPorConfig config;
	/**
	 * Most recent reference reading stored while recording, null until the first one. It is kept
	 * across recordings and fills the reference columns of later sample rows.
	 */
	private MeterBaseObj lastmeterobj;


	/**
	 * Set by newFileDataBean and cleared by stopRecord; while true, every displayed reading is
	 * also stored.
	 */
	private boolean recFalg;
	/**
	 * Time the last reading was displayed, null until the first one; onChangeMeterData drops
	 * readings that arrive within 1000 ms of it.
	 */
	private Date starttime;
	private Date endtime;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Database id of the file row created when recording starts; every recorded row is tagged with
	 * it.
	 */
	private long fileId;
	private String newFileName;
	private FileDataBean fileDataBean;
	private int fileTypes  = 1; // 1:普通的 2:项目文件
	private long fileImageId = 0;
	/**
	 * Second file row, outside any project, made only for project recordings (fileTypes 2); its id
	 * tags a duplicate of every recorded row.
	 */
	private FileDataBean copyFileDataBean;
	private long copyFileId;
	/**
	 * Holds the project from the intent for project files, -1 if that extra is missing, and stays
	 * 0 otherwise.
	 */
	private long projectId = 0;
	private LabtoRGB labtoRGB = new LabtoRGB();
	private boolean isconnect = false;

	/**
	 * Dispatches each broadcast matching bleIntentFilter(): ACTION_BLUE_STATE is ignored, a
	 * selected device is checked by name, a device state updates the icon, and data bytes go to
	 * the parser, whose callback may then reach onChangeMeterData.
	 */
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!BleUtil.ACTION_BLUE_STATE.equals(action)) {
				if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
					chikcMeter(intent.getStringExtra("devicename"));
				} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
					// From API 33 the typed getSerializableExtra is used, and the cast form before
					// it.
					BleDeviceState state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
							? intent.getSerializableExtra("state", BleDeviceState.class)
							: (BleDeviceState) intent.getSerializableExtra("state");
					switchState(state);
				} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
					byte[] data = intent.getByteArrayExtra("data");
					// mMeter exists here because onCreate builds it before the receiver is
					// registered.
					mMeter.AddMeterBuffer(data);
				}
			}
		}
	};

	/**
	 * Only INITIALIZED and DISCONNECTED change the connection flag and icon; every other state
	 * leaves both as they are.
	 */
	private void switchState(BleDeviceState state) {
		switch (state) {
			case INITIALIZED:
				isconnect = true;
				blue_status.setImageResource(R.drawable.ildm_top_blue);
				break;
			case DISCONNECTED:
				isconnect = false;
				blue_status.setImageResource(R.drawable.imm_blue_dis);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be found before listeners are set and before the connection branch below
		// changes blue_status, and the parser must exist before the receiver can deliver data.
		setContentView(R.layout.arw_layout);

		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		config = MeterBoxPorConfig.getInstance();
		algorith = new MainAlgorith();
		initView();
		initListener();
		initFileData();
		initBLeData();
		// If the last connection is still live, the meter name from the intent is checked and the
		// screen starts as connected; otherwise a device search starts.
		if (getLastConnectState()) {
			String devicename = getIntent().getStringExtra("MeterName");
			chikcMeter(devicename);
			isconnect = true;
			blue_status.setImageResource(R.drawable.ildm_top_blue);

		} else {
			searchDevice();
		}

		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(blebroadReceiver, bleIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(blebroadReceiver, bleIntentFilter());
		}

		meterBleClass.setOnSearchDeviceCallBack((new MeterBleClass.OnSearchDeviceCallBack() {

			@Override
			public void DialogClose() {
				// Closing the search dialog leaves the screen only when the inherited digiMeasure
				// flag is set.
				if (digiMeasure) {
					MeterArwActivity.this.finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice device) {
				if (resume)
					chikcMeter(device.getName_native());
				else
					log.e("=======1319========");
			}
		}));
	}

	private void initFileData() {
		// A "newLAB" type, any other type or no type keeps fileTypes at 1; "ProjectNewFile"
		// switches to project mode and reads projectId.
		if (getIntent()!= null && getIntent().getType()!= null){
			if (getIntent().getType().equals("newLAB")){
				fileTypes = 1;
			}else if (getIntent().getType().equals("ProjectNewFile")){
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId",-1);

			}
		}
	}

	/**
	 * Accepts a name that contains any comma-separated part of the name list of any MultimeterType
	 * other than None; a list "AB,CD" matches a device called "X-CD". A null or empty name returns
	 * at once, without a toast.
	 */
	private void chikcMeter(String device_name) {

		if (device_name == null || device_name.equals("")) {
			return;
		}

		boolean Reconnect = true;
		MultimeterType[] values = MultimeterType.values();
		for (MultimeterType meterType : values) {
			if (meterType != MultimeterType.None) {
				String[] split = meterType.getMeterName().split(",");
				for (String string : split) {
					if (device_name.contains(string)) {
						log.e("" + meterType);
						Reconnect = false;
						break;
					}
				}
			}
			// The break above leaves only the inner loop, so this check stops the outer one as
			// well.
			if (!Reconnect) {
				break;
			}
		}

		// With no match the user gets a toast and the search dialog is dismissed.
		if (Reconnect) {
			showToast(getString(R.string.unknown_device));
			if (meterBleClass != null) {
				meterBleClass.disSearchDialog();
			}
			return;
		}

	}

	private void initListener() {
		backbtn.setOnClickListener(this);
		btn_record.setOnClickListener(this);
		textView_Reference.setOnClickListener(this);
		textView_Sample.setOnClickListener(this);
		blue_status.setOnClickListener(this);

	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.multimeter);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		textView_ra = (TextView) findViewById(R.id.text_ra);
		textView_rb = (TextView) findViewById(R.id.text_rb);
		textView_rL = (TextView) findViewById(R.id.text_rL);
		textView_Reference = (ImageView)findViewById(R.id.color_show_Reference);
		textView_sa = (TextView) findViewById(R.id.text_sa);
		textView_sb = (TextView) findViewById(R.id.text_sb);
		textView_sL = (TextView) findViewById(R.id.text_sL);
		blue_status = (ImageView) findViewById(R.id.image_blue);
		textView_Sample = (ImageView)findViewById(R.id.color_show_Sample);
		textView_color_dif = (TextView)findViewById(R.id.color_dif_show);
		btn_record = (TextView) findViewById(R.id.btn_record);
	}

	private void initBLeData() {
		// The parser is always built for MultimeterType.CEMALL and reports to this activity's
		// MeterDataCallback methods.
		mMeter = new MeterProtocol1(MultimeterType.CEMALL);// 初始化
		mMeter.setMultimeterDataCallback(this);// 注册回调
	}

	protected void showToast(final String toast) {
		Toast toast1 = Toast.makeText(this, toast, Toast.LENGTH_LONG);
		// Shown near the bottom, raised 600 pixels above the edge.
		toast1.setGravity(Gravity.BOTTOM, 0, 600);
		toast1.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recording still running is ended before the receiver is removed and the devices are
		// disconnected.
		if (recFalg) {
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_record:
				// Without a live connection the button only starts the search, and the recording
				// state stays as it is.
				if (!getLastConnectState()) {
					searchDevice();
					return;
				}
				if (recFalg) {
					recFalg = false;
					stopRecord();
					btn_record.setText(getResources().getString(R.string.Record));
				} else {
					btn_record.setText(getResources().getString(R.string.DisRecord));
					// newFileDataBean sets recFalg itself, so the next displayed reading is
					// stored.
					newFileDataBean();

				}

				break;
			case R.id.color_show_Reference:
				// Tapping either swatch sends an empty byte array to the meter.
				meterBleClass.sendBlueData(new byte[]{});
				break;
			case R.id.color_show_Sample:
				meterBleClass.sendBlueData(new byte[]{});
				break;
			case R.id.image_blue:
				// The Bluetooth icon starts a search only when there is no live connection.
				if (!getLastConnectState()) {
					searchDevice();
				}
				break;
			case R.id.top_backbtn:
				onBackPressed();
				break;

			default:
				break;
		}

	}

	/**
	 * Creates the file row that recorded readings attach to. Colons in the timestamp become
	 * underscores, so 12:30:05 is stored as 12_30_05 in both the name and the create time. A
	 * project recording also gets an identical file with project "0".
	 */
	private void newFileDataBean() {
		recFalg = true;
		fileDataBean = new FileDataBean();
		String createTime = sdfTime.format(new Date());
		createTime = createTime.replace(":", "_");

		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}

		fileDataBean.setFileName("File" + "+" + createTime);
		fileDataBean.setCreateTime(createTime);
		fileDataBean.setDataType(DataBeanType.DT_265);
		fileDataBean.setFileType(1);
		fileDataBean.setNote("");
		fileDataBean.save();

		if (fileTypes == 2){
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			copyFileDataBean.setFileName("File" + "+" + createTime);
			copyFileDataBean.setCreateTime(createTime);
			copyFileDataBean.setDataType(DataBeanType.DT_265);
			copyFileDataBean.setFileType(1);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();

			copyFileId = copyFileDataBean.getId();
		}

		// Posted after both rows are saved, so file lists that reload on this event see them.
		EventBus.getDefault().post(
				new AddFileEvent("updateFiles"));
		// The id is read after save() so the rows startRecord writes point at the stored file.
		fileId = fileDataBean.getId();
	}


	@Override
	public void onChangeMeterGroupInfo(MeterGroupInfo info) {

	}

	@Override
	public void onChangeMeterGroupNum(MeterGroupNum groupNum) {

	}

	@Override
	public void onChangeMeterGroupData(MeterGroupData groupData) {

	}

	@Override
	public void onChangeOtherVersionData(int i, int i1, byte[] bs) {

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Null readings are dropped, and a reading is displayed only if more than 1000 ms have passed
	 * since the last displayed one. For readings at 0, 600 and 1200 ms, 600 is dropped and 1200 is
	 * shown, because starttime moves only when something is shown.
	 */
	@Override
	public void onChangeMeterData(MeterBaseObj obj) {

		if (obj != null) {
			if (starttime != null) {
				endtime = Calendar.getInstance().getTime();
				long diff = endtime.getTime() - starttime.getTime();
				log.e("" + String.valueOf(diff));
				if (diff > 1000) {
					showdata(obj);
				}
			} else {
				showdata(obj);
			}
		}
	}

	/**
	 * Needs at least three values: indexes 0, 1 and 2 are L, a and b, and they feed both the text
	 * and the swatch colour. A count of 4 fills the sample side and adds index 3 as the colour
	 * difference; any other count fills the reference side.
	 */
	private void showdata(MeterBaseObj obj) {
		// Set first so the throttle counts from this display.
		starttime = Calendar.getInstance().getTime();
		byte showCount = obj.getShowCount();
		if (showCount == 4) {
			 textView_Sample.setBackgroundColor(GetRGBcolor(obj.getMeterDatalist().get(0).getValue(),obj.getMeterDatalist().get(1).getValue(),obj.getMeterDatalist().get(2).getValue()));

			for (int i = 0; i < obj.getMeterDatalist().size(); i++) {
				if (i == 0) {
					textView_sL.setText(obj.getMeterDatalist().get(i).getShowValue());
				} else if (i == 1) {
					textView_sa.setText(obj.getMeterDatalist().get(i).getShowValue());
				} else if (i == 2) {
					textView_sb.setText(obj.getMeterDatalist().get(i).getShowValue());
				} else if (i == 3) {
					textView_color_dif.setText(getResources().getString(R.string.ColorDif)+obj.getMeterDatalist().get(i).getShowValue());
				}
			}
		} else {
			textView_Reference.setBackgroundColor(GetRGBcolor(obj.getMeterDatalist().get(0).getValue(),obj.getMeterDatalist().get(1).getValue(),obj.getMeterDatalist().get(2).getValue()));
			for (int i = 0; i < obj.getMeterDatalist().size(); i++) {
				if (i == 0) {
					textView_rL.setText(obj.getMeterDatalist().get(i).getShowValue());
				} else if (i == 1) {
					textView_ra.setText(obj.getMeterDatalist().get(i).getShowValue());
				} else if (i == 2) {
					textView_rb.setText(obj.getMeterDatalist().get(i).getShowValue());
				}
			}
		}
		// Recording comes after display, so only readings that passed the throttle are stored.
		if (recFalg) {
			startRecord(obj);
		}
	}

	/**
	 * Stores one DT_265DataBean per displayed reading, with reference values in the S fields and
	 * sample values in the B fields. A sample row copies lastmeterobj, or the Null string if no
	 * reference has been stored yet. A reference row becomes lastmeterobj and fills the sample and
	 * difference columns with Null.
	 */
	private void startRecord(MeterBaseObj obj) {

		String time = algorith.getDateTime(3);
		DT_265DataBean dbean = new DT_265DataBean();
		dbean.setDatacount(obj.getShowCount());
		dbean.setFileId(fileId + "");
		dbean.setProjectId(projectId + "");
		dbean.setDateTime(time);
		if (obj.getShowCount() == 4) {
			if (lastmeterobj == null) {
				dbean.setSL(getResources().getString(R.string.Null));
				dbean.setSa(getResources().getString(R.string.Null));
				dbean.setSb(getResources().getString(R.string.Null));

			}else {
				dbean.setSL(lastmeterobj.getMeterDatalist().get(0).getShowValue());
				dbean.setSa(lastmeterobj.getMeterDatalist().get(1).getShowValue());
				dbean.setSb(lastmeterobj.getMeterDatalist().get(2).getShowValue());
			}
			dbean.setBL(obj.getMeterDatalist().get(0).getShowValue());
			dbean.setBa(obj.getMeterDatalist().get(1).getShowValue());
			dbean.setBb(obj.getMeterDatalist().get(2).getShowValue());
			dbean.setDif(obj.getMeterDatalist().get(3).getShowValue());

		} else {
			// Kept before use so that sample rows that follow carry this reference.
			lastmeterobj = obj;

			dbean.setSL(lastmeterobj.getMeterDatalist().get(0).getShowValue());
			dbean.setSa(lastmeterobj.getMeterDatalist().get(1).getShowValue());
			dbean.setSb(lastmeterobj.getMeterDatalist().get(2).getShowValue());
			dbean.setBL(getResources().getString(R.string.Null));
			dbean.setBa(getResources().getString(R.string.Null));
			dbean.setBb(getResources().getString(R.string.Null));
			dbean.setDif(getResources().getString(R.string.Null));
		}
		dbean.save();
		// the project copy file gets the same row
		if (fileTypes == 2) {
			// The same bean is saved again after clearSavedState, now tagged with copyFileId and
			// project "0", matching the copy file made by newFileDataBean.
			dbean.clearSavedState();
			dbean.setFileId(copyFileId + "");
			dbean.setProjectId("0");
			dbean.save();
		}
	}

	/**
	 * Resets the flag and the button label; fileId and copyFileId keep their values until the next
	 * recording replaces them.
	 */
	private void stopRecord() {
		recFalg = false;
		btn_record.setText(getResources().getString(R.string.Record));
	}

	/**
	 * Converts Lab to XYZ and then to sRGB, and packs the three returned channels into an opaque
	 * colour int for a swatch.
	 */
	private int GetRGBcolor(float rL,float ra,float rb) {
		double sLab[] = { rL, ra, rb };
		int outRGB[] = LabtoRGB.XYZ2sRGB(LabtoRGB.Lab2XYZ(sLab));
		return Color.rgb(outRGB[0], outRGB[1], outRGB[2]);
	}

}
