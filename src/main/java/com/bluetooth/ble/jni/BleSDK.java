/*
 * Exposes one shared SDK object that app code uses to enable Bluetooth, scan, connect, write bytes
 * and receive notifications, all through a MyBleManager. InitBLE must run first: it loads
 * MyBLEConfig, builds the manager and registers listeners that turn manager events into the SDK's
 * own callbacks. When a device enters INITIALIZED, PossBleState picks its notify and write
 * characteristics and makes it lastBleDevice, which write(byte[]) then targets. Connection
 * failures come back through onEvent(ConnectionFailEvent), which chooses between retrying and
 * cancelling, and may restart a scan. Connect stores the chosen device's name and address in
 * MyBLEConfig, so a later startScan can reconnect to it without scanning.
 */
package com.bluetooth.ble.jni;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.BluetoothEnablerFilter;
import com.bluetooth.blueble.ConFailPlease;
import com.bluetooth.blueble.ConnectionFailEvent;
import com.bluetooth.blueble.ConnectionFailListener;
import com.bluetooth.blueble.DevStateEvent;
import com.bluetooth.blueble.DeviceStateListener;
import com.bluetooth.blueble.DiscoveryDeviceEvent;
import com.bluetooth.blueble.DiscoveryListener;
import com.bluetooth.blueble.ManagerStateListener;
import com.bluetooth.blueble.MyBleManager;
import com.bluetooth.blueble.MyManagerState;
import com.bluetooth.blueble.NotificationEvent;
import com.bluetooth.blueble.NotificationListener;
import com.bluetooth.blueble.ReadWriteEvent;
import com.bluetooth.blueble.ReadWriteListener;
import com.bluetooth.blueble.utils.Utils_Byte;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

/**
 * Registers itself on the manager as the connection-fail and notification listener, so the two
 * onEvent overrides at the end receive those manager events.
 */
public class BleSDK implements ConnectionFailListener,NotificationListener {

	/**
	 * Created on the first getInstance call and shared after that, together with every callback
	 * set on it.
	 */
	private static BleSDK blesdk;
	/**
	 * Null until InitBLE runs, and replaced on each InitBLE call. Most methods check it, but
	 * isBlutToothON and cleckBLE use it directly, so they need InitBLE first.
	 */
	private static MyBleManager myBleManager;
	private Context contxt;
	private MyBLEConfig bleConfig;
	/**
	 * Upper bound on retries in the connection-fail handler. With 3, a failure whose
	 * failureCountSoFar is 2 is retried, and one at 3 is cancelled.
	 */
	private int mReconnectCount = 3;
	/**
	 * When retries end with a cancel, a non-null-filter-free scan is started again if this is
	 * true.
	 */
	private boolean mReconnectFailOpenDiscovery = true;
	/**
	 * While non-null, startScan_private does not scan, and discovered devices may be
	 * auto-connected through mAutoConnectFilterDevice.
	 */
	private ScanFilter mScanFilter;
	/**
	 * Only consulted when mScanFilter is non-null.
	 */
	private boolean mAutoConnectFilterDevice = true;
	/**
	 * When true, startScan connects straight to the saved device instead of scanning.
	 */
	private boolean mAutoConnectLastDevice = true;
	/**
	 * Default target of write(byte[]). Set in startScan and when a device enters INITIALIZED.
	 */
	private BleDevice lastBleDevice;
	private int connectCount = 1;
	/**
	 * Controls both LED steps: LEDOpen on INITIALIZED and LEDClose on DISCONNECTED.
	 */
	private boolean autoOpenLED = true;

	private BlueToothStateCallback Syscallback;
	private DeviceStateCallback mDeviceState;
	private ConnectionFailCallback mConnectionFail;
	private ReadWriteListener bleReadWriteCallback;
	private BLEDiscoveryCallback mbleDiscover;
	private BleNotificationCallback mBleNotification;
	private boolean InitOpenScan = true;//初始化自动搜索
	/**
	 * A bonded device found during discovery is connected before the filter check is reached.
	 */
	private boolean isBondConnect = false;//绑定后连接
	/**
	 * Private so that instances come only from getInstance.
	 */
	private BleSDK() {
	}

	public static BleSDK getInstance() {
		if (blesdk == null) {
			blesdk = new BleSDK();
		}
		return blesdk;
	}

	public void setScanFilter(String[] filter){
		if(filter != null){
			int len = filter.length;

		}
	}

	public boolean isDeubginfo() {
		return deubginfo;
	}

	public void setDeubginfo(boolean deubginfo) {
		this.deubginfo = deubginfo;
	}

	public boolean isAutoOpenLED() {
		return autoOpenLED;
	}

	public void setAutoOpenLED(boolean autoOpenLED) {
		this.autoOpenLED = autoOpenLED;
	}

	/**
	 * Only the first call initialises MyBLEConfig, so the Context passed on any later call is
	 * ignored.
	 */
	private void ConfigInit(Context contxt){
		if(bleConfig ==null){
			bleConfig = MyBLEConfig.getInstance();
			bleConfig.Init(contxt);
		}
	}

	/**
	 * Reads the app's signing certificates and returns true when any subject DN contains "Debug".
	 * A lookup or certificate error leaves the result false.
	 */
	private boolean isDebug(Context context) {
		boolean isDebug = false;
		Signature[] signs = null;

		try {
			signs = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

			for (Signature sign : signs) {
				// 在Signature数组中找到发行者，然后判断是否是Debug模式
				final String KEY_SUBJECT = "Debug";
				CertificateFactory certFactory = null;

				certFactory = CertificateFactory.getInstance("X.509");

				X509Certificate cert = (X509Certificate) certFactory
						.generateCertificate(new ByteArrayInputStream(sign
								.toByteArray()));
				if (cert.getSubjectDN().toString().contains(KEY_SUBJECT)) {
					isDebug = true;
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException | CertificateException e) {

		}
		return isDebug;
	}

	/**
	 * Same as InitBLE(context, true), so the enable-and-scan step runs.
	 */
	public boolean InitBLE(Context contxt){
		return InitBLE(contxt,true);
	}

	/**
	 * Config is loaded before the manager is built, and listeners are registered straight after
	 * construction. The returned value is always true.
	 */
	public boolean InitBLE(Context contxt,boolean openScan) {
		ConfigInit(contxt);
		myBleManager=new MyBleManager(contxt);
		initBLEEvent();
		// Must be assigned before cleckBLE, which passes contxt to BlueToothStart; otherwise the
		// first call would pass the previous or null Context.
		this.contxt = contxt;
		if(openScan){
			cleckBLE();// 测试蓝牙打开方法
		}
		return true;
	}

	/**
	 * Bridges each manager listener to the matching SDK callback; a callback left null simply
	 * drops its events.
	 */
	private void initBLEEvent() {
		if(myBleManager!=null){
			myBleManager.setListener_Read_Write(new ReadWriteListener() {
				@Override
				public void onEvent(ReadWriteEvent event) {
					if(deubginfo){
						Log.e(TAG,"数据收发："+event);
					}
					if(bleReadWriteCallback!=null){
						bleReadWriteCallback.onEvent(event);
					}
				}
			});

			myBleManager.setListener_State(new ManagerStateListener() {
				@Override
				public void onEvent(MyManagerState managerState) {
					if(deubginfo){
						Log.e(TAG,"State:"+managerState);
					}
					// Only these four manager states are forwarded; any other MyManagerState
					// reaches no callback.
					switch (managerState){
						case BleManagerStateON:
							if (Syscallback!=null){
								Syscallback.onEvent(BlueToothState.ON);
							}
							break;
						case BleManagerStateOFF:
							if (Syscallback!=null){
								Syscallback.onEvent(BlueToothState.OFF);
							}
							break;
						case BleManagerStateSCANNING:
							if (Syscallback!=null){
								Syscallback.onEvent(BlueToothState.SCANNING);
							}
							break;
						case BlueToothStateDISSCANNING:
							if (Syscallback!=null){
								Syscallback.onEvent(BlueToothState.DISSCANNING);
							}
							break;
					}

				}

			});

			myBleManager.setListener_DeviceState(new DeviceStateListener() {

				@Override
				public void onEvent(DevStateEvent event) {
					if(deubginfo){
						Log.e(TAG,"蓝牙状态："+event);
					}
					// Called before the app callback because PossBleState also configures
					// characteristics, the LED and lastBleDevice on INITIALIZED.
					BleDeviceState possBleState=PossBleState(event);
					// On a disconnect, the LED is switched off only if the manager still counts at
					// least one device and reports the LED as open.
					if(autoOpenLED &&possBleState == BleDeviceState.DISCONNECTED && myBleManager!=null && myBleManager.getDeviceCount()>0) {
						if (isOpenLED()) {
							LEDClose();
						}
					}
					// NULL means the event entered none of the checked states, so it is not
					// forwarded.
					if(mDeviceState != null && possBleState != BleDeviceState.NULL){
						mDeviceState.onEvent(event.device(),possBleState);
					}
				}
			});

			myBleManager.setListener_Discovery(new DiscoveryListener() {

				@Override
				public void onEvent(DiscoveryDeviceEvent event) {
					// Only DISCOVERED and REDISCOVERED events are handled; any other discovery
					// state does nothing.
					switch(event.discoveryState()){
						case DISCOVERED:
						case REDISCOVERED:
							if(deubginfo){
								Log.e(TAG,"====>搜索到设备："+event.device().getName_override());
							}
							// The app's discovery callback runs before any auto-connect, so it
							// sees the device first.
							if(mbleDiscover != null){
								mbleDiscover.onEvent(event.device());
							}
							// The break skips the filter branch, so a bonded device is never
							// passed to Connect twice for one event.
							if(isBondConnect && event.device().isBond()){
								BleDevice bleDevice = event.device();
								Connect(bleDevice);
								break;
							}
							if(mScanFilter != null) {
								if(mAutoConnectFilterDevice){
									BleDevice bleDevice = event.device();
									Connect(bleDevice);
								}
							}

							break;
					}
				}
			});

			myBleManager.setListener_ConnectionFail(this);//监听连接错误

			myBleManager.setListener_Notification(this);//监听数据主动发送
		}
	}

	public boolean isBondConnect() {
		return isBondConnect;
	}

	public void setBondConnect(boolean bondConnect) {
		isBondConnect = bondConnect;
	}

	public int getReconnectCount() {
		return mReconnectCount;
	}

	public void setReconnectCount(int reconnectCount) {
		this.mReconnectCount = reconnectCount;
	}

	public boolean isReconnectFailOpenDiscovery() {
		return mReconnectFailOpenDiscovery;
	}

	public void setReconnectFailOpenDiscovery(boolean reconnectFailOpenDiscovery) {
		this.mReconnectFailOpenDiscovery = reconnectFailOpenDiscovery;
	}

	public boolean isAutoConnectFilterDevice() {
		return mAutoConnectFilterDevice;
	}

	public void setAutoConnectFilterDevice(boolean autoConnectFilterDevice) {
		this.mAutoConnectFilterDevice = autoConnectFilterDevice;
	}

	public boolean isAutoConnectLastDevice() {
		return mAutoConnectLastDevice;
	}

	public void setAutoConnectLastDevice(boolean mAutoConnectLastDevice) {
		this.mAutoConnectLastDevice = mAutoConnectLastDevice;
	}

	public BleDevice getLastBleDevice() {
		return lastBleDevice;
	}

	/**
	 * Returns null before InitBLE has created the config.
	 */
	public String getLastConnectMAC(){
		if(bleConfig != null){
			return bleConfig.getLastAddress();
		}
		return null;
	}
	

	/**
	 * Throws if called before InitBLE, because myBleManager is still null.
	 */
	public boolean isBlutToothON() {
		return myBleManager.isOpenSysBle();
	}

	public boolean isDiscovery() {
		if(myBleManager!=null){
			return 	myBleManager.isStartScan();
		}
		return false;
	}
	
	// 打开蓝牙模块
	public void turnOn() {
		if(myBleManager!=null){
			myBleManager.turnOn();
		}
	}
	// 关闭蓝牙模块
	public void turnOff() {
		if(myBleManager!=null){
			myBleManager.turnOff();
		}
	}
	// 断开所有设备
	public void disconnectAll() {
		if(myBleManager!=null){
			myBleManager.disconnectAll();
		}
	}
	// 释放蓝牙模块
	public void shutdown() {
		// LEDClose runs after the manager shutdown, and it checks for a null manager itself.
		if(myBleManager!=null){
			myBleManager.shutdown();
		}
		LEDClose();
	}

	public void disconnect(BleDevice bleDevice) {
		// A null device is ignored. The disconnect itself goes through the native DisConnectBLE.
		if(bleDevice!=null){
			DisConnectBLE(bleDevice);
		}
	}
	
	public void LEDClose(){
		if(myBleManager!=null){
			myBleManager.LEDClose();
		}
	}
	
	public void LEDOpen(){
		if(myBleManager!=null){
			myBleManager.LEDOpen();
		}
	}
	
	public boolean isOpenLED(){
		if(myBleManager!=null){
			return myBleManager.isOpenLED();
		}
		return false;
	}
	
	/**
	 * A null or empty name falls back to the address-only overload. Returns null before InitBLE.
	 */
	public BleDevice newDevice(String Address, String deviceName){
		if(myBleManager != null){
			if(deviceName!=null&&!deviceName.equals("")){
				return myBleManager.newDevice(Address,deviceName);
			}else{
				return myBleManager.newDevice(Address);
			}
			
		}else{
			return null;
		}
	}
	
	public BleDevice newDevice(String Address){
		return newDevice(Address,null);
	}

	// 测试蓝牙打开方法
	public void cleckBLE() {
		myBleManager.BlueToothStart(contxt, new BluetoothEnablerFilter() {
			@Override
			public void onEvent(boolean enabled) {
				if (enabled ) {
					if(InitOpenScan) {
						startScan();
					}
				}
			}
		});
	}

	public boolean isInitOpenScan() {
		return InitOpenScan;
	}

	public void setInitOpenScan(boolean initOpenScan) {
		InitOpenScan = initOpenScan;
	}

	// 监听蓝牙状态
	public void setListener_BlueToothState(
			BlueToothStateCallback Syscallback) {
		// A null argument is ignored, so a callback set earlier cannot be cleared this way. The
		// same holds for the other setListener methods except the read-write one.
		if (Syscallback != null) {
			this.Syscallback = Syscallback;
		}
	}

	// 监听蓝牙设备状态
	public void setListenerDeviceState(DeviceStateCallback deviceState) {
		if(deviceState != null){
			this.mDeviceState = deviceState;
		}
	}

	//连接错误
	public void setListenerConnectFail(ConnectionFailCallback connectionFail){
		if(connectionFail != null){
			this.mConnectionFail = connectionFail;
		}
	}
	
	//设置读写监听
	public void setListenerReadWriteCallback(ReadWriteListener bleReadWriteCallback){
		// Unlike the other setters, this accepts null, which turns off forwarding of read/write
		// events.
		this.bleReadWriteCallback = bleReadWriteCallback;
	}

	/**
	 * The first state that matches, in the listed order, wins. For example, a device reporting
	 * both DISCONNECTED and BONDED returns DISCONNECTED. The device must be non-null.
	 */
	public BleDeviceState getDeviceState(BleDevice bleDevice){
		BleDeviceState state=BleDeviceState.NULL;
		if (bleDevice.is(BleDeviceState.INITIALIZED)) {
			state = BleDeviceState.INITIALIZED;
		}else if (bleDevice.is(BleDeviceState.DISCONNECTED)) {
			state = BleDeviceState.DISCONNECTED;
		}else if (bleDevice.is(BleDeviceState.BONDING)) {
			state = BleDeviceState.BONDING;
		}else if (bleDevice.is(BleDeviceState.BONDED)) {
			state = BleDeviceState.BONDED;
		}else if (bleDevice.is(BleDeviceState.ADVERTISING)) {
			state = BleDeviceState.ADVERTISING;
		}else if (bleDevice.is(BleDeviceState.AUTHENTICATED)) {
			state = BleDeviceState.AUTHENTICATED;
		}else if (bleDevice.is(BleDeviceState.AUTHENTICATING)) {
			state = BleDeviceState.AUTHENTICATING;
		}else if (bleDevice.is(BleDeviceState.CONNECTED)) {
			state = BleDeviceState.CONNECTED;
		}else if (bleDevice.is(BleDeviceState.CONNECTING)) {
			state = BleDeviceState.CONNECTING;
		}else if (bleDevice.is(BleDeviceState.CONNECTING_OVERALL)) {
			state = BleDeviceState.CONNECTING_OVERALL;
		}else if (bleDevice.is(BleDeviceState.DISCOVERED)) {
			state = BleDeviceState.DISCOVERED;
		}else if (bleDevice.is(BleDeviceState.DISCOVERING_SERVICES)) {
			state = BleDeviceState.DISCOVERING_SERVICES;
		}else if (bleDevice.is(BleDeviceState.INITIALIZED)) {
			state = BleDeviceState.INITIALIZED;
		}else if (bleDevice.is(BleDeviceState.INITIALIZING)) {
			state = BleDeviceState.INITIALIZING;
		}else if (bleDevice.is(BleDeviceState.UNBONDED)) {
			state = BleDeviceState.UNBONDED;
		}else if (bleDevice.is(BleDeviceState.PERFORMING_OTA)) {
			state = BleDeviceState.PERFORMING_OTA;
		}else if (bleDevice.is(BleDeviceState.SERVICES_DISCOVERED)) {
			state = BleDeviceState.SERVICES_DISCOVERED;
		}else if (bleDevice.is(BleDeviceState.UNDISCOVERED)) {
			state = BleDeviceState.UNDISCOVERED;
		}else if (bleDevice.is(BleDeviceState.RECONNECTING_LONG_TERM)) {
			state = BleDeviceState.RECONNECTING_LONG_TERM;
		}else if (bleDevice.is(BleDeviceState.RECONNECTING_SHORT_TERM)) {
			state = BleDeviceState.RECONNECTING_SHORT_TERM;
		}

		return state;
	}

	//设置发现监听
	public void setListenerDiscovery(BLEDiscoveryCallback discover){
		if(discover != null){
			this.mbleDiscover = discover;
		}
	}

	/**
	 * 监听主动推送的消息
	 * @param notification
	 */
	public void setListener_Notification(BleNotificationCallback notification){
		if(notification != null){
			this.mBleNotification = notification;
		}
	}

	//保存最后连接的设备
	public void setConfigConnectDevice(String deviceName, String Address){
		// Needs InitBLE first, because bleConfig is only created in ConfigInit.
		bleConfig.setLastDevice(deviceName,Address);
	}

	/**
	 * 开始搜索设备
	 */
	public void startScan() {
		// Needs InitBLE first, because bleConfig is read without a null check.
		if(deubginfo){
			Log.e(TAG,"调用搜索");
		}
		// With a saved address, the last device is rebuilt and connected directly instead of
		// scanning. A scan runs only when no address is saved or mAutoConnectLastDevice is false.
		// A last device that is still connected stays the last device: the rebuilt copy has no link.
		if(bleConfig.getLastAddress()==null || bleConfig.getLastAddress().equals("")){
			startScan_private();
		} else {
			BleDevice newDevice = newDevice(bleConfig.getLastAddress(),bleConfig.getLastName());
			if(lastBleDevice == null || !lastBleDevice.is(BleDeviceState.CONNECTED)) lastBleDevice = newDevice;
			if(mAutoConnectLastDevice) {
				// Connect stops any running scan, and the return skips starting a new one.
				Connect(newDevice);
				return;
			}
			startScan_private();
		}
	}

	private void startScan_private() {
		// No scan starts while mScanFilter is set, nor before InitBLE.
		if(myBleManager != null && mScanFilter == null){
			myBleManager.startScan();
		}
	}

	//停止查找设备
	public void stopScan() {
		if(deubginfo){
			Log.e(TAG,"调用停止搜索");
		}
		// The manager stop is called only when isDiscovery reports an active scan.
		if(myBleManager != null && isDiscovery()){
			myBleManager.stopScan();
		}
	}

	public void Connect(BleDevice connect){
		Connect(connect,null,null);
	}

	public void Connect(BleDevice connect,DeviceStateCallback stateCallback){
		Connect(connect,stateCallback,null);
	}

	public void Connect(BleDevice connect,BleNotificationCallback notificationCallback){
		Connect(connect,null,notificationCallback);
	}
	/**
	 * 连接设备
	 * @param connect
	 */
	public void Connect(BleDevice connect,DeviceStateCallback stateCallback,BleNotificationCallback notificationCallback){
		if(connect != null){
			stopScan();
			// getName_native is the name stored, not the override name that is logged on
			// discovery.
			setConfigConnectDevice(connect.getName_native(),connect.getMacAddress());
			if(stateCallback != null){
				connect.setListener_State(new DeviceStateListener() {
					@Override
					public void onEvent(DevStateEvent event) {
						BleDeviceState possBleState=PossBleState(event);
						// As in the manager listener, events that map to NULL are not passed on.
						if(possBleState != BleDeviceState.NULL){
							stateCallback.onEvent(event.device(),possBleState);
						}
					}
				});
			}if(notificationCallback != null){
				connect.setListener_Notification(new BleNotificationCallback() {
					@Override
					public void onEvent(BleDevice connect, byte[] data) {
						notificationCallback.onEvent(connect,data);
					}
				});
			}
			connect.connect();
		}
	}

	/**
	 * 发送数据
	 * @param bleDevice
	 * @param data
	 */
	public void write(BleDevice bleDevice,byte[] data){
		if(bleDevice!=null){
			if(deubginfo){
				Log.e(TAG, Utils_Byte.bytesToHexString(data));
			}
			bleDevice.write(data);
		}
	}

	/**
	 * Does nothing until lastBleDevice is set by startScan or by a device reaching INITIALIZED.
	 */
	public void write(byte[] data){
		write(lastBleDevice,data);
	}

	/**
	 * When true, state changes, discoveries, written bytes and failures are logged under TAG.
	 */
	private boolean deubginfo = false;

	private String TAG="CEM-BLE DEBUG";

	public static native MyBleManager Init(Context context);
	
	public static native void ConnectBLE(BleDevice bleDevice);

	/**
	 * disconnect() routes through this native call.
	 */
	public static native void DisConnectBLE(BleDevice bleDevice);

	public static native void writeData(BleDevice bleDevice,byte[] data);

	static {
		// Runs when the class is initialised, before getInstance can return. If the library is
		// missing, the load throws UnsatisfiedLinkError.
		System.loadLibrary("ble");
	}

	/**
	 * Maps an event to the first state it entered, in the listed order. Only the INITIALIZED
	 * branch has side effects. A null event is logged and gives NULL.
	 */
	private BleDeviceState PossBleState(DevStateEvent event){
		BleDeviceState state=BleDeviceState.NULL;
		if(event ==null){
			Log.e(TAG, "=====>设备为空");
		}else {
			if (event.didEnter(BleDeviceState.INITIALIZED)) {
				if (autoOpenLED && !isOpenLED()) {
					LEDOpen();
				}
				BleDevice device = event.device();
				boolean isWrite = false;
				boolean isNotify = false;
				// First pass, over the advertised services only. Bit 16 is PROPERTY_NOTIFY. A
				// characteristic counts as writable only when its properties equal exactly 8
				// (write) or 4 (write without response). Both flags reset for each service, so the
				// notify and write pair must come from one service.
				UUID[] advertised = device.getAdvertisedServices();
				if(advertised != null) {
					for (UUID service : advertised) {
						isWrite = false;
						isNotify = false;
						for (BluetoothGattCharacteristic it : device.getNativeCharacteristics_List(service)) {
							int properties = it.getProperties();
							// Because of the else-if, a characteristic with the notify bit is
							// never taken as writable in this pass. For example, 0x18 (notify plus
							// write) only enables notify.
							if ((properties & 16) != 0) {//通知UUID
								Log.e(TAG, "Notify UUID:" + it.getUuid());
								device.enableNotify(it.getUuid());
								isNotify = true;
							} else if (properties == 8 || properties == 4) {
								if(deubginfo) {
									Log.e(TAG, "write UUID:" + it.getUuid());
								}
								device.setWireUUIID(it.getUuid());
								isWrite = true;
							}
							// Stops at the first complete pair. Every notify characteristic seen
							// before it has already been enabled, and setWireUUIID keeps the last
							// writable one found.
							if (isWrite && isNotify) break;
						}
						if (isWrite && isNotify) break;
					}
				}
				// Fallback over every discovered service when the advertised services gave no
				// matching pair. Both tests here are bit tests, so 0x1A (notify, write, read)
				// counts as notify and as writable.
				if(!isNotify || !isWrite) {
					for (BluetoothGattService service : device.getNativeServices_List()) {
						isWrite = false;
						isNotify = false;
						for (BluetoothGattCharacteristic it : service.getCharacteristics()) {
							if(deubginfo) {
								Log.e(TAG, " UUID:" + it.getUuid());
							}
							int properties = it.getProperties();
							if ((properties & 16) != 0) {//通知UUID
								if(deubginfo) {
									Log.e(TAG, "Notify UUID:" + it.getUuid());
								}
								device.enableNotify(it.getUuid());
								isNotify = true;
							}
							// Here only bit 8 is tested, so a characteristic whose only write
							// property is 4 (write without response) is skipped. For example, 0x0C
							// still counts, while 0x04 does not.
							if ((properties & 8) >  0 ) {//写UUID
								device.setWireUUIID(it.getUuid());
								isWrite = true;
								if(deubginfo) {
									Log.e(TAG, "write UUID:" + it.getUuid());
								}
								if (isNotify) break;
							}
							if (isWrite && isNotify) break;
						}
						if (isWrite && isNotify) break;
					}
				}
				// Set even when no notify and write pair was found, so write(byte[]) then targets
				// a device whose write UUID may not be set.
				lastBleDevice = device;
				state= BleDeviceState.INITIALIZED;
			}else if (event.didEnter(BleDeviceState.DISCONNECTED)) {
				state= BleDeviceState.DISCONNECTED;
			}else if (event.didEnter(BleDeviceState.BONDING)) {
				state= BleDeviceState.BONDING;
			}else if (event.didEnter(BleDeviceState.BONDED)) {
				state= BleDeviceState.BONDED;
			}else if (event.didEnter(BleDeviceState.ADVERTISING)) {
				state= BleDeviceState.ADVERTISING;
			}else if (event.didEnter(BleDeviceState.AUTHENTICATED)) {
				state= BleDeviceState.AUTHENTICATED;
			}else if (event.didEnter(BleDeviceState.AUTHENTICATING)) {
				state= BleDeviceState.AUTHENTICATING;
			}else if (event.didEnter(BleDeviceState.CONNECTED)) {
				state= BleDeviceState.CONNECTED;
			}else if (event.didEnter(BleDeviceState.CONNECTING)) {
				state= BleDeviceState.CONNECTING;
			}else if (event.didEnter(BleDeviceState.CONNECTING_OVERALL)) {
				state= BleDeviceState.CONNECTING_OVERALL;
			}else if (event.didEnter(BleDeviceState.DISCOVERED)) {
				state= BleDeviceState.DISCOVERED;
			}else if (event.didEnter(BleDeviceState.DISCOVERING_SERVICES)) {
				state= BleDeviceState.DISCOVERING_SERVICES;
			}else if (event.didEnter(BleDeviceState.INITIALIZED)) {
				state= BleDeviceState.INITIALIZED;
			}else if (event.didEnter(BleDeviceState.INITIALIZING)) {
				state= BleDeviceState.INITIALIZING;
			}else if (event.didEnter(BleDeviceState.UNBONDED)) {
				state= BleDeviceState.UNBONDED;
			}else if (event.didEnter(BleDeviceState.PERFORMING_OTA)) {
				state= BleDeviceState.PERFORMING_OTA;
			}else if (event.didEnter(BleDeviceState.SERVICES_DISCOVERED)) {
				state= BleDeviceState.SERVICES_DISCOVERED;
			}else if (event.didEnter(BleDeviceState.UNDISCOVERED)) {
				state= BleDeviceState.UNDISCOVERED;
			}else if (event.didEnter(BleDeviceState.RECONNECTING_LONG_TERM)) {
				state= BleDeviceState.RECONNECTING_LONG_TERM;
			}else if (event.didEnter(BleDeviceState.RECONNECTING_SHORT_TERM)) {
				state= BleDeviceState.RECONNECTING_SHORT_TERM;
			}
		}
		return state;
	}

	private void setMtu(BleDevice bleDevice) {
		bleDevice.setMtu(512);
	}

	/**
	 * Looks up only methods declared on the device's own runtime class, with the parameter type
	 * matched to the argument's exact runtime class. Any lookup or call error is printed and
	 * swallowed.
	 */
	private static void invokePrivateMothod(BleDevice bleDevice,String methodName,Object parameter){
		try {
			Method method;
			if(parameter != null){
				method=bleDevice.getClass().getDeclaredMethod(methodName,parameter.getClass());
			}else{
				method=bleDevice.getClass().getDeclaredMethod(methodName);
			}
			method.setAccessible(true);
			if(parameter != null){
				method.invoke(bleDevice,parameter);                //调用invoke方法执行method方法
			}else{
				method.invoke(bleDevice);                //调用invoke方法执行method方法
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ConFailPlease onEvent(ConnectionFailEvent event) {
		if (deubginfo) {
			Log.e(TAG, "====>连接失败：" + event.gattStatus());
		}
		if(mConnectionFail!=null){
			mConnectionFail.onEvent(event);
		}
		if (isBlutToothON()) {
			if (!myBleManager.isShutdownBle()) {
				if (myBleManager.isForegrounded() && event.failureCountSoFar() < mReconnectCount) {
					return ConFailPlease.Retry;
				} else {
					if(mReconnectFailOpenDiscovery) {
						startScan_private();
					}
					return ConFailPlease.Canacl;
				}
			} else {
				return ConFailPlease.Canacl;
			}
		}else{
			// With Bluetooth off, enabling is requested again and Canacl is returned. Scanning
			// resumes through cleckBLE's callback if InitOpenScan is set.
			cleckBLE();
		}
		return ConFailPlease.Canacl;
	}

	@Override
	public void onEvent(NotificationEvent event) {
		if(deubginfo){
			Log.e(TAG, "======收到通知"+event.type());
		}
		switch (event.type()){
			case NOTIFICATION:
				if(event.gattStatus() == -1){
					if(deubginfo) {
						Log.e(TAG, "======发送通知数据" + event.type());
					}
					if(mBleNotification != null){
						mBleNotification.onEvent(event.device(),event.data());
					}
				}
				break;
		}
	}
}
