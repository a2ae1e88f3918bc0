/*
 * Hosts the app's four-tab main screen and turns Bluetooth meter events into navigation to the
 * matching measurement screen. onCreate loads flags and config, builds the tab fragments and
 * requests permissions. onResume hooks the home tab's connect button, which opens a fixed screen,
 * offers a device-type sheet or starts a search. Device events from the base class are rebroadcast
 * as intents. When a device reaches INITIALIZED while the activity is in the foreground,
 * chikcMeter routes its upper-cased name to switchName, to switchMajorName, or to a manual type
 * sheet built by showFailDialog. The resume and select flags are shared by the lifecycle
 * callbacks, the dialog listeners and the routing methods.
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

public class MeggerMainActivity extends MainBase implements View.OnClickListener {

    private String tag = this.getClass().getSimpleName();

    /**
     * The add calls in onCreate fix the order as home, project, files, settings; this list and the
     * tabs_group radio group are both handed to FragmentTabAdapter.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private MeggerHomeActivity homeFragment;
    private ProjectActivity projectFragment;
    private FilesActivity fileFragment;
    private SettingsActivity setFragment;

    private RadioGroup radioGroup;
    /**
     * True only when the show_usb_device string resource reads exactly "true"; the connect button
     * then opens a Bluetooth/USB choice sheet instead of going straight to a device search.
     */
    private boolean showTypeChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        // The comparison is case-sensitive, so a resource value of "True" leaves showTypeChoose
        // false.
        if (getString(R.string.show_usb_device).equals("true")) {
            showTypeChoose = true;
        } else {
            showTypeChoose = false;
        }
        // Initialized with the application context, which lives longer than this activity.
        proPrefsClass = MeterBoxProPrefsClass.getInstance();
        proPrefsClass.Init(getApplicationContext());
        // A stored sampling rate of 0 is treated as unset and replaced with 1000; any non-zero
        // stored value is kept as it is.
        if (MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() == 0) {
            MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(1000);
        }
        setTopTootl();
        // The returned address is not kept here; the call only walks the network interfaces.
        getPhoneIp();
        homeFragment = new MeggerHomeActivity();
        projectFragment = new ProjectActivity();
        fileFragment = new FilesActivity();
        setFragment = new SettingsActivity();

        fragments.add(homeFragment);
        fragments.add(projectFragment);
        fragments.add(fileFragment);
        fragments.add(setFragment);

        radioGroup = (RadioGroup) findViewById(R.id.tabs_group);

        // The adapter gets the fragment list, the tab_content container id and the radio group;
        // the extra checked-change listener registered below has an empty body, so tab switching
        // rests on the adapter itself.
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(this,
                fragments, R.id.tab_content, radioGroup);
        //监听RadioButton选择
        fragmentTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                 int checkedId, int index) {
            }
        });
        // initUI must run after projectFragment and fileFragment exist, because it attaches a
        // listener to the first that flags the second.
        initUI();
        // The search dialog is set up here and again in onRestart, because onStop dismisses it.
        meterBleClass.initSearchDialog(MeggerMainActivity.this);
        // The request works through a callback, so onCreate continues without waiting for the
        // user; only a permanent denial ("never" true) shows a toast, and a one-off denial is
        // silent.
        XXPermissions.with(this)
                // 申请多个权限
                .permission(Permission.Group.BLUETOOTH)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.CAMERA)
                .permission(Permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {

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

    /**
     * 隐私政策
     */
    private void showGreementDialog(){
        // initAssets ignores the file name and always reads the raw yszc resource; if reading
        // fails, the text is null.
        String Yszc = initAssets("yszc.txt");
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style , null);
        TextView mTitle = v.findViewById(R.id.tv_title);
        mTitle.setText("隐私政策");
        TextView mContent = v.findViewById(R.id.tv_content);
        mContent.setText(Yszc);
        Dialog mDialog = new AlertDialog.Builder(this)
                .setView(v)
                .show();
        // Forces a window of 800 by 1200 pixels whatever the screen size; the transparent
        // background lets the inflated layout's own background show instead of the dialog frame.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = 800;
        params.height = 1200;
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * 从raw资源yszc中读取字符串
     *
     * @param fileName 未使用
     * @return
     */
    public String initAssets(String fileName) {
        // Stays null if opening or reading the resource throws, so callers get null instead of an
        // exception.
        String text = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.yszc);
            try {
                text = getString(inputStream);
            } finally {
                // The finally block closes the stream even when reading throws; if close itself
                // throws, the outer catch logs it and any text already read is still returned.
                inputStream.close();
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return text;
    }

    /**
     * Decodes the stream as UTF-8 line by line and joins the lines with "\n". CR LF endings
     * therefore become LF, and a newline follows the last line even when the source had none:
     * input "a\r\nb" gives "a\nb\n". An empty stream gives "". An IOException partway through
     * returns what was read so far. The stream is not closed here; initAssets closes it.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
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
        // Clearing resume stops INITIALIZED events that arrive while the screen is hidden from
        // launching a meter screen.
        resume = false;
        meterBleClass.disSearchDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        meterBleClass.initSearchDialog(MeggerMainActivity.this);
    }

    /**
     * True between onResume and onStop; onEvent checks it before routing a newly initialized
     * device.
     */
    private boolean resume;
    /**
     * Both sheets are built on first use and cached, so later calls reuse the same instance and
     * its listeners.
     */
    private ActionSheetDialog mSheetDialog, mSheetDialog2;
    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
        // The connect listener is set again on every resume, replacing the previous one.
        if (homeFragment != null)
            homeFragment.setOnConnectListner(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // The permission request fires on each tap and returns at once; the
                        // connection logic below runs in the same call, whatever the user later
                        // answers.
                        XXPermissions.with(MeggerMainActivity.this)
                                // 申请多个权限
                                .permission(Permission.Group.BLUETOOTH)
                                .permission(Permission.ACCESS_COARSE_LOCATION)
                                .permission(Permission.ACCESS_FINE_LOCATION)
                                .permission(Permission.CAMERA)
                                .permission(Permission.READ_MEDIA_IMAGES)
                                .request(new OnPermissionCallback() {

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

                        // When not connected, digiMeasure opens the IMM screen directly with type
                        // "newImm"; otherwise showTypeChoose decides between the type sheet and an
                        // immediate search. When already connected, the tap only shows a toast.
                        if (!getLastConnectState()) {
                            if (digiMeasure) {
                                Intent intent = new Intent();
                                intent.setType("newImm");
                                intent.setClass(MeggerMainActivity.this,
                                        meterIMMActivity.class);
                                startActivity(intent);
                            } else {
                                if (showTypeChoose) {
                                    showDeviceTypeDialog();
                                } else {
                                    searchDevice();
                                }
                            }

                        } else {
                            showToast(R.string.blueconnectivity);
                        }
                    } catch (Exception e) {
                        // Any exception from the branch above is logged with the current
                        // connection state and then swallowed, so a failed tap shows nothing to
                        // the user.
                        log.e(getLastConnectState() + "=======setOnConnectListner======"
                                + e);
                    }
                }
            });
    }

    /**
     * 选择设备类型
     */
    protected void showDeviceTypeDialog() {

        // The first call builds the sheet with two items, and only the Bluetooth item starts a
        // search. showComment gets 1 when the sheet has just been built and 0 when the cached
        // sheet is reused.
        if (mSheetDialog == null){
            mSheetDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(R.string.choose_devict_type).
                            addSheetItem(getString(R.string.type_bluetooth_device), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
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
                public void onDismiss(DialogInterface arg0) {
                }
            });
            mSheetDialog.showComment(1);
        } else {
            mSheetDialog.showComment(0);
        }

    }

    protected void showFailDialog(){
        // Reset before every showing, so the dismiss listener can tell whether an item picked
        // during this showing launched a screen.
        select = false;
        if (mSheetDialog2 == null) {
            // The two arrays are parallel: item i takes its label from faildialog_item and its
            // type from faildialog_type at the same index. faildialog_type needs at least as many
            // entries as faildialog_item, or the loop throws ArrayIndexOutOfBoundsException.
            String[] faildialog_item = getResources().getStringArray(R.array.faildialog_item);
            String faildialog_type[] = getResources().getStringArray(R.array.faildialog_type);
            mSheetDialog2 = new ActionSheetDialog(this).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(R.string.Choose_Instrument_Type);
            for (int i = 0; i < faildialog_item.length; i++) {
                // Copying into a final local gives each listener its own row's type string.
                final String type = faildialog_type[i];
                mSheetDialog2.addSheetItem(faildialog_item[i], R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        intentActivity(type);
                    }
                });
            }
            // If no recognized choice set select before the dismissal, a still-connected device is
            // disconnected, so cancelling the sheet leaves no connection open.
            mSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (!select) {
                        if (getLastConnectState()) {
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
     * Maps a type string from faildialog_type to a screen. The type is upper-cased and tested
     * against substrings in a fixed order; the first match sets select and fills in the intent.
     * With majorMeasure most types go to the Major screens. For example, in normal mode "ab-lab"
     * becomes "AB-LAB", misses every earlier substring and matches "LAB", opening MeterArwActivity
     * with type "newLAB". A null type or no match leaves select false, so only a toast appears.
     */
    private void intentActivity(String type){
        Intent intent = new Intent();
        if (majorMeasure) {
            if (type != null) {
                type = type.toUpperCase();
                // Order matters because the substrings overlap: a type that contains both "LDM"
                // and "MM" opens the ILDM screen, since "LDM" is tested first.
                if (type.contains("LDM")) {
                    select = true;
                    intent.setType("newIldm");
                    intent.setClass(MeggerMainActivity.this,
                            MajorMeterILDMActivity.class);
                } else if (type.contains("MM")) {
                    select = true;
                    intent.setType("newImm");
                    intent.setClass(MeggerMainActivity.this,
                            MajorMeterIMMActivity.class);
                } else if (type.contains("MIT-6650")) {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(MeggerMainActivity.this,
                            MajorMeterIMitActivity.class);
                } else if (type.contains("EM")) {
                    select = true;
                    intent.setType("newIem");
                    intent.setClass(MeggerMainActivity.this,
                            MajorMeterEnviActivity.class);
                } else if (type.contains("AM")) {
                    // In major mode the "AM" and "MIT565" matches both reuse
                    // MajorMeterIMMActivity; the intent type alone, "newClamp" or "newInsulation",
                    // tells them apart.
                    select = true;
                    intent.setType("newClamp");
                    intent.setClass(MeggerMainActivity.this,
                            MajorMeterIMMActivity.class);
                } else if (type.contains("MIT565")) {
                    select = true;
                    intent.setType("newInsulation");
                    intent.setClass(MeggerMainActivity.this,
                            MajorMeterIMMActivity.class);
                } else if (type.contains("SR")) {
                    select = true;
                    intent.setType("newBT130");
                    intent.setClass(
                            MeggerMainActivity.this,
                            MajorBT130MeterActivity.class
                    );
                }
                // The MeterName extra carries the currently selected BLE device name, not the
                // chosen type string, and it is added even when nothing matched.
                intent.putExtra("MeterName", getSelectBleName());
            }
        } else {
            if (type != null) {
                type = type.toUpperCase();
                if (type.contains("LDM")) {
                    select = true;
                    intent.setType("newIldm");
                    intent.setClass(MeggerMainActivity.this,
                            MeterILDMActivity.class);
                } else if (type.contains("MM") || type.contains("AM") || type.contains("HS-608")) {
                    // In normal mode these three substrings share one screen and one intent type;
                    // unlike major mode, "AM" gets no separate clamp type.
                    select = true;
                    intent.setType("newImm");
                    intent.setClass(MeggerMainActivity.this,
                            meterIMMActivity.class);
                } else if (type.contains("MIT") || type.contains("MT-6650")) {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(MeggerMainActivity.this,
                            MeterIMitActivity.class);
                } else if (type.contains("EM")) {
                    select = true;
                    intent.setType("newIem");
                    intent.setClass(MeggerMainActivity.this,
                            MeterEnviActivity.class);
                } else if (type.contains("FIT")) {
                    select = true;
                    intent.setType("newFIT");
                    intent.setClass(MeggerMainActivity.this,
                            IR_101Activity.class);
                } else if (type.contains("CV")) {
                    select = true;
                    intent.setType("newCV");
                    intent.setClass(MeggerMainActivity.this,
                            DT_195CVSActivity.class);
                } else if (type.contains("LAB")) {
                    select = true;
                    intent.setType("newLAB");
                    intent.setClass(MeggerMainActivity.this,
                            MeterArwActivity.class);
                } else if (type.contains("AD")) {
                    // "AD" is a short substring, so any type that missed the earlier tests and
                    // holds those two letters, such as "XAD2", opens the CO2 screen.
                    select = true;
                    intent.setType("newAD");
                    intent.setClass(MeggerMainActivity.this,
                            MeterCo2Activity.class);
                } else if (type.contains("IRT")) {
                    select = true;
                    intent.setType("newIRT");
                    intent.setClass(MeggerMainActivity.this,
                            MeterIRTActivity.class);
                }else if (type.contains("CTT")) {
                    select = true;
                    intent.setType("newIctt");
                    intent.setClass(MeggerMainActivity.this,
                            MetericttActivity.class);
                }else if (type.contains("THERMO")) {
                    select = true;
                    intent.setType("newIthermo");
                    intent.setClass(MeggerMainActivity.this,
                            MeterithermoActivity.class);
                } else if (type.contains("SR")) {
                    select = true;
                    intent.setType("newBT130");
                    intent.setClass(MeggerMainActivity.this,
                            BT130MeterActivity.class);
                }
                intent.putExtra("MeterName", getSelectBleName());
            }

        }
        // select decides here whether anything starts, and later decides what showFailDialog's
        // dismiss listener does.
        if (select) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
        }
    }

    /**
     * 按仪表名称打开对应的专业测量界面
     *
     * @param meterName
     */
    public void switchMajorName(String meterName) {
        // Each branch needs an inherited isXMeter predicate to accept the name, plus substring
        // tests; the first match wins. Names that come from chikcMeter are already upper case. For
        // example, "X1 MM" accepted by isIMMMeter ends with "MM" and opens MajorMeterIMMActivity
        // as "newImm", while "X1 AM" opens the same screen as "newClamp". With no match, the
        // screen shows a toast and drops all connections.
        Intent intent = new Intent();
        boolean show = true;
        if (isLDMMeter(meterName) && meterName.contains("LDM")) {
            intent.setType("newIldm");
            intent.setClass(MeggerMainActivity.this,
                    MajorMeterILDMActivity.class);
        } else if (isIMITMeter(meterName) && meterName.contains("MIT")) {
            intent.setType("newImit");
            intent.setClass(MeggerMainActivity.this,
                    MajorMeterIMitActivity.class);
        } else if (isIMMMeter(meterName) && meterName.contains("MM") && meterName.endsWith("MM")) {
            intent.setType("newImm");
            intent.setClass(MeggerMainActivity.this,
                    MajorMeterIMMActivity.class);
        } else if (isIMMMeter(meterName) && meterName.contains("AM") && meterName.endsWith("AM")) {
            intent.setType("newClamp");
            intent.setClass(MeggerMainActivity.this,
                    MajorMeterIMMActivity.class);
        } else if (isIMMMeter(meterName) && (meterName.contains("DT-6505 MIT") || meterName.contains("DT-6505F MIT") || meterName.contains("MT565") || meterName.contains("MT355") || meterName.contains("DT-5303 MIT"))) {
            intent.setType("newInsulation");
            intent.setClass(MeggerMainActivity.this,
                    MajorMeterIMMActivity.class);
        } else if (isIEMMeter(meterName) && meterName.contains("EM") && !meterName.contains("IR") && meterName.endsWith("EM")) {
            //Iem
            intent.setType("newIem");
            // The EM branch rejects names that contain "IR", so those fall through to the later
            // branches.
            intent.setClass(
                    MeggerMainActivity.this,
                    MajorMeterEnviActivity.class
            );
        } else if (isIMMMeter(meterName) && meterName.contains("SSR-CO2")) {
            //CO2
            intent.setType("newAD");
            // The CO2 match here, and the IRT match below it, open the same non-Major screens that
            // switchName uses.
            intent.setClass(
                    MeggerMainActivity.this,
                    MeterCo2Activity.class
            );
        } else if (isIMMMeter(meterName) && (meterName.contains("8873SI") || meterName.contains("8873"))) {
            intent.setType("newIRT");
            intent.setClass(MeggerMainActivity.this,
                    MeterIRTActivity.class);
        } else if (isIR101Meter(meterName) && meterName.contains("IR") || meterName.contains("FIT")) {
            // && binds tighter than ||, so the condition above reads (isIR101Meter && contains
            // "IR") || contains "FIT": any name containing "FIT" that missed the earlier branches
            // opens IR_101Activity, even if isIR101Meter rejects it.
            intent.setType("newFIT");
            intent.setClass(MeggerMainActivity.this,
                    IR_101Activity.class);
        } else if (isDT195Meter(meterName) && (meterName.contains("MM") || meterName.contains("CV"))) {
            intent.setType("newCV");
            intent.setClass(MeggerMainActivity.this,
                    DT_195CVSActivity.class);
        } else if (isBT130Meter(meterName)) {
            // This branch checks only isBT130Meter, with no substring test; switchName also
            // requires "SR".
            intent.setType("newBT130");
            intent.setClass(MeggerMainActivity.this,
                    MajorBT130MeterActivity.class);
        } else if (isDT265Meter(meterName) && (meterName.contains("MM") || meterName.contains("LAB"))) {
            intent.setType("newLAB");
            intent.setClass(this, MeterArwActivity.class);
        } else {
            show = false;
        }
        intent.putExtra("MeterName", meterName);
        if (show) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
            // An unrecognized name also drops all connections, so no device stays connected
            // without a screen to show it.
            disconnectAll();
        }
    }

    /**
     * 按仪表名称打开对应的测量界面
     *
     * @param meterName
     */
    public void switchName(String meterName) {
        // Normal-mode counterpart of switchMajorName, with a different order and different
        // targets; the EM test comes before the IMM test here. The IMM branch takes "MM" or "AM"
        // with a matching ending, or names holding "MMPXP" or "MMXP" without it: "X2 MMXP 1" fails
        // both ending checks but passes through "MMXP".
        Intent intent = new Intent();
        boolean show = true;
        if (isLDMMeter(meterName) && meterName.contains("LDM")) {
            intent.setType("newIldm");
            intent.setClass(MeggerMainActivity.this,
                    MeterILDMActivity.class);
        } else if (isIMITMeter(meterName) && meterName.contains("MIT")) {
            intent.setType("newImit");
            intent.setClass(MeggerMainActivity.this,
                    MeterIMitActivity.class);
        } else if (isIEMMeter(meterName) && meterName.contains("EM") && !meterName.contains("IR") && meterName.endsWith("EM")) {
            //iem
            intent.setType("newIem");
            intent.setClass(
                    MeggerMainActivity.this,
                    MeterEnviActivity.class
            );
        } else if (isIMMMeter(meterName) && (meterName.contains("MM") || meterName.contains("AM"))
                && (meterName.endsWith("MM") || meterName.endsWith("AM")
                || meterName.contains("MMPXP") || meterName.contains("MMXP"))) {
            intent.setType("newImm");
            intent.setClass(MeggerMainActivity.this,
                    meterIMMActivity.class);
        } else if (isIMMMeter(meterName) && (meterName.contains("DT-6505 MIT") || meterName.contains("DT-6505F MIT") || meterName.contains("MT565") || meterName.contains("MT355") || meterName.contains("DT-5303 MIT"))) {
            // Names on this insulation list get intent type "newImit" but open meterIMMActivity,
            // whereas switchMajorName sends them as "newInsulation".
            intent.setType("newImit");
            intent.setClass(MeggerMainActivity.this,
                    meterIMMActivity.class);
        } else if (isIMMMeter(meterName) && meterName.contains("SSR-CO2")) {
            intent.setType("newAD");
            intent.setClass(
                    MeggerMainActivity.this,
                    MeterCo2Activity.class
            );
        } else if (isIMMMeter(meterName) && (meterName.contains("8873SI") || meterName.contains("8873"))) {
            intent.setType("newIRT");
            intent.setClass(
                    MeggerMainActivity.this,
                    MeterIRTActivity.class
            );
        } else if (isIR101Meter(meterName) && meterName.contains("IR") || meterName.contains("FIT")) {
            // The same operator precedence as in switchMajorName applies, so "FIT" alone is enough
            // to reach this branch.
            intent.setType("newFIT");
            intent.setClass(MeggerMainActivity.this,
                    IR_101Activity.class);
        } else if (isDT195Meter(meterName) && (meterName.contains("MM") || meterName.contains("CV"))) {
            intent.setType("newCV");
            intent.setClass(MeggerMainActivity.this,
                    DT_195CVSActivity.class);
        } else if (isDT265Meter(meterName) && (meterName.contains("MM") || meterName.contains("LAB"))) {
            // The DT265 test comes before the BT130 test, so a name that both predicates accept
            // and that contains "MM" goes to MeterArwActivity.
            intent.setType("newLAB");
            intent.setClass(this, MeterArwActivity.class);
        } else if (isBT130Meter(meterName) && meterName.contains("SR")) {
            intent.setType("newBT130");
            intent.setClass(MeggerMainActivity.this,
                    BT130MeterActivity.class);
        } else if (meterName.contains("9058") && meterName.contains("SR")) {
            // Last resort: names holding both "9058" and "SR" need no predicate and open the IMM
            // screen as "newImm".
            intent.setType("newImm");
            intent.setClass(MeggerMainActivity.this,
                    meterIMMActivity.class);
        } else {
            show = false;
        }
        intent.putExtra("MeterName", meterName);
        if (show) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    /**
     * Set true by intentActivity when a type matched, reset by showFailDialog before each showing,
     * and read by that sheet's dismiss listener.
     */
    private boolean select;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Links the project tab to the files tab and routes the four bottom radio buttons to onClick;
     * homeButton and the other button fields belong to the base class.
     */
    private void initUI() {
        if (projectFragment != null)
            projectFragment.setOnUpdateFileListener(new ProjectActivity.UpdateFileListener() {

                @Override
                public void update() {
                    if (fileFragment != null)
                        fileFragment.setUpdate(true);
                }
            });
        homeButton = (RadioButton) findViewById(R.id.home_Radio);
        projectButton = (RadioButton) findViewById(R.id.project_Radio);
        filesButton = (RadioButton) findViewById(R.id.files_Radio);
        settingButton = (RadioButton) findViewById(R.id.setting_Radio);

        homeButton.setOnClickListener(this);
        projectButton.setOnClickListener(this);
        filesButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    // 注册网络状态变化监听
    private void loadNetReceiver() {
        // Listens for connectivity changes. On TIRAMISU and later it uses the three-argument form
        // with an explicit RECEIVER_EXPORTED flag; older versions use the two-argument form.
        netRece = new NetworkReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(netRece, mFilter, Context.RECEIVER_EXPORTED);
        }else {
            registerReceiver(netRece, mFilter);
        }
    }

    /**
     * Set by loadNetReceiver to the receiver instance it registers.
     */
    private NetworkReceiver netRece;

    /**
     *
     * 网络状态改变的广播接收
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the active network is mobile; Wi-Fi changes and the no-network case
            // (null info) are ignored. In the mobile case, the current IPv4 address is looked up
            // and, if ipaddress lists it, Fstate flips airplane mode.
            ConnectivityManager manger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String ip = getPhoneIp();
                if (ipaddress.contains(ip)) {
                    Fstate();
                }
            }
        }
    }

    /**
     * IPv4 address strings that NetworkReceiver compares with the phone's current address.
     */
    private List<String> ipaddress;

    /**
     * Returns the first non-loopback IPv4 address found while walking interfaces and their
     * addresses in enumeration order; IPv6 addresses are skipped. Returns "" when no address
     * qualifies or when enumeration throws.
     */
    private String getPhoneIp() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * 切换飞行模式
     */
    private void Fstate() {
        // Reads the airplane_mode_on system setting, defaulting to 0 when it is absent, and writes
        // the opposite value: 1 becomes 0, and 0 or any other value becomes 1. The broadcast's
        // boolean "state" extra is the new value, so reading 0 sends true.
        int mobileDataEnabled = Settings.System.getInt(getContentResolver(),
                "airplane_mode_on", 0); // 0 关闭，1 打开
        Settings.System.putInt(getContentResolver(), "airplane_mode_on",
                mobileDataEnabled == 1 ? 0 : 1);
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        intent.putExtra("state", !(mobileDataEnabled == 1 ? true : false));
        sendBroadcast(intent);
    }

    @Override
    public void BleDeviceSelect(BleDevice device) {
        super.BleDeviceSelect(device);
    }

    @Override
    public void onEvent(BleDevice device, BleDeviceState state) {
        // Every device state change is rebroadcast before it is handled. Only INITIALIZED triggers
        // routing, only while the activity is resumed, and the routing uses the selected device
        // name rather than this event's device.
        super.onEvent(device, state);
        broadcast(device, state);
        switch (state) {
            case INITIALIZED:
                if (resume)
                    chikcMeter(getSelectBleName());
                break;
            default:
                break;
        }

    }

    @Override
    public void onEvent(BlueToothState state) {
        // Every adapter state is rebroadcast; when Bluetooth turns ON, scanning is switched back
        // on through SearchState(true).
        broadcast(state);
        switch (state) {
            case ON:
                meterBleClass.SearchState(true);
                break;

            default:
                break;
        }

    }

    @Override
    public void onEvent(BleDevice device, byte[] data) {
        // The raw bytes go out as the "data" extra of ACTION_BLE_DATA for any registered receiver;
        // this activity does not parse them.
        super.onEvent(device, data);
        broadcast(device, data);
    }


    /**
     * Each overload sends one broadcast with a BleUtil action. Enum states travel as Serializable
     * extras. The state and data overloads ignore the device argument, so their receivers cannot
     * tell which device the event came from.
     */
    private void broadcast(BlueToothState state) {
        Intent intent = new Intent(BleUtil.ACTION_BLUE_STATE);
        intent.putExtra("bluestate", state);
        sendBroadcast(intent);
    }

    private void broadcast(BleDevice device) {
        Intent intent = new Intent(BleUtil.ACTION_SELECT_DEVICE);
        intent.putExtra("devicename", device.getName_native());
        sendBroadcast(intent);
    }

    private void broadcast(BleDevice device, BleDeviceState state) {
        Intent intent = new Intent(BleUtil.ACTION_DEVICE_STATE);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    private void broadcast(BleDevice device, byte[] data) {
        Intent intent = new Intent(BleUtil.ACTION_BLE_DATA);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    /**
     * A null name is ignored. The name is upper-cased once here, so every substring test in the
     * routing methods compares against upper case. Names that MeterToos.isAutoMeter rejects go to
     * the manual type sheet, where intentActivity matches the user's choice instead.
     */
    private void chikcMeter(String meterName){
        if (meterName != null) {
            meterName = meterName.toUpperCase();
            if (!MeterToos.isAutoMeter(meterName)) {
                showFailDialog();
            } else {
                if (majorMeasure) {
                    switchMajorName(meterName);
                } else {
                    switchName(meterName);
                }
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that was counted; 0 until the first press.
     */
    private long exitclicktime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key counts (repeat count 0); repeats and other
        // keys go to super unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While SettingsActivity.alarm is set, back is consumed and handed to the settings
            // fragment instead of leaving the app.
            if (SettingsActivity.alarm) {
                setFragment.retrunAlarm();
                return true;
            }
            // Press twice to exit. A first press, or one more than 2000 ms after the last counted
            // press, shows the exit toast and is consumed; a press within 2000 ms falls through to
            // super. Presses at 0 and 1500 ms send the second to super; presses at 0 and 2500 ms
            // each show the toast.
            if (exitclicktime == 0
                    || System.currentTimeMillis() - exitclicktime > 2 * 1000)
            {
                Toast.makeText(getApplicationContext(), R.string.app_exit,
                        Toast.LENGTH_SHORT).show();
                exitclicktime = System.currentTimeMillis();
                return true;
            } else {
                // The timestamp is refreshed before falling through as well.
                exitclicktime = System.currentTimeMillis();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings menu item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The bottom buttons map to one-based indexes 1 to 4 in the order home, project, files,
        // settings, passed to the inherited settingSelectBottombg.
        switch (v.getId()) {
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
            default:
                break;
        }

    }

    private void setBottomDrawable(int index, RadioButton radioButton) {
    }

    public void onEventMainThread(AddDeviceTypeEvent event) {
        if (event != null) {
            String ty = event.getType();
            if (ty.equals("updateDeviceType")) {
            }
        }
    }

    /**
     * Refreshes the project list only when the event type is exactly "updateProjects"; a null type
     * would throw, because equals is called on it.
     */
    public void onEventMainThread(AddProjectEvent event) {
        if (event != null) {
            String ty = event.getType();
            if (ty.equals("updateProjects")) {
                if (projectFragment != null) {
                    projectFragment.updateProjectData();
                }
            }
        }
    }
    /**
     * Same pattern for files: it flags the files tab to refresh, just as the project tab's
     * listener set up in initUI does.
     */
    public void onEventMainThread(AddFileEvent event) {
        if (event != null) {
            String ty = event.getType();
            if (ty.equals("updateFiles")) {
                if (fileFragment != null) {
                    fileFragment.setUpdate(true);
                }
            }
        }
    }
}
