/*
 * Starts a new measurement for a project. The screen shows the enabled device types as tiles: a
 * paged 2x2 grid when there are more than three, or one or two button pages when there are fewer.
 * The connect button asks for Bluetooth permissions and then starts a device search or shows a
 * Bluetooth/USB chooser. A BLE state broadcast marking a device INITIALIZED, received while the
 * screen is resumed, routes the device name to a meter screen; an unknown name opens a manual type
 * picker. Meter and type intents carry the project id and name read from the launching intent.
 * String resources read in onCreate set flags that pick brand-specific layouts and tile actions.
 */
package com.norribex.supermeterbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager;

import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.activity.BT130MeterActivity;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MajorBT130MeterActivity;
import com.norribex.meter.activity.MajorDT195CVSActivity;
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
import com.norribex.meter.activity.usb.MeterboxDT271Activity;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.MeterToos;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.home.view.ButtonModel;
import com.norribex.supermeterbox.home.view.IDynamicSore;
import com.norribex.supermeterbox.home.view.SoreButton;
import com.norribex.supermeterbox.home.view.SortButtonAdapter;
import com.norribex.supermeterbox.home.view.UsbConnectDialog;
import com.norribex.supermeterbox.home.view.ViewControl;
import com.norribex.supermeterbox.obj.AddDeviceTypeEvent;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * SoreButton receives this activity through setViewControl, and the overridden setView and
 * setGridView fill its pages, so this class is both the screen and the page binder for the button
 * pager.
 */
public class ProjectConnectActiity2 extends BaseBleActivity implements IDynamicSore , ViewControl {

    /**
     * Button pager used when three or fewer device types are shown; it is hidden whenever the grid
     * pager is visible.
     */
    private SoreButton soreButton;
    /**
     * Holds the ButtonModel tiles built by setData, in the same order as device_list; paged clicks
     * index it with page * 4 + position.
     */
    private List buttonList;
    private int pageindex = 0;
    private float getPageWidth = 0.5f;
    private List<Integer> listsore;
    /**
     * Layout ids, one per SoreButton page; it holds one entry for one or two types and two entries
     * for three.
     */
    private List<Integer> list;

    private TextView titView, devicetypetitle;
    private ImageView top_leftbtn;
    private Button connectBlutButton;
    private GridViewPager gridViewPager;
    private ActionSheetDialog mSheetDialog,mSheetDialog2;
    private UsbConnectDialog usbConnectDialog;

    /**
     * The all* arrays hold every configured type. The device_* arrays hold the subset that is
     * shown. In all six, index x refers to the same device type.
     */
    private String[] alldevice_list, device_list;
    private int[] alldevice_res, device_res;
    private int[] alldeviceMeterType_list,devicemetertype_list;

    /**
     * Each flag is true only when its string resource is exactly "true". The brand flags choose
     * fixed startMultimeter slots in the button callbacks.
     */
    private boolean moremeasure, uniksMeasure, digiMeasure, krisMeasure, sonelMeasure, elmaMeasure,
            emsmartMeasure, peakMeasure, betaMeasure, nieafMeasure, rsMeasure, majorMeasure,insizeMeasure;
    /**
     * Comma-separated config string; a "1" at position x shows alldevice entry x, and anything
     * else hides it.
     */
    private String deviceType = "";
    private MeterBoxPorConfig config;
    private String[] showItem;
    /**
     * Set true when a meter screen is picked from the fail dialog or a fixed slot; the fail
     * dialog's dismiss listener disconnects only while it is false.
     */
    private boolean select=false;

    /**
     * Stays 0 unless the launching intent carries a projectId other than -1.
     */
    private long projectId;
    private String projectName;

    /**
     * showTypeChoose makes the connect button open the Bluetooth/USB chooser. resume is true only
     * between onResume and onPause and gates device routing.
     */
    private boolean showTypeChoose,resume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home2);

        // Only the exact text "true" enables the type chooser; any other value searches directly.
        showTypeChoose=getString(R.string.show_usb_device).equals("true")?true:false;

        devicetypetitle = findViewById(R.id.devicetypetitle);
        config = MeterBoxPorConfig.getInstance();
        // The shown arrays start empty. initView then fills them by filtering, or by pointing them
        // at the full arrays.
        device_list = new String[]{};
        device_res = new int[]{};
        devicemetertype_list =new int[]{};
        // These three resource arrays must have equal length and the same order, because
        // getDeviceList reads them at the same index x.
        alldevice_list = getResources().getStringArray(R.array.device_types);
        alldevice_res = getResIds(this, R.array.device_res);
        alldeviceMeterType_list = getResources().getIntArray(R.array.deviceMeterTypeArray);

        // 多机型测量 true 表示显示更多,false 不显示更多
        moremeasure = getString(R.string.moremeasure).equals("true") ? true : false;

        digiMeasure = getString(R.string.digimeasure).equals("true") ? true : false;
        elmaMeasure = getString(R.string.elmameasure).equals("true") ? true : false;
        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true") ? true : false;
        krisMeasure = getString(R.string.krismeasure).equals("true") ? true : false;
        peakMeasure = getString(R.string.peakmeasure).equals("true") ? true : false;
        sonelMeasure = getString(R.string.sonelmeasure).equals("true") ? true : false;
        uniksMeasure = getString(R.string.uniksmeasure).equals("true") ? true : false;
        betaMeasure = getString(R.string.betameasure).equals("true") ? true : false;
        nieafMeasure = getString(R.string.nieafmeasure).equals("true") ? true : false;
        rsMeasure = getString(R.string.rsmeasure).equals("true") ? true : false;
        majorMeasure = getString(R.string.majormeasure).equals("true") ? true : false;// 主机测量模式
        insizeMeasure = getString(R.string.insizemeasure).equals("true") ? true : false;

        // The search dialog belongs to the shared MeterBleClass instance and is bound to this
        // activity before any search starts.
        meterBleClass = MeterBleClass.getInstance();

        meterBleClass.initSearchDialog(this);

        // A Bluetooth connection still open when the screen is created is dropped before the
        // receiver is registered.
        if (getLastConnectState()){
            disconnectAll();
        }
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }


        // Only an intent typed "ProjectNewFile" supplies project data. -1 marks a missing id, and
        // projectName may stay null; both are passed on as they are.
        if (getIntent()!=null){
            if (getIntent().getType()!=null  && getIntent().getType().equals("ProjectNewFile")){

                if (getIntent().getLongExtra("projectId",-1)!=-1){
                    projectId=getIntent().getLongExtra("projectId",-1);
                }
                projectName=getIntent().getStringExtra("projectName");
            }
        }

        // initView needs the arrays and flags set above, so it runs last.
        initView();
    }

    /**
     * Reads resource ids from a typed array resource: an array of three drawables gives an int[3]
     * of their ids, and an entry that is not a resource becomes 0. The TypedArray is recycled
     * after the loop, as the platform requires.
     */
    private int[] getResIds(Context context, int arrayResId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayResId);
        int length = typedArray.length();
        int[] resIds = new int[length];

        for (int i = 0; i < length; i++) {
            resIds[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();

        return resIds;
    }

    /**
     * Runs when the connected device reports INITIALIZED. The name is uppercased before matching;
     * a name MeterToos does not accept opens the manual type picker instead. A null name does
     * nothing.
     */
    private void chikcMeter(String mac) {
        if (mac != null) {
            String meterName = mac.toUpperCase();
            if (MeterToos.isAutoMeter(meterName)) {
                if (majorMeasure){
                    switchMajorName(meterName);
                }else {
                    switchName(meterName);
                }
            } else {
                showFailDialog();
            }
        }
    }

    /**
     * Maps a connected device name to a host-mode meter screen. The checks run top to bottom and
     * the first match wins. For example, a name that passes isIMMMeter and ends with "AM" is
     * routed to MajorMeterIMMActivity as a clamp. Unlike switchName, this method does not finish
     * the screen after launching.
     */
    public void switchMajorName(String meterName){
        Intent intent = new Intent();
        boolean matched = false;

        if (isLDMMeter(meterName) && meterName.contains("LDM")) {
            matched = true;
            intent.setType("newIldm");
            intent.setClass(this, MajorMeterILDMActivity.class);
        } else if (isBT130Meter(meterName)) {
            matched = true;
            intent.setType("newbt130");
            intent.setClass(this, MajorBT130MeterActivity.class);
        } else if (isIMITMeter(meterName) && meterName.contains("MIT")) {
            matched = true;
            intent.setType("newImit");
            intent.setClass(this, MajorMeterIMitActivity.class);
        } else if (isIMMMeter(meterName) && meterName.contains("MM") && meterName.endsWith("MM")) {
            matched = true;
            intent.setType("newImm");
            intent.setClass(this, MajorMeterIMMActivity.class);
        }else if (isIMMMeter(meterName) && meterName.contains("AM") && meterName.endsWith("AM")) {
            matched = true;
            intent.setType("newClamp");
            intent.setClass(this, MajorMeterIMMActivity.class);
        } else if ( isIMMMeter(meterName) && (meterName.contains("DT-6505 MIT") || meterName.contains("DT-6505F MIT")
                || meterName.contains("MT565") || meterName.contains("MT355") || meterName.contains("DT-5303 MIT"))) {
            matched = true;
            intent.setType("newInsulation");
            intent.setClass(this, MajorMeterIMMActivity.class);
        } else if (isIEMMeter(meterName) && meterName.contains("EM") && !meterName.contains("IR") && meterName.endsWith("EM")) {
            matched = true;
            intent.setType("newIem");
            intent.setClass(this, MajorMeterEnviActivity.class);
        } else if (isIMMMeter(meterName) && (meterName.contains("SSR-CO2"))) {
            matched = true;
            intent.setType("newAD");
            intent.setClass(this, MeterCo2Activity.class);
        } else if (isIMMMeter(meterName) && (meterName.contains("8873SI") || meterName.contains("8873"))) {
            matched = true;
            intent.setType("newIRT");
            intent.setClass(this, MeterIRTActivity.class);
        } else if (isIR101Meter(meterName) && (meterName.contains("IR") || meterName.contains("FIT"))) {
            matched = true;
            intent.setType("newFIT");
            intent.setClass(this, IR_101Activity.class);
        } else if (isDT195Meter(meterName) && meterName.contains("MT255")) {
            matched = true;
            intent.setType("newCV");
            intent.setClass(this, MajorDT195CVSActivity.class);
        }else if (isDT265Meter(meterName) && (meterName.contains("MM") || meterName.contains("LAB")  )) {
            matched = true;
            intent.setType("newLAB");
            intent.setClass(this, MeterArwActivity.class);
        }

        // This setType replaces the type set in the matching branch, so the launched screen
        // receives "ProjectNewFile", the MeterName and the project extras.
        intent.putExtra("MeterName", meterName);
        intent.putExtra("projectId",projectId);
        intent.putExtra("projectName",projectName);
        intent.setType("ProjectNewFile");

        if (matched) {
            startActivity(intent);
        } else {
            // For an unmatched name, a toast is shown and every connection is dropped; the screen
            // stays open for another try.
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    /**
     * Maps a connected device name to a standard-mode meter screen, testing in order with the
     * first match winning. A matched name launches the screen and finishes this one; an unmatched
     * name shows a toast and disconnects.
     */
    public void switchName(String meterName) {
        Intent intent = new Intent();
        boolean matched = false;

        if (isLDMMeter(meterName) && meterName.contains("LDM")) {
            matched = true;
            intent.setType("newIldm");
            intent.setClass(this, MeterILDMActivity.class);
        } else if (isIMITMeter(meterName) && meterName.contains("MIT")) {
            matched = true;
            intent.setType("newImit");
            intent.setClass(this, MeterIMitActivity.class);
        } else if (isIEMMeter(meterName) && meterName.contains("EM") && !meterName.contains("IR") && meterName.endsWith("EM")) {
            matched = true;
            intent.setType("newIem");
            intent.setClass(this, MeterEnviActivity.class);
        } else if (isIMMMeter(meterName) && (meterName.contains("MM") || meterName.contains("AM") ) && (meterName.endsWith("MM") || meterName.endsWith("AM")|| meterName.contains("MMPXP"))) {
            matched = true;
            intent.setType("newImm");
            intent.setClass(this, meterIMMActivity.class);
        } else if ( isIMMMeter(meterName)&& (meterName.contains("DT-6505 MIT") || meterName.contains("DT-6505F MIT")
                || meterName.contains("MT565") || meterName.contains("MT355") || meterName.contains("DT-5303 MIT"))) {
            matched = true;
            intent.setType("newImit");
            intent.setClass(this, meterIMMActivity.class);
        }else if (isIMMMeter(meterName) && (meterName.contains("SSR-CO2"))) {
            matched = true;
            intent.setType("newAD");
            intent.setClass(this, MeterCo2Activity.class);
        } else if (isIMMMeter(meterName) && (meterName.contains("8873SI") || meterName.contains("8873"))) {
            matched = true;
            intent.setType("newIRT");
            intent.setClass(this, MeterIRTActivity.class);
        } else if (isIR101Meter(meterName) && (meterName.contains("IR") || meterName.contains("FIT"))) {
            matched = true;
            intent.setType("newFIT");
            intent.setClass(this, IR_101Activity.class);
        } else if (isDT195Meter(meterName) && (meterName.contains("MM")||meterName.contains("CV"))) {
            matched = true;
            intent.setType("newCV");
            intent.setClass(this, DT_195CVSActivity.class);
        } else if (isDT265Meter(meterName) && (meterName.contains("MM")|| meterName.contains("LAB"))) {
            matched = true;
            intent.setType("newLAB");
            intent.setClass(this, MeterArwActivity.class);
        } else if (isBT130Meter(meterName) && meterName.contains("SR")) {
            matched = true;
            intent.setType("newbt130");
            intent.setClass(this, BT130MeterActivity.class);
        }else if(meterName.contains("9058") && meterName.contains("SR")){
            matched = true;
            intent.setType("newImm");
            intent.setClass(this, meterIMMActivity.class);
        }
        intent.putExtra("MeterName", meterName);
        intent.putExtra("projectId",projectId);
        intent.putExtra("projectName",projectName);
        // As in switchMajorName, the branch type is replaced by "ProjectNewFile" before launch.
        intent.setType("ProjectNewFile");
        if (matched) {
            startActivity(intent);
            finish();
        }else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    protected void showFailDialog() {
        // The dialog is built once and reused. showComment gets 1 on first build and 0 afterwards.
        // Each showing starts with no type picked.
        select = false;
        if (mSheetDialog2 == null) {
            // faildialog_type must have at least as many entries as faildialog_item, because
            // type[i] is read for each title.
            String[] title = getResources().getStringArray(R.array.faildialog_item);
            String[] type = getResources().getStringArray(R.array.faildialog_type);
            mSheetDialog2 = new ActionSheetDialog(this).builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle(R.string.Choose_Instrument_Type);
            for (int i = 0; i < title.length; i++) {
                // Each item captures its own type string, so a click routes by the type and not by
                // the visible title.
                final String str = type[i];
                mSheetDialog2.addSheetItem(title[i], R.color.sheetdialog_text_color,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // 选择测量
                                intentActivity(str);
                            }
                        });
            }
            mSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // If the dialog closes with no type picked, a connection that is still open is
                    // dropped. After a pick, the connection is kept.
                    if (select == false) {
                        if (getLastConnectState())
                            disconnectAll();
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
     * Routes the manual pick from the fail dialog. Contains-checks run in order, and the first
     * match sets select and the target screen. MeterName comes from getSelectBleName(), not from
     * the picked string. A null string or an unmatched string leaves select false, and a toast is
     * shown.
     */
    private void intentActivity(String device) {
        Intent intent = new Intent();
        if (majorMeasure == true) {// 主机测量模式
            if (device != null) {
                String deviceN = device.toUpperCase();
                // In host mode, "MM" is checked before "AM" and "MIT565", so a string containing
                // "MM" goes to the multimeter type even if it also contains those.
                if (deviceN.contains("LDM")) {
                    select = true;
                    intent.setType("newIldm");
                    intent.setClass(this, MajorMeterILDMActivity.class);
                } else if (deviceN.contains("MM")) {
                    select = true;
                    intent.setType("newImm");
                    intent.setClass(this, MajorMeterIMMActivity.class);
                } else if (deviceN.contains("MIT-6650")) {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(this, MajorMeterIMitActivity.class);
                } else if (deviceN.contains("MT255")) {
                    select = true;
                    intent.setType("newCV");
                    intent.setClass(this, MajorDT195CVSActivity.class);
                } else if (deviceN.contains("EM")) {
                    select = true;
                    intent.setType("newIem");
                    intent.setClass(this, MajorMeterEnviActivity.class);
                } else if (deviceN.contains("AM")) {
                    select = true;
                    intent.setType("newClamp");
                    intent.setClass(this, MajorMeterIMMActivity.class);
                } else if (deviceN.contains("MIT565")) {
                    select = true;
                    intent.setType("newInsulation");
                    intent.setClass(this, MajorMeterIMMActivity.class);
                }
                intent.putExtra("MeterName", getSelectBleName());
                intent.putExtra("projectId",projectId);
                intent.putExtra("projectName",projectName);
                intent.setType("ProjectNewFile");
            }
        } else {
            if (device != null) {
                String deviceN = device.toUpperCase();
                if (deviceN.contains("LDM")) {
                    select = true;
                    intent.setType("newIldm");
                    intent.setClass(this, MeterILDMActivity.class);
                } else if (deviceN.contains("MM") || deviceN.contains("AM")||deviceN.contains("HS-608") ) {
                    select = true;
                    intent.setType("newImm");
                    intent.setClass(this, meterIMMActivity.class);
                } else if (deviceN.contains("MIT") || deviceN.contains("MT-6650")) {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(this, MeterIMitActivity.class);
                } else if (deviceN.contains("EM")) {
                    select = true;
                    intent.setType("newIem");
                    intent.setClass(this, MeterEnviActivity.class);
                } else if (deviceN.contains("FIT")) {
                    select = true;
                    intent.setType("newFIT");
                    intent.setClass(this, IR_101Activity.class);
                } else if (deviceN.contains("CV")) {
                    select = true;
                    intent.setType("newCV");
                    intent.setClass(this, DT_195CVSActivity.class);
                } else if (deviceN.contains("LAB")) {
                    select = true;
                    intent.setType("newLAB");
                    intent.setClass(this, MeterArwActivity.class);
                } else if (deviceN.contains("AD")) {
                    select = true;
                    intent.setType("newAD");
                    intent.setClass(this, MeterCo2Activity.class);
                } else if (deviceN.contains("IRT")) {
                    select = true;
                    intent.setType("newIRT");
                    intent.setClass(this, MeterIRTActivity.class);
                } else if (deviceN.contains("CTT")) {
                    select = true;
                    intent.setType("newIctt");
                    intent.setClass(this, MetericttActivity.class);
                } else if (deviceN.contains("THERMO")) {
                    select = true;
                    intent.setType("newIthermo");
                    intent.setClass(this, MeterithermoActivity.class);
                }
                intent.putExtra("MeterName", getSelectBleName());
                intent.putExtra("projectId",projectId);
                intent.putExtra("projectName",projectName);
                intent.setType("ProjectNewFile");
            }
        }
        // select also records the pick for the dismiss listener. On success the screen finishes;
        // on failure the connection stays as it was.
        if (select) {
            startActivity(intent);
            finish();
        }else {
            showToast(R.string.unknowMeter);
        }
    }

    @Override
    protected void showToast(CharSequence charSequence) {
        Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void showToast(int i) {
        Toast.makeText(this, i, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the shown arrays from showItem. For example, "1,0,1" keeps entries 0 and 2. Entries
     * are compared to "1" exactly, so " 1" with a space is hidden. showItem must not be longer
     * than the all-device arrays. gridViewPager and soreButton must already be found, because
     * their visibility is set here.
     */
    private void getDeviceList(){
        List<String> list_alldevice = new ArrayList<String>();
        List<Integer> res_alldevice = new ArrayList<Integer>();
        List<Integer> res_allmeterType = new ArrayList<Integer>();

        // The arrays are reset first, so a config with no "1" leaves them empty rather than
        // keeping an older list.
        device_list =new String[]{};
        device_res = new int[]{};
        devicemetertype_list =new int[]{};

        for (int x = 0; x < showItem.length; x++) {
            if (showItem[x].equals("1")) {
                list_alldevice.add(alldevice_list[x]);
                res_alldevice.add(alldevice_res[x]);
                res_allmeterType.add(alldeviceMeterType_list[x]);
            }
        }

        // The three lists grow together, so their sizes are always equal here; the three checks
        // amount to "at least one type enabled".
        if (res_alldevice.size()>0 && list_alldevice.size()>0  && res_allmeterType.size()>0) {
            device_list =new String[res_alldevice.size()];
            device_res = new int[res_alldevice.size()];
            devicemetertype_list=new int[res_allmeterType.size()];
            for (int k = 0; k < res_alldevice.size(); k++) {
                device_res[k] = res_alldevice.get(k);
                device_list[k] = list_alldevice.get(k);
                devicemetertype_list[k] = res_allmeterType.get(k);
            }
            devicetypetitle.setVisibility(View.GONE);
            // This sets only one pager visible; the callers hide the other one after building
            // buttonList.
            if (device_list.length>3){
                gridViewPager.setVisibility(View.VISIBLE);
            }else {
                soreButton.setVisibility(View.VISIBLE);
            }
        }else {
            // With no type enabled, the title text replaces both pagers.
            devicetypetitle.setVisibility(View.VISIBLE);
            gridViewPager.setVisibility(View.GONE);
            soreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the screen in this order: the dialog and views first, then the shown arrays, then the
     * tile list and the pager choice, then the back and connect buttons, and last the grid pager
     * setup that reads the final arrays.
     */
    private void initView() {

        usbConnectDialog=new UsbConnectDialog(ProjectConnectActiity2.this);
        titView = (TextView) findViewById(R.id.top_title);
        titView.setText(R.string.new_measure);
        gridViewPager = (GridViewPager) findViewById(R.id.gridviewpager);
        soreButton = (SoreButton) findViewById(R.id.soreButton);

        TextView editLay = (TextView) findViewById(R.id.top_righttv);
        editLay.setText(R.string.edit);
        // The edit link and config filtering apply only in multi-type or host mode; otherwise
        // every configured type is shown and nothing can be edited.
        if (moremeasure || majorMeasure) {
            editLay.setVisibility(View.VISIBLE);
            editLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProjectConnectActiity2.this,
                            CheckDeviceTypeActivity.class);
                    startActivity(intent);
                }
            });
            // For example, the config "1,1,0,1" shows types 0, 1 and 3.
            deviceType = config.getDeviceType();
            showItem = deviceType.split(",");
            getDeviceList();
        } else {
            editLay.setVisibility(View.GONE);
            device_list = alldevice_list;
            device_res = alldevice_res;
            devicemetertype_list=alldeviceMeterType_list;
        }

        if (majorMeasure == true) {// 主机测量模式
            // 隐藏文本信息
            gridViewPager.setIsShowText(false);
        } else {
            gridViewPager.setIsShowText(true);
        }

        // More than three tiles use the grid pager. One to three use SoreButton: page 0 holds
        // tiles 0 and 1, and a second page for tile 2 is added only when there are exactly three,
        // because size > 2 and size ≤ 3.
        buttonList = setData();
        if (buttonList != null && buttonList.size()>0) {
            if (buttonList.size()>3){
                gridViewPager.setVisibility(View.VISIBLE);
                soreButton.setVisibility(View.GONE);
            }else {
                soreButton.setViewControl(this);
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }
                // models1 and models2 must be set before init(), because setView reads them when
                // SoreButton builds its pages.
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                gridViewPager.setVisibility(View.GONE);
            }
        }

        top_leftbtn = (ImageView) findViewById(R.id.top_leftbtn);
        top_leftbtn.setVisibility(View.VISIBLE);
        if (insizeMeasure) {
            top_leftbtn.setImageResource(R.drawable.insize_left_arrow);
        } else {
            top_leftbtn.setImageResource(R.drawable.button_back);
        }
        top_leftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The permission request is asynchronous. The connect logic below runs straight after it
        // rather than from onGranted, and only a permanent denial gives a toast.
        connectBlutButton = (Button) findViewById(R.id.connect_deviec_btn);
        connectBlutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // From API 33 the request asks for media images instead of the storage group.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 如果 API level 是大于等于 33(Android 13.0) 动态获取蓝牙权限
                        XXPermissions.with(ProjectConnectActiity2.this).permission(Permission.Group.BLUETOOTH).permission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    // 被永久拒绝授权，请手动授予权限
                                    showToast(R.string.permission_denied2);
                                }
                            }
                        });
                    } else {
                        XXPermissions.with(ProjectConnectActiity2.this).permission(Permission.Group.STORAGE).permission(Permission.Group.BLUETOOTH).permission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    // 被永久拒绝授权，请手动授予权限
                                    showToast(R.string.permission_denied2);
                                }
                            }
                        });
                    }
                    // Only when nothing is connected: digi mode opens the multimeter screen
                    // directly, without project extras; otherwise the chooser or the device search
                    // opens. When a device is already connected, a toast is shown instead.
                    if (!getLastConnectState()) {// 如果没有蓝牙连接就进行连接
                        if (digiMeasure == true) {
                            Intent intent = new Intent();
                            intent.setType("newImm");
                            intent.setClass(ProjectConnectActiity2.this,
                                    meterIMMActivity.class);
                            startActivity(intent);
                        } else {
                            if (showTypeChoose){
                                showDeviceTypeDialog();
                            }else {
                                searchDevice();
                            }

                        }
                    }else {
                        showToast(R.string.blueconnectivity);
                    }
                } catch (Exception e) {
                }
            }
        });

        // Host mode shows larger image-only tiles with no margins, to match setIsShowText(false)
        // above.
        if (majorMeasure == true) {// 主机测量模式
            gridViewPager.setImageWidth(150).setImageHeight(150)
                    .setPagerMarginTop(0).setPagerMarginBottom(0)
                    .setVerticalSpacing(20);
        } else {
            gridViewPager.setImageWidth(100).setImageHeight(100).setTextSize(14)
                    .setTextColor(ContextCompat.getColor(ProjectConnectActiity2.this, R.color.blue_ziti))
                    .setPagerMarginTop(30).setPagerMarginBottom(30)
                    .setVerticalSpacing(30);
        }
        // Two rows by two columns gives four tiles per page. The item count comes from
        // device_list.length, so for example six types fill one full page and two tiles on a
        // second page.
        gridViewPager.setGridViewPagerBackgroundColor(Color.TRANSPARENT)
                .setTextImgMargin(10)
                .setRowCount(2)
                .setColumnCount(2)
                .setPageLoop(false)
                .setPointIsShow(true)
                .setPointMarginPage(10)
                .setPointMarginBottom(10)
                .setPointChildWidth(8)
                .setPointChildHeight(8)
                .setPointChildMargin(8)
                .setPointIsCircle(true)
                .setPointNormalColor(ContextCompat.getColor(ProjectConnectActiity2.this,R.color.white))
                .setPointSelectColor(ContextCompat.getColor(ProjectConnectActiity2.this,R.color.blue_ziti))
                .setDataAllCount(device_list.length)
                .setImageTextLoaderInterface(new GridViewPager.ImageTextLoaderInterface() {
                    @Override
                    public void displayImageText(ImageView imageView, TextView textView, int position) {
                        // position counts across pages, so it indexes device_res and device_list
                        // directly. The loader reads the fields when it runs, so arrays replaced
                        // later are used.
                        imageView.setImageResource(device_res[position]);
                        if (majorMeasure == false) {
                            textView.setText(device_list[position] + " ");
                        }
                    }
                }).setGridItemClickListener(new GridViewPager.GridItemClickListener() {
                    @Override
                    public void click(int position) {
                        // The grid reports the overall tile position, so buttonList is indexed
                        // with no page offset.
                        if (majorMeasure){
                            startMajorMoreDeviceTypeMultimeter(position);
                        }else {
                            startMoreDeviceTypeMultimeter(position);
                        }
                    }
                }).show();

    }

    /**
     * Chooser between a Bluetooth search and the USB dialog. It is built once; later calls only
     * show it again, passing 0 instead of 1.
     */
    protected void showDeviceTypeDialog() {
        if (mSheetDialog == null) {
            mSheetDialog = new ActionSheetDialog(this).builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle(R.string.choose_devict_type)
                    .addSheetItem(getString(R.string.type_bluetooth_device),R.color.sheetdialog_text_color , new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // 蓝牙
                            searchDevice();
                        }
                    })
                    .addSheetItem(getString(R.string.type_usb_device), R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 弹出usb连接
                            usbConnectDialog.showUnder();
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
     * Tile data for the SoreButton pages: models1 feeds page 0 and models2 feeds page 1.
     */
    private List<ButtonModel> models1, models2;

    /**
     * Takes the first two entries, or fewer if fewer are shown. Each model carries its icon, its
     * name and its meter type id as the model id.
     */
    private List<ButtonModel> setData1() {
        List<ButtonModel> list1 = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i < 2) {
                ButtonModel buttonModel = new ButtonModel();
                buttonModel.setDrawableIcon(device_res[i]);
                buttonModel.setName(device_list[i]);
                buttonModel.setId(devicemetertype_list[i]);
                list1.add(buttonModel);
            }
        }
        return list1;
    }

    /**
     * Takes only entry 2, so the list is empty when fewer than three types are shown.
     */
    private List<ButtonModel> setData2() {
        List<ButtonModel> list1 = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i == 2) {
                ButtonModel buttonModel = new ButtonModel();
                buttonModel.setDrawableIcon(device_res[i]);
                buttonModel.setName(device_list[i]);
                buttonModel.setId(devicemetertype_list[i]);
                list1.add(buttonModel);
            }
        }
        return list1;
    }

    /**
     * Of the BLE broadcasts, only device-state changes lead to an action here; the state is passed
     * to switchState.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!BleUtil.ACTION_BLUE_STATE.equals(action)) {
                if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                    String macv = intent.getStringExtra("devicename");
                } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                    BleDeviceState state;
                    // From API 33 the typed getSerializableExtra overload is used; older versions
                    // cast the result.
                    if (Build.VERSION.SDK_INT >= 33) {
                        state = intent.getSerializableExtra("state", BleDeviceState.class);
                    } else {
                        state = (BleDeviceState) intent.getSerializableExtra("state");
                    }
                    switchState(state);
                } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                    byte[] b = intent.getByteArrayExtra("data");
                }
            }
        }
    };

    /**
     * Only INITIALIZED acts, and only while resumed. For example, once switchMajorName has opened
     * a meter screen on top of this one, this screen is paused and later INITIALIZED broadcasts
     * are ignored here.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
            case INITIALIZED:
                if (resume == true){
                    chikcMeter(getSelectBleName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver lives exactly as long as
        // the activity.
        unregisterReceiver(blebroadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
    }

    /**
     * Pager callback for a page. With three or more tiles, a grid adapter maps a click to
     * buttonList[page * 4 + pos]; for example, page 1 and pos 2 give index 6. With fewer tiles,
     * the two fixed slots are filled from buttonModels instead.
     */
    @Override
    public void setGridView(View view, int page, List buttonModels, int size) {
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.data_rl);
        LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        LinearLayout item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView name2 = (TextView) view.findViewById(R.id.name2);
        if (size>=3) {
            rl.setVisibility(View.GONE);
            gridView.setAdapter(new SortButtonAdapter(ProjectConnectActiity2.this, buttonModels));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                    if (majorMeasure) {
                        log.e("------11111111-------"+page+"-----------"+pos);
                        startMajorDeviceTypeMultimeter(page, pos);
                    } else {
                        startDeviceTypeMultimeter(page, pos);
                    }
                }
            });
        } else {
            // A single tile hides the second slot; with two tiles the grid is hidden and the
            // second slot is bound.
            if (buttonModels.size()==1){
                item_ll2.setVisibility(View.GONE);
            }else {
                gridView.setVisibility(View.GONE);
                name2.setText(((ButtonModel)buttonModels.get(1)).getName());
                icon2.setImageResource(((ButtonModel)buttonModels.get(1)).getDrawableIcon());
                item_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Brand modes open fixed meter screens instead of the type page. For
                        // example, krisMeasure calls startMultimeter(0, 2): pos 3 is remapped to
                        // 4, which opens the environment screen.
                        if (elmaMeasure ){
                            startMultimeter(0, 1);
                        } else if (uniksMeasure) {
                            startMultimeter(0, 3);
                        } else if (krisMeasure) {
                            startMultimeter(0, 2);
                        }else {
                            startDeviceTypeMultimeter(((ButtonModel)buttonModels.get(1)).getId());
                        }
                    }
                });
            }
            name.setText(((ButtonModel)buttonModels.get(0)).getName());
            icon.setImageResource(((ButtonModel)buttonModels.get(0)).getDrawableIcon());
            // In digi mode the first slot gets no click listener.
            if (digiMeasure == false) {
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 0);
                        } else if (emsmartMeasure) {
                            startMultimeter(0, 3);
                        } else if (peakMeasure || sonelMeasure) {
                            startMultimeter(0, 1);
                        }else if (uniksMeasure || betaMeasure || nieafMeasure) {
                            startMultimeter(0, 1);
                        }
                        else {
                            startDeviceTypeMultimeter(((ButtonModel)buttonModels.get(0)).getId());
                        }
                    }
                });
            }

        }
    }

    /**
     * Converts a page and the position within the page into a buttonList index, assuming four
     * tiles per page, and opens MeterTypeActivity with that tile's meter type id and the project
     * extras.
     */
    private void startDeviceTypeMultimeter(int page, int position) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel)buttonList.get(page * 4 + position)).getId());
        intent.setClass(this, MeterTypeActivity.class);
        putProject(intent);
        startActivity(intent);
    }

    /**
     * Opens MeterTypeActivity for a meter type id already known, with the project extras added.
     */
    private void startDeviceTypeMultimeter(int metertype) {
        Intent intent = new Intent();
        intent.putExtra("metertype", metertype);
        intent.setClass(this, MeterTypeActivity.class);
        putProject(intent);
        startActivity(intent);
    }

    /**
     * Same target and extras as the standard variant; it exists so host-mode callers have their
     * own entry point.
     */
    private void startMajorDeviceTypeMultimeter(int metertype) {
        Intent intent = new Intent();
        intent.putExtra("metertype", metertype);
        intent.setClass(this, MeterTypeActivity.class);
        putProject(intent);
        startActivity(intent);
    }

    private void startMajorDeviceTypeMultimeter(int page, int position) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel)buttonList.get(page * 4 + position)).getId());
        intent.setClass(this, MeterTypeActivity.class);
        putProject(intent);
        startActivity(intent);
    }

    /**
     * Position is an overall grid index, so no page arithmetic is applied.
     */
    private void startMajorMoreDeviceTypeMultimeter(int position) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel)buttonList.get(position)).getId());
        intent.setClass(this, MeterTypeActivity.class);
        putProject(intent);
        startActivity(intent);
    }

    private void startMoreDeviceTypeMultimeter(int position) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel)buttonList.get(position)).getId());
        intent.setClass(this, MeterTypeActivity.class);
        putProject(intent);
        startActivity(intent);
    }

    /**
     * The family page opened from a tile passes the project on to the meter it connects.
     */
    private void putProject(Intent intent) {
        intent.putExtra("projectId",projectId);
        intent.putExtra("projectName",projectName);
    }

    /**
     * Opens a fixed meter screen chosen by pos = page * 4 + position + 1. For example, (0, 0)
     * gives 1, the LDM screen, and (0, 3) gives 4, the environment screen. In kris mode 3 becomes
     * 4. The callers in this file pass page 0 and positions 0 to 3. Host mode picks the Major
     * screen where one exists.
     */
    private void startMultimeter(int page, int position) {
        Intent intent = new Intent();
        int pos = page * 4 + position + 1;
        if (krisMeasure && pos == 3){
            pos=4;
        }
        switch (pos) {
            case 1:
                select = true;
                intent.setType("newIldm");
                if (majorMeasure) {
                    intent.setClass(this, MajorMeterILDMActivity.class);
                } else {
                    intent.setClass(this, MeterILDMActivity.class);
                }
                break;
            case 2:
                select = true;
                intent.setType("newImm");
                if (majorMeasure) {
                    intent.setClass(this, MajorMeterIMMActivity.class);
                } else {
                    intent.setClass(this, meterIMMActivity.class);
                }
                break;
            case 3:
                select = true;
                intent.setType("newImit");
                if (majorMeasure) {
                    intent.setClass(this, MajorMeterIMitActivity.class);
                } else {
                    intent.setClass(this, MeterIMitActivity.class);
                }
                break;
            case 4:
                select = true;
                intent.setType("newIem");
                if (majorMeasure) {
                    intent.setClass(this, MajorMeterEnviActivity.class);
                } else {
                    intent.setClass(this, MeterEnviActivity.class);
                }
                break;
            case 5:
                select = true;
                intent.setType("newFIT");
                intent.setClass(this, IR_101Activity.class);
                break;
            case 6:
                select = true;
                intent.setType("newCV");
                if (majorMeasure) {
                    intent.setClass(this, MajorDT195CVSActivity.class);
                } else {
                    intent.setClass(this, DT_195CVSActivity.class);
                }
                break;
            case 7:
                select = true;
                intent.setType("newLAB");
                intent.setClass(this, MeterArwActivity.class);
                break;
            case 8:
                select = true;
                intent.setType("newAD");
                intent.setClass(this, MeterCo2Activity.class);
                break;
            case 9:
                select = true;
                intent.setType("newIRT");
                intent.setClass(this, MeterIRTActivity.class);
                break;
            case 10:
                select = true;
                intent.setType("newbt130");
                if (majorMeasure) {
                    intent.setClass(this, MajorBT130MeterActivity.class);
                } else {
                    intent.setClass(this, BT130MeterActivity.class);
                }
                break;
            case 21:
                select = true;
                intent.setType("newClamp");
                if (majorMeasure) {
                    intent.setClass(this, MajorMeterIMMActivity.class);
                } else {
                    intent.setClass(this, meterIMMActivity.class);
                }
                break;
            case 31:
                select = true;
                intent.setType("newInsulation");
                if (majorMeasure) {
                    intent.setClass(this, MajorMeterIMMActivity.class);
                } else {
                    intent.setClass(this, meterIMMActivity.class);
                }
                break;
            case 99:
                select = true;
                intent.setType("newIctt");
                intent.setClass(this, MetericttActivity.class);
                break;
            case 100:
                select = true;
                intent.setType("newIthermo");
                intent.setClass(this, MeterithermoActivity.class);
                break;
            case 101:
                select = true;
                intent.setType("newIthermo");
                intent.setClass(this, MeterboxDT271Activity.class);
                break;
        }
        intent.putExtra("projectId",projectId);
        intent.putExtra("projectName",projectName);
        // As in switchName, the type set in the case is replaced by "ProjectNewFile" before
        // launch.
        intent.setType("ProjectNewFile");
        startActivity(intent);
        // This screen always finishes after the launch.
        finish();

    }

    /**
     * Builds one ButtonModel per shown type, in order; the model id is the meter type id that
     * MeterTypeActivity receives.
     */
    private List<ButtonModel> setData() {
        List<ButtonModel> list1 = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            ButtonModel buttonModel = new ButtonModel();
            buttonModel.setDrawableIcon(device_res[i]);
            buttonModel.setName(device_list[i]);
            buttonModel.setId(devicemetertype_list[i]);
            list1.add(buttonModel);
        }
        return list1;
    }


    /**
     * Only an AddDeviceTypeEvent of type "updateDeviceType" rebuilds the tiles; a null event is
     * ignored.
     */
    public void onEventMainThread(AddDeviceTypeEvent event) {
        if (event != null) {
            if (event.getType().equals("updateDeviceType")) {
                updateDeviceTypes();
            }
        }
    }
    /**
     * Re-reads the type config after an edit and repeats the tile setup from initView. Here, an
     * empty list hides both pagers, and getDeviceList then shows the title.
     */
    public void updateDeviceTypes(){
        deviceType = config.getDeviceType();
        showItem = deviceType.split(",");
        getDeviceList();
        buttonList=setData();
        if (buttonList != null && buttonList.size()>0) {
            if (buttonList.size()>3){
                // The count is set again because the number of types may have changed. The
                // existing loader then reads the new arrays.
                gridViewPager.setDataAllCount(device_list.length).setRowCount(2).setColumnCount(2).show();
                gridViewPager.setVisibility(View.VISIBLE);
                soreButton.setVisibility(View.GONE);
            }else {
                soreButton.setViewControl(this);
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                gridViewPager.setVisibility(View.GONE);
            }
        }else {
            soreButton.setVisibility(View.GONE);
            gridViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * SoreButton page binder. Index 0 binds models1 into the two slots and index 1 binds models2
     * into the first slot. Page 1 exists only when exactly three types are shown, so models2 has
     * one entry there.
     */
    @Override
    public void setView(View view, int index) {
        GridView gridView = null;
        RelativeLayout rl = null;
        LinearLayout item_ll = null;
        LinearLayout item_ll2 = null;
        ImageView icon = null;
        ImageView icon2 = null;
        TextView name = null;
        TextView name2 = null;
        switch (index) {
            case 0:
                gridView = (GridView) view.findViewById(R.id.gridView);
                rl = (RelativeLayout) view.findViewById(R.id.data_rl);
                item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                icon = (ImageView) view.findViewById(R.id.icon);
                icon2 = (ImageView) view.findViewById(R.id.icon2);
                name = (TextView) view.findViewById(R.id.name);
                name2 = (TextView) view.findViewById(R.id.name2);
                // These pages always use the fixed slots, never the grid.
                gridView.setVisibility(View.GONE);

                if (models1!=null && models1.size()>0) {
                    if (models1.size() == 1) {
                        item_ll2.setVisibility(View.GONE);
                    } else {
                        gridView.setVisibility(View.GONE);
                        name2.setText(models1.get(1).getName());
                        icon2.setImageResource(models1.get(1).getDrawableIcon());
                        item_ll2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Second-slot overrides for brand modes: elma, beta and nieaf open
                                // pos 2, the multimeter; kris opens pos 3, remapped to 4
                                // (environment); uniks opens pos 4 (environment).
                                if (elmaMeasure || betaMeasure || nieafMeasure) {
                                    startMultimeter(0, 1);
                                } else if (krisMeasure) {
                                    startMultimeter(0, 2);
                                } else if (uniksMeasure) {
                                    startMultimeter(0, 3);
                                } else {
                                    startDeviceTypeMultimeter(models1.get(1).getId());
                                }
                            }
                        });
                    }
                    name.setText(models1.get(0).getName());
                    icon.setImageResource(models1.get(0).getDrawableIcon());
                    if (digiMeasure == false) {
                        item_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // First-slot overrides for brand modes. Without one, host mode
                                // opens the type page for the tile, while insize mode opens pos 4
                                // (environment) and any other mode opens the type page.
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 0);
                                } else if (emsmartMeasure) {
                                    startMultimeter(0, 3);
                                } else if (peakMeasure || sonelMeasure) {
                                    startMultimeter(0, 1);
                                } else if (uniksMeasure || betaMeasure || nieafMeasure) {
                                    startMultimeter(0, 1);
                                }else {
                                    if (majorMeasure) {
                                        log.e("------item111111 ---" + models1.get(0).getId());
                                        startMajorDeviceTypeMultimeter(models1.get(0).getId());
                                    } else {
                                        if (insizeMeasure) {
                                            startMultimeter(0, 3);
                                        } else {
                                            startDeviceTypeMultimeter(models1.get(0).getId());
                                        }
                                    }
                                }
                            }
                        });
                    }

                } else {
                    // With no models, both slots are hidden so the page shows nothing clickable.
                    item_ll.setVisibility(View.GONE);
                    item_ll2.setVisibility(View.GONE);
                }
                break;
            case 1:
                gridView = (GridView) view.findViewById(R.id.gridView);
                rl = (RelativeLayout) view.findViewById(R.id.data_rl);
                item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                icon = (ImageView) view.findViewById(R.id.icon);
                name = (TextView) view.findViewById(R.id.name);
                gridView.setVisibility(View.GONE);
                // INVISIBLE hides the unused second slot but keeps its space in the layout.
                item_ll2.setVisibility(View.INVISIBLE);
                name.setText(models2.get(0).getName());
                icon.setImageResource(models2.get(0).getDrawableIcon());
                if (digiMeasure == false) {
                    item_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Third-tile overrides: elma opens pos 1 (LDM), kris opens pos 3
                            // remapped to 4 (environment), emsmart opens pos 4 (environment), and
                            // the other brand modes open pos 2 (multimeter).
                            if (elmaMeasure) {
                                startMultimeter(0, 0);
                            } else if (krisMeasure) {
                                startMultimeter(0, 2);
                            } else if (emsmartMeasure) {
                                startMultimeter(0, 3);
                            }
                            else if (peakMeasure || sonelMeasure || uniksMeasure || betaMeasure || nieafMeasure) {
                                startMultimeter(0, 1);
                            } else {
                                startDeviceTypeMultimeter(models2.get(0).getId());
                            }
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
