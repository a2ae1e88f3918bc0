/*
 * Shows a full-screen dialog that lists BLE devices found during a scan and reports the user's
 * choices through OnBleSelectDeviceCallback. Scan results come in through addDevice, which skips
 * duplicates and unnamed devices. While a search runs, a spinning refresh icon and a Handler loop
 * that cycles one to three dots show it. Tapping the icon toggles searching on or off, and the
 * animation state itself serves as the searching flag. Tapping a row records it as the last
 * selected device and passes it on. Touching outside the window only notifies the callback.
 */
package com.norribex.bluetooth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

public class BLESerchDeviceDialog extends Dialog implements AdapterView.OnItemClickListener,View.OnClickListener {
	private ImageView refreshImv;//刷新图标
	private Animation animation;//动画
	private TextView devInfo;//显示标示文字
	private TextView tv_point;
	private ListView deviveListview;
	private ListAdapter adapter;
	private Context mContext;
	private List<BleDevice> lisDevices;

	private BleDevice userLastSelect;
	private static final char SUFFIX='.';
	private static final int MAX_SUFFIX_NUMBER=3;
	private static final int CHNAGE_TITLE_DELAYMILLIS=300;
	private static final int CHANGE_TITLE_WHAT=1;
	private static final int STOP_TITLE_WHAT=0;
	/**
	 * Runs on the thread that built the dialog. Each CHANGE message sets the dot text and reposts
	 * itself every 300 ms while the dialog is showing. STOP sets a fixed three dots.
	 */
	private Handler handler=new Handler(){
		private int num=0;
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==CHANGE_TITLE_WHAT){
				StringBuilder stringBuilder=new StringBuilder();
				// num goes 1, 2, 3 and then wraps, so the text cycles ".", "..", "..." and back to
				// ".".
				if(num>=MAX_SUFFIX_NUMBER)  num=0;
				num++;
				for(int i=0;i<num;i++){
					stringBuilder.append(SUFFIX);
				}
				tv_point.setText(stringBuilder.toString());
				if(BLESerchDeviceDialog.this.isShowing())
					handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
				else num=0;
			}else if(msg.what==STOP_TITLE_WHAT){
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(SUFFIX);
				stringBuilder.append(SUFFIX);
				stringBuilder.append(SUFFIX);
				tv_point.setText(stringBuilder.toString());
			}
		}
	};
	public BLESerchDeviceDialog(Context context) {
		super(context, R.style.myDialogfull);
		this.mContext=context;
		initView();
	}
	private void initView() {
		setContentView(R.layout.ble_searchlayout);
		lisDevices=new ArrayList<BleDevice>();
		adapter=new ListAdapter();
		deviveListview=(ListView) findViewById(R.id.ble_searchListview);
		devInfo=(TextView) findViewById(R.id.ble_infoTitle);
		tv_point=(TextView) findViewById(R.id.tv_point);
		refreshImv=(ImageView) findViewById(R.id.ble_search_refresh);
		//加载动画
		animation=AnimationUtils.loadAnimation(mContext, R.anim.refresh_anim);
		deviveListview.setAdapter(adapter);
		//设置item点击监听
		deviveListview.setOnItemClickListener(this);
		refreshImv.setOnClickListener(this);
	}

	//添加搜索到的设备
	public void addDevice(BleDevice ble) {
		// Duplicates are detected through BleDevice equality in contains. Devices whose native
		// name is "<NO_NAME>" are never listed.
		if(!lisDevices.contains(ble)&&!"<NO_NAME>".equals(ble.getName_native())){
			lisDevices.add(ble);
			adapter.notifyDataSetChanged();//刷新列表
		}
	}
	//最后用户选择的连接的设备
	public BleDevice getLastDevice() {
		return userLastSelect;
	}

	//定义回调
	public interface OnBleSelectDeviceCallback{
		public void BleDeviceSelect(BleDevice item);
		public void SearchState(boolean isSearching);
		public void DialogClose();
	}
	//设置回调
	public void setOnBleSelectDeviceCallback(OnBleSelectDeviceCallback call) {
		bleCallback=call;		
	}




	@Override
	public void show() {
		// Each showing starts with an empty list and restarts the dot loop and the icon animation.
		lisDevices.clear();
		adapter.notifyDataSetChanged();
		devInfo.setText(R.string.scanningDevice);//设置正在搜索
		if(refreshImv.getAnimation()!=null) refreshImv.clearAnimation();
		//开始动画
		handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
		refreshImv.startAnimation(animation);
		try
		{
			// Any exception from showing the window is ignored, and by then the list and
			// animations have already been reset.
			super.show();
		}catch (Exception e)
		{

		}

	}
	@Override
	public void dismiss() {
		//清除动画
		refreshImv.clearAnimation();
		// Removing pending CHANGE messages ends the dot loop; dismiss does not send STOP.
		handler.removeMessages(CHANGE_TITLE_WHAT);
		super.dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An outside touch only tells the callback; whether the dialog closes is left to Dialog's
		// own handling.
		if(isOutOfBounds(getContext(), event)){
			if(bleCallback!=null) bleCallback.DialogClose();
		}
		return super.onTouchEvent(event);
	}
	private boolean isOutOfBounds(Context context, MotionEvent event) {
		final int x = (int) event.getX();//X轴距离
		final int y = (int) event.getY();//y轴距离
		// The slop widens the bounds so that touches just past the edge still count as inside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth()+slop))
				|| (y > (decorView.getHeight()+slop));
	}

	private OnBleSelectDeviceCallback bleCallback;


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a callback the tap does nothing, and userLastSelect stays unchanged.
		if(bleCallback!=null){
			userLastSelect=lisDevices.get(position);
			devInfo.setText(R.string.ConnectDevice);//设置正在连接
			bleCallback.BleDeviceSelect(userLastSelect);
			refreshImv.clearAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		boolean isSearch=true;
		// A running animation means a search is in progress, so the tap stops it. Otherwise the
		// list is cleared and a new search is signalled.
		if(refreshImv.getAnimation()!=null){
			refreshImv.clearAnimation();
			isSearch=false;
			handler.removeMessages(CHANGE_TITLE_WHAT);
			handler.sendEmptyMessage(STOP_TITLE_WHAT);
		}else{
			lisDevices.clear();
			adapter.notifyDataSetChanged();
			refreshImv.startAnimation(animation);
			handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
		}
		if(bleCallback!=null) bleCallback.SearchState(isSearch);
	}


	/**
	 * Rows read lisDevices by position directly, so getItem and getItemId are not used for the
	 * data.
	 */
	class ListAdapter extends BaseAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Inflates a row only when no recycled view is given, and keeps its TextViews in a tag
			// to avoid repeated lookups.
			if(convertView==null){
				convertView=View.inflate(parent.getContext(), R.layout.bledevice_item_list, null);
				holder=new ViewHolder();
				holder.deviceName=(TextView) convertView.findViewById(R.id.ble_device_name);//设备名称
				holder.deviceAddress=(TextView) convertView.findViewById(R.id.ble_device_address);//设备mac地址
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			//设置数据显示
			BleDevice item=lisDevices.get(position);
			// A connected device gets the CONNECTED state name appended in parentheses.
			if(!item.is(BleDeviceState.CONNECTED)){
				holder.deviceName.setText(item.getName_native());
			} else {
				holder.deviceName.setText(item.getName_native()+"("+BleDeviceState.CONNECTED+")");
			}
			holder.deviceAddress.setText(item.getMacAddress());
			return convertView;
		}
		@Override
		public int getCount() {
			return lisDevices.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		class ViewHolder{
			TextView deviceName;
			TextView deviceAddress;
		}
	}

}
