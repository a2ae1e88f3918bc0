/*
 * The app's main screen. It hosts the home, project, files and settings fragments behind a bottom
 * radio-group tab bar, and it sends a connected Bluetooth meter to the measuring screen that
 * matches it. Each onResume gives the home fragment a connect handler, which requests permissions
 * and then starts a device search or offers a choice of device type. When a device reaches
 * INITIALIZED while the screen is resumed, chikcMeter routes it by its upper-cased name through
 * switchName or switchMajorName, or asks the user for the type through showFailDialog and
 * intentActivity. Every BLE callback is also re-sent as an app broadcast.
 */
package com.norribex.supermeterbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FragmentTabAdapter;
import com.norribex.bluetooth.BleUtil;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.activity.BT130MeterActivity;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MajorBT130MeterActivity;
import com.norribex.meter.activity.MajorMeterEnviActivity;
import com.norribex.meter.activity.MajorMeterILDMActivity;
import com.norribex.meter.activity.MajorMeterIMMActivity;
import com.norribex.meter.activity.MajorMeterIMitActivity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterCo2Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MeterIRTActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.MeterToos;
import com.norribex.meter.tools.log;
import com.norribex.permission.MeterBoxProPrefsClass;
import com.norribex.setting.SettingsActivity;
import com.norribex.supermeterbox.obj.AddDeviceTypeEvent;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.obj.AddProjectEvent;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Tab host and meter router. It relies on the digiMeasure, majorMeasure, meterBleClass and
 * proPrefsClass members of MainBase, which change which screen a connection opens.
 */
public class MainActivity extends MainBase implements View.OnClickListener {


    /**
     * The tab fragments are created once in onCreate and kept as fields, so that listeners and
     * event handlers can call them directly and not only through the tab adapter.
     */
    private HomeActivity2 homeFragment;
    private ProjectActivity projectFragment;
    private FilesActivity fileFragment;
    private SettingsActivity setFragment;
    private String tag = this.getClass().getSimpleName();
    /**
     * The order of the adds in onCreate (home, project, files, settings) gives each fragment its
     * index in the list handed to FragmentTabAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup radioGroup;
    /**
     * Time in ms of the last back press that showed the exit toast. A value of 0 means no press
     * yet.
     */
    private long exitclicktime;
    /**
     * Set to true by intentActivity when a chosen type matched a screen. showFailDialog's dismiss
     * listener reads it to decide whether to disconnect, and showFailDialog resets it before each
     * showing.
     */
    private boolean select = false;
    private NetworkReceiver netRece;
    /**
     * True from onResume until onStop. While it is false, an INITIALIZED device event does not
     * open a meter screen.
     */
    private boolean resume;
    /**
     * NetworkReceiver checks the current IPv4 address against this list before it toggles airplane
     * mode.
     */
    private List<String> ipaddress;


    /**
     * mSheetDialog is the Bluetooth/USB chooser and mSheetDialog2 is the manual instrument-type
     * picker. Each is built on first use and then reused.
     */
    private ActionSheetDialog mSheetDialog;
    private ActionSheetDialog mSheetDialog2;

    /**
     * Fixed in onCreate. When true, the connect button opens the device-type chooser instead of
     * searching right away.
     */
    private boolean showTypeChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_fragment);

        // The match is exact and case-sensitive, so a resource value such as "True" leaves the
        // chooser off.
        showTypeChoose = getString(R.string.show_usb_device).equals("true");

        // The prefs singleton is initialized with the application context, not the activity, so it
        // does not hold on to this activity.
        proPrefsClass = MeterBoxProPrefsClass.getInstance();
        proPrefsClass.Init(getApplicationContext());


        // A stored sampling rate of 0 counts as unset and becomes 1000 on the first launch. Any
        // non-zero value is left alone.
        if (MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() == 0) {
            MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(1000);
        }

        setTopTootl();
        getPhoneIp();



        // Fresh fragment instances are made on every onCreate, and the list below holds them in
        // tab order.
        homeFragment = new HomeActivity2();
        projectFragment = new ProjectActivity();
        fileFragment = new FilesActivity();
        setFragment = new SettingsActivity();
        fragments.add(homeFragment);
        fragments.add(projectFragment);
        fragments.add(fileFragment);
        fragments.add(setFragment);


        radioGroup = (RadioGroup) findViewById(R.id.tabs_group);

        // The extra checked-change listener is empty, so switching fragments is left wholly to
        // FragmentTabAdapter.
        new FragmentTabAdapter(this, fragments, R.id.tab_content, radioGroup).setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

            }
        });

        // Must run after the fragments exist, because initUI hooks a listener onto projectFragment
        // that refreshes fileFragment.
        initUI();


        // Binds the device search dialog to this activity. onStop dismisses it and onRestart binds
        // it again unless digiMeasure is set.
        meterBleClass.initSearchDialog(MainActivity.this);
    }

    /**
     * Shows the raw-resource text from initAssets in an inflated two-field layout.
     */
    private void showGreementDialog() {
        String dizhi = initAssets("yszc.txt");
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("隐私政策");
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(dizhi);
        Dialog builder = new AlertDialog.Builder(this)
                .setView(contentView)
                .show();
        // The window attributes are changed after show(), so the visible dialog is resized to 800
        // by 1200 pixels. This is a fixed pixel size that does not scale with screen density.
        WindowManager.LayoutParams layoutParams = builder.getWindow().getAttributes();
        layoutParams.width = 800;
        layoutParams.height = 1200;
        builder.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }

    /**
     * Opens the raw resource R.raw.yszc in try-with-resources, so the stream is closed even on
     * failure. It returns the whole text, or null if opening or reading throws.
     */
    public String initAssets(String filename) {
        String s = null;
        try (InputStream open = getResources().openRawResource(R.raw.yszc)) {
            s = getString(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Reads UTF-8 text line by line and appends "\n" after each line. For example, "a\r\nb"
     * becomes "a\nb\n", and an empty stream gives "". An IOException in the middle returns the
     * text read so far. Closing the stream is left to the caller.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cleared first, so a device that finishes initializing while the screen is hidden does
        // not launch a meter activity.
        resume = false;

        // In digital-measure mode the search dialog stays as it is. Otherwise it is dismissed here
        // and rebuilt in onRestart.
        if (!digiMeasure) {
            meterBleClass.disSearchDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!digiMeasure) {
            meterBleClass.initSearchDialog(MainActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, onEvent may route an INITIALIZED device to a meter screen.
        resume = true;
        if (homeFragment != null) {
            // The connect handler is replaced on every resume and captures this activity.
            homeFragment.setOnConnectListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // From API 33 the storage group is replaced by the separate image, video
                        // and audio read permissions. The Bluetooth, location and camera requests
                        // are the same in both branches.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // The request is asynchronous and the code below does not wait for it,
                            // so the search or launch goes ahead whatever the user grants. A toast
                            // appears only when a permission is denied permanently.
                            XXPermissions.with(MainActivity.this).permission(Permission.Group.BLUETOOTH).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION, Permission.CAMERA).request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {

                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        showToast(R.string.permission_denied2);
                                    }
                                }
                            });
                        } else {
                            XXPermissions.with(MainActivity.this).permission(Permission.Group.BLUETOOTH).permission(Permission.Group.STORAGE).permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION, Permission.CAMERA).request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {

                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        showToast(R.string.permission_denied2);
                                    }
                                }
                            });

                        }

                        // An existing connection only produces a toast, so a second search or
                        // launch cannot start on top of it.
                        boolean b = getLastConnectState();
                        if (!b) {
                            // Checked in order: digital-measure mode opens the multimeter screen
                            // directly with type "newImm", then the type chooser if enabled,
                            // otherwise a plain Bluetooth search.
                            if (digiMeasure) {
                                Intent intent = new Intent();
                                intent.setType("newImm");
                                intent.setClass(MainActivity.this, meterIMMActivity.class);
                                startActivity(intent);
                            } else if (showTypeChoose) {
                                showDeviceTypeDialog();
                            } else {
                                searchDevice();
                            }
                        } else {
                            showToast(R.string.blueconnectivity);
                        }
                    } catch (Exception e) {
                        // Any failure in the handler is logged together with the current connect
                        // state and not rethrown.
                        log.e(getLastConnectState() + "=======setOnConnectListner======" + e);
                    }
                }
            });
        }
    }

    /**
     * Built once on first call and shown with showComment(1). Later calls reuse it with
     * showComment(0). Only the Bluetooth item acts; choosing the USB item does nothing here.
     */
    protected void showDeviceTypeDialog() {
        if (mSheetDialog == null) {
            mSheetDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle(R.string.choose_devict_type)
                    .addSheetItem(getString(R.string.type_bluetooth_device), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            searchDevice();
                        }
                    }).addSheetItem(getString(R.string.type_usb_device), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        }
                    });
            mSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            mSheetDialog.showComment(1);
        } else {
            mSheetDialog.showComment(0);
        }
    }

    /**
     * Adds nothing to MainBase's handling.
     */
    @Override
    public void BleDeviceSelect(BleDevice device) {
        super.BleDeviceSelect(device);
    }


    /**
     * Every state change is re-sent as a broadcast first. On INITIALIZED, and only while resumed,
     * the selected device's name picks the screen to open.
     */
    @Override
    public void onEvent(BleDevice device, BleDeviceState state) {
        super.onEvent(device, state);
        broadcast(device, state);
        switch (state) {
            case INITIALIZED:
                if (resume) {
                    chikcMeter(getSelectBleName());
                }
                break;
        }
    }

    /**
     * Does not call super. It re-sends the adapter state and, when Bluetooth turns ON, asks the
     * search helper to start searching again.
     */
    @Override
    public void onEvent(BlueToothState state) {

        broadcast(state);
        if (state == BlueToothState.ON) {
            meterBleClass.SearchState(true);
        }
    }


    /**
     * The base class handles the bytes first, then they are re-sent unchanged under
     * ACTION_BLE_DATA.
     */
    @Override
    public void onEvent(BleDevice device, byte[] data) {
        super.onEvent(device, data);
        broadcast(device, data);
    }


    /**
     * Each broadcast overload sends an intent with an action from BleUtil. Receivers read the
     * extras "bluestate", "devicename", "state" or "data".
     */
    private void broadcast(BlueToothState state) {
        Intent intent1 = new Intent(BleUtil.ACTION_BLUE_STATE);
        intent1.putExtra("bluestate", state);
        sendBroadcast(intent1);
    }

    private void broadcast(BleDevice device) {
        Intent intent1 = new Intent(BleUtil.ACTION_SELECT_DEVICE);
        intent1.putExtra("devicename", device.getName_native());
        sendBroadcast(intent1);
    }

    /**
     * Only the state goes into the intent, not the device, so receivers cannot tell which device
     * changed.
     */
    private void broadcast(BleDevice device, BleDeviceState state) {
        Intent intent1 = new Intent(BleUtil.ACTION_DEVICE_STATE);
        intent1.putExtra("state", state);
        sendBroadcast(intent1);
    }

    /**
     * The byte array is put in as-is, and receivers get the packet without any device identity.
     */
    private void broadcast(BleDevice device, byte[] data) {
        Intent intent1 = new Intent(BleUtil.ACTION_BLE_DATA);
        intent1.putExtra("data", data);
        sendBroadcast(intent1);
    }

    /**
     * A null name is ignored. Upper-casing lets the substring tests below match in any case. Names
     * that fail isAutoMeter go to the manual type picker; the rest go through the major or normal
     * routing table, depending on majorMeasure.
     */
    private void chikcMeter(String name) {
        if (name != null) {
            name = name.toUpperCase();
            boolean b = MeterToos.isAutoMeter(name);
            if (!b) {
                showFailDialog();
            } else {
                if (majorMeasure) {
                    switchMajorName(name);
                } else {
                    switchName(name);
                }
            }
        }
    }


    /**
     * An ordered if-else chain in which the first matching rule wins. Each rule pairs a model
     * check with substring tests, and sets an intent type and target screen. For example, a name
     * that passes isIMMMeter and ends in "AM" gets "newClamp" on MajorMeterIMMActivity.
     */
    public void switchMajorName(String name) {
        Intent intent = new Intent();
        boolean b1 = isLDMMeter(name);
        boolean b = false;
        if (b1 && name.contains("LDM")) {
            b = true;
            intent.setType("newIldm");
            intent.setClass(MainActivity.this, MajorMeterILDMActivity.class);
        } else if (isIMITMeter(name) && name.contains("MIT")) {
            b = true;
            intent.setType("newImit");
            intent.setClass(MainActivity.this, MajorMeterIMitActivity.class);
        } else if (isIMMMeter(name) && name.contains("MM") && name.endsWith("MM")) {
            b = true;
            intent.setType("newImm");
            intent.setClass(MainActivity.this, MajorMeterIMMActivity.class);
        } else if (isIMMMeter(name) && name.contains("AM") && name.endsWith("AM")) {
            b = true;
            intent.setType("newClamp");
            intent.setClass(MainActivity.this, MajorMeterIMMActivity.class);
        } else if (isIMMMeter(name) && (name.contains("DT-6505 MIT") || name.contains("DT-6505F MIT") || name.contains("MT565") || name.contains("MT355") || name.contains("DT-5303 MIT"))) {
            b = true;
            intent.setType("newInsulation");
            intent.setClass(MainActivity.this, MajorMeterIMMActivity.class);
        } else if (isIEMMeter(name) && name.contains("EM") && !name.contains("IR") && name.endsWith("EM")) {
            b = true;
            intent.setType("newIem");
            intent.setClass(MainActivity.this, MajorMeterEnviActivity.class);
        } else if (isIMMMeter(name) && name.contains("SSR-CO2")) {
            b = true;
            intent.setType("newAD");
            intent.setClass(MainActivity.this, MeterCo2Activity.class);
        } else if (isIMMMeter(name) && (name.contains("8873SI") || name.contains("8873"))) {
            b = true;
            intent.setType("newIRT");
            intent.setClass(MainActivity.this, MeterIRTActivity.class);
        } else if (isIR101Meter(name) && (name.contains("IR") || name.contains("FIT"))) {
            b = true;
            intent.setType("newFIT");
            intent.setClass(MainActivity.this, IR_101Activity.class);
        } else if (isDT195Meter(name) && (name.contains("MM") || name.contains("CV"))) {
            b = true;
            intent.setType("newCV");
            intent.setClass(MainActivity.this, DT_195CVSActivity.class);
        } else if (isBT130Meter(name)) {
            b = true;
            intent.setType("newbt130");
            intent.setClass(MainActivity.this, MajorBT130MeterActivity.class);
        } else if (isDT265Meter(name) && (name.contains("MM") || name.contains("LAB"))) {
            b = true;
            intent.setType("newLAB");
            intent.setClass(MainActivity.this, MeterArwActivity.class);
        }
        // The name is attached in every case but is only used when a rule matched.
        intent.putExtra("MeterName", name);
        if (b) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }


    protected void showFailDialog() {

        // The sheet is built once and cached. The first call shows it with showComment(1) and
        // later calls reuse it with showComment(0). Each showing starts with no type picked.
        select = false;
        if (mSheetDialog2 == null) {
            // The two arrays are paired by index: item i is the label shown and type i is the key
            // handed to intentActivity. The type array must be at least as long as the item array.
            final String dialogitem[] = getResources().getStringArray(R.array.faildialog_item);
            String dialogtypes[] = getResources().getStringArray(R.array.faildialog_type);
            mSheetDialog2 = new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle(R.string.Choose_Instrument_Type);
            for (int i = 0; i < dialogitem.length; i++) {

                // A per-iteration local, so each sheet item's listener keeps its own type key.
                String type = dialogtypes[i];
                mSheetDialog2.addSheetItem(dialogitem[i], R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        intentActivity(type);
                    }
                });


            }
            // Closing the sheet without a routed choice (select still false) disconnects an open
            // connection. If a choice was routed, the closing is only logged.
            mSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!select) {
                        boolean b = getLastConnectState();
                        if (b) {
                            disconnectAll();
                        }
                    } else {
                        log.e("======Ondiss=====");
                    }
                }
            });

            mSheetDialog2.showComment(1);
        } else {
            mSheetDialog2.showComment(0);
        }
    }

    /**
     * Turns a manually picked type key into a meter screen, using the major or normal table
     * depending on majorMeasure. Tests run in order and the first match wins. For example,
     * "HS-608" goes to the multimeter screen in the normal table but matches nothing in the major
     * table.
     */
    private void intentActivity(String type) {

        Intent intent = new Intent();


        if (majorMeasure) {
            if (type != null) {
                type = type.toUpperCase();

                // If the type is null, no class is set and select stays false, so the
                // unknown-meter toast appears.
                if (type.contains("LDM")) {
                    select = true;
                    intent.setType("newIldm");
                    intent.setClass(MainActivity.this, MajorMeterILDMActivity.class);
                } else if (type.contains("MM")) {
                    select = true;
                    intent.setType("newImm");
                    intent.setClass(MainActivity.this, MajorMeterIMMActivity.class);
                } else if (type.contains("MIT-6650")) {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(MainActivity.this, MajorMeterIMitActivity.class);
                } else if (type.contains("EM")) {
                    select = true;
                    intent.setType("newIem");
                    intent.setClass(MainActivity.this, MajorMeterEnviActivity.class);
                } else if (type.contains("AM")) {
                    select = true;
                    intent.setType("newClamp");
                    intent.setClass(MainActivity.this, MajorMeterIMMActivity.class);
                } else if (type.contains("MIT565")) {
                    select = true;
                    intent.setType("newInsulation");
                    intent.setClass(MainActivity.this, MajorMeterIMMActivity.class);
                } else if (type.contains("SR")) {
                    select = true;
                    intent.setType("newbt130");
                    intent.setClass(MainActivity.this, MajorBT130MeterActivity.class);
                }

                // The screen gets the connected device's name, not the picked type string.
                intent.putExtra("MeterName", getSelectBleName());

            }
        } else {
            if (type != null) {
                type = type.toUpperCase();

                if (type.contains("LDM")) {
                    select = true;
                    intent.setType("newIldm");
                    intent.setClass(MainActivity.this, MeterILDMActivity.class);
                } else if (type.contains("MM") || type.contains("AM") || type.contains("HS-608")) {
                    select = true;
                    intent.setType("newImm");
                    intent.setClass(MainActivity.this, meterIMMActivity.class);
                } else if (type.contains("MIT") || type.contains("MT-6650")) {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(MainActivity.this, MeterIMitActivity.class);
                } else if (type.contains("EM")) {
                    select = true;
                    intent.setType("newIem");
                    intent.setClass(MainActivity.this, MeterEnviActivity.class);
                } else if (type.contains("FIT")) {
                    select = true;
                    intent.setType("newFIT");
                    intent.setClass(MainActivity.this, IR_101Activity.class);
                } else if (type.contains("CV")) {
                    select = true;
                    intent.setType("newCV");
                    intent.setClass(MainActivity.this, DT_195CVSActivity.class);
                } else if (type.contains("LAB")) {
                    select = true;
                    intent.setType("newLAB");
                    intent.setClass(MainActivity.this, MeterArwActivity.class);
                } else if (type.contains("AD")) {
                    select = true;
                    intent.setType("newAD");
                    intent.setClass(MainActivity.this, MeterCo2Activity.class);
                } else if (type.contains("IRT")) {
                    select = true;
                    intent.setType("newIRT");
                    intent.setClass(MainActivity.this, MeterIRTActivity.class);
                } else if (type.contains("CTT")) {
                    select = true;
                    intent.setType("newIctt");
                    intent.setClass(MainActivity.this, MetericttActivity.class);
                } else if (type.contains("THERMO")) {
                    select = true;
                    intent.setType("newIthermo");
                    intent.setClass(MainActivity.this, MeterithermoActivity.class);
                } else if (type.contains("SR")) {
                    select = true;
                    intent.setType("newbt130");
                    intent.setClass(MainActivity.this, BT130MeterActivity.class);
                }
                intent.putExtra("MeterName", getSelectBleName());
            }
        }
        // With no match, select stays false, so this only shows a toast, and the sheet's dismiss
        // listener does the disconnecting.
        if (select) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
        }
    }


    /**
     * The non-major routing table. It is an ordered first-match chain built like switchMajorName,
     * with no clamp or insulation-only types, and with two extra rules at the end.
     */
    public void switchName(String name) {
        Intent intent = new Intent();
        boolean b1 = isLDMMeter(name);
        boolean b = false;
        if (b1 && name.contains("LDM")) {
            b = true;
            intent.setType("newIldm");
            intent.setClass(MainActivity.this, MeterILDMActivity.class);
        } else if (isIMITMeter(name) && name.contains("MIT")) {
            b = true;
            intent.setType("newImit");
            intent.setClass(MainActivity.this, MeterIMitActivity.class);
        } else if (isIEMMeter(name) && name.contains("EM") && !name.contains("IR") && name.endsWith("EM")) {
            b = true;
            intent.setType("newIem");
            intent.setClass(MainActivity.this, MeterEnviActivity.class);
        } else if (isIMMMeter(name) && (name.contains("MM") || name.contains("AM")) && (name.endsWith("MM") || name.endsWith("AM") || name.contains("MMPXP") || name.contains("MMXP"))) {
            b = true;
            intent.setType("newImm");
            intent.setClass(MainActivity.this, meterIMMActivity.class);
        } else if (isIMMMeter(name) && (name.contains("DT-6505 MIT") || name.contains("DT-6505F MIT") || name.contains("MT565") || name.contains("MT355") || name.contains("DT-5303 MIT"))) {
            b = true;
            intent.setType("newInsulation");
            intent.setClass(MainActivity.this, meterIMMActivity.class);
        } else if (isIMMMeter(name) && name.contains("SSR-CO2")) {
            b = true;
            intent.setType("newAD");
            intent.setClass(MainActivity.this, MeterCo2Activity.class);
        } else if (isIMMMeter(name) && (name.contains("8873SI") || name.contains("8873"))) {
            b = true;
            intent.setType("newIRT");
            intent.setClass(MainActivity.this, MeterIRTActivity.class);
        } else if (isIR101Meter(name) && (name.contains("IR") || name.contains("FIT"))) {
            b = true;
            intent.setType("newFIT");
            intent.setClass(MainActivity.this, IR_101Activity.class);
        } else if (isDT195Meter(name) && (name.contains("MM") || name.contains("CV"))) {
            b = true;
            intent.setType("newCV");
            intent.setClass(MainActivity.this, DT_195CVSActivity.class);
        } else if (isDT265Meter(name) && (name.contains("MM") || name.contains("LAB"))) {
            b = true;
            intent.setType("newLAB");
            intent.setClass(MainActivity.this, MeterArwActivity.class);
        } else if (isBT130Meter(name) && name.contains("SR")) {
            b = true;
            intent.setType("newbt130");
            intent.setClass(MainActivity.this, BT130MeterActivity.class);
        } else if (name.contains("9058") && name.contains("SR")) {
            b = true;
            intent.setType("newImm");
            intent.setClass(MainActivity.this, meterIMMActivity.class);
        }
        // The name is attached even when nothing matched. It is only used if the activity starts.
        intent.putExtra("MeterName", name);
        if (b) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initUI() {


        if (projectFragment != null) {

            // When the project tab reports a change, the files tab is marked for refresh rather
            // than reloaded right away.
            projectFragment.setOnUpdateFileListener(new ProjectActivity.UpdateFileListener() {
                @Override
                public void update() {
                    if (fileFragment != null) {
                        fileFragment.setUpdate(true);
                    }
                }
            });

        }


        // The four tab buttons are stored in members that this class does not declare, and each
        // routes its clicks to onClick.
        homeButton = (RadioButton) findViewById(R.id.home_Radio);
        projectButton = (RadioButton) findViewById(R.id.project_Radio);
        filesButton = (RadioButton) findViewById(R.id.files_Radio);
        settingButton = (RadioButton) findViewById(R.id.setting_Radio);
        homeButton.setOnClickListener(this);
        projectButton.setOnClickListener(this);
        filesButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    private void setBottomDrawable(int id, RadioButton button) {

    }



    /**
     * Listens for connectivity changes. From API 33 a flag is required when registering, and
     * RECEIVER_EXPORTED is passed here.
     */
    private void loadNetReceiver() {
        netRece = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(netRece, intentFilter, Context.RECEIVER_EXPORTED);
        }else {
            registerReceiver(netRece, intentFilter);
        }
    }


    /**
     * Acts only when the active network is mobile data. It reads the first non-loopback IPv4
     * address and toggles airplane mode if that address is in ipaddress.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no connection, and the broadcast is ignored.
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    String phoneIp = getPhoneIp();
                    if (ipaddress.contains(phoneIp)) {
                        Fstate();
                    }
                }
            }
        }
    }

    /**
     * Walks the interfaces and their addresses in the order the system lists them, skips loopback
     * and IPv6 entries, and returns the first IPv4 address as text. It returns "" if there is none
     * or if the lookup throws.
     */
    private String getPhoneIp() {
        try {
            for (Enumeration<NetworkInterface> enNet = NetworkInterface.getNetworkInterfaces(); enNet.hasMoreElements(); ) {
                NetworkInterface mNet = enNet.nextElement();
                for (Enumeration<InetAddress> enAddr = mNet.getInetAddresses(); enAddr.hasMoreElements(); ) {
                    InetAddress mAddr = enAddr.nextElement();
                    if (mAddr.isLoopbackAddress()) {
                        continue;
                    }
                    if (mAddr instanceof Inet4Address) {
                        return mAddr.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Flips the system airplane-mode flag, with 0 read as off when the setting is missing, and
     * announces the change.
     */
    private void Fstate() {
        //1.判断飞行模式是否开启
        int on = Settings.System.getInt(this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        //2.开启、关闭设置
        Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on == 1 ? 0 : 1);
        //3.发送广播
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The extra carries the new state: true when the flag was 0 and has just been set to 1.
        intent.putExtra("state", on == 1 ? false : true);
        sendBroadcast(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings menu item is consumed without any action, and every other item goes to the
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so auto-repeat cannot trigger both steps of
        // the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the settings alarm view is active, back returns from it and the event is
            // consumed without starting the exit countdown.
            if (SettingsActivity.alarm) {
                setFragment.retrunAlarm();
                return true;
            }
            long nowclicktime = System.currentTimeMillis();
            // Double-press-to-exit. Presses at 0 ms and 1500 ms exit on the second press; presses
            // at 0 ms and 2500 ms show the toast again. A gap of exactly 2000 ms exits, because
            // the test is strictly greater than.
            if (exitclicktime == 0 || nowclicktime - exitclicktime > 2000) {

                Toast.makeText(getApplicationContext(), R.string.app_exit, Toast.LENGTH_SHORT).show();
                exitclicktime = System.currentTimeMillis();
                return true;

            } else {
                // The time is refreshed, and the event falls through to the default back handling,
                // which closes the activity.
                exitclicktime = System.currentTimeMillis();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Maps the home, project, files and settings buttons to indices 1 to 4 for
        // settingSelectBottombg.
        switch (view.getId()) {
            case R.id.home_Radio:
                settingSelectBottombg(1);

                break;
            case R.id.project_Radio:
                settingSelectBottombg(2);

                break;
            case R.id.files_Radio:
                settingSelectBottombg(3);
                break;
            case R.id.setting_Radio:
                settingSelectBottombg(4);
                break;
        }
    }


    /**
     * Event-bus style handler. It runs only for the exact type "updateDeviceType" and asks the
     * home tab to reload its device types.
     */
    public void onEventMainThread(AddDeviceTypeEvent event) {
        if (event != null && event.getType().equals("updateDeviceType")) {
            if (homeFragment != null) {
                homeFragment.updateDeviceTypes();
            }
        }
    }

    /**
     * Runs only for the exact type "updateProjects" and reloads the project tab's data.
     */
    public void onEventMainThread(AddProjectEvent event) {
        if (event != null && event.getType().equals("updateProjects")) {
            if (projectFragment != null) {
                projectFragment.updateProjectData();
            }
        }
    }


    /**
     * Runs only for the exact type "updateFiles" and only marks the files tab for refresh, the
     * same path the project tab's update listener uses.
     */
    public void onEventMainThread(AddFileEvent event) {
        if (event != null && event.getType().equals("updateFiles")) {
            if (fileFragment != null) {
                fileFragment.setUpdate(true);
            }
        }
    }
}
