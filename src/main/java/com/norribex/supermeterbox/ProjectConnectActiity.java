/*
 * Shows the new-measurement screen, where the user picks a meter type from a tile grid or connects
 * a Bluetooth or USB meter, and then opens the matching meter activity. Which tiles appear depends
 * on boolean flags read from string resources and, for some builds, on a comma-separated selection
 * string from MeterBoxPorConfig. A broadcast receiver forwards Bluetooth device states, and an
 * INITIALIZED state while the screen is resumed sends the connected device name through
 * chikcMeter. chikcMeter then picks an activity from the name, or offers a manual type list
 * through showFailDialog. Tile clicks reach the same targets through startMultimeter or
 * MeterTypeActivity. Where a project id and name arrive with the launching intent, they are passed
 * on to the non-major meter screens.
 */
package com.norribex.supermeterbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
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
import com.norribex.supermeterbox.home.view.DynamicSoreView;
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
 * Acts as the page callback for two tile widgets: IDynamicSore.setGridView fills pages of the
 * paged grid, and ViewControl.setView fills the one or two fixed pages of SoreButton.
 */
public class ProjectConnectActiity extends BaseBleActivity implements IDynamicSore, ViewControl {
    private TextView devicetypetitle;
    /**
     * Both dialogs are built on first use and reused later: mSheetDialog offers Bluetooth or USB,
     * and mSheetDialog2 is the manual meter-type list.
     */
    private ActionSheetDialog mSheetDialog, mSheetDialog2;
    private UsbConnectDialog usbConnectDialog;
    private int pageindex = 0;
    private float getPageWidth = 0.5f;
    private String deviceType = "";
    private SoreButton soreButton;
    private DynamicSoreView dynamicSoreView;
    private MeterBoxPorConfig config;
    /**
     * Set to true by intentActivity and startMultimeter when they choose a target. The dismiss
     * listener of mSheetDialog2 reads it to decide whether to drop the Bluetooth link. The methods
     * switchName and switchMajorName declare their own local select and leave this field
     * unchanged.
     */
    private boolean select = false;
    /**
     * Each of these flags is true only when its string resource equals exactly "true", so a build
     * chooses its behaviour through resources. moremeasure or majorMeasure turns on the editable,
     * filtered device list.
     */
    private boolean showTypeChoose = false;
    private boolean moremeasure=false;
    private boolean digiMeasure=false;
    private boolean elmaMeasure=false;
    private boolean emsmartMeasure=false;
    private boolean krisMeasure=false;
    private boolean peakMeasure=false;
    private boolean sonelMeasure=false;
    private boolean uniksMeasure=false;
    private boolean betaMeasure=false;
    private boolean nieafMeasure=false;
    private boolean rsMeasure=false;
    private boolean majorMeasure=false;
    private boolean insizeMeasure=false;
    /**
     * device_list, device_res and devicemetertype_list are parallel arrays, where index i
     * describes one tile (name, icon, meter-type id). They are filled from the all* arrays, either
     * in full or filtered by getDeviceList.
     */
    private String [] device_list = new String [] {};
    private int [] device_res = new int [] {};

    /**
     * Full parallel arrays loaded from resources in onCreate. getDeviceList indexes all three with
     * the same i, so the three resource arrays must be at least as long as showItem.
     */
    private String [] alldevice_list;
    private int [] alldevice_res;
    private int [] devicemetertype_list = new int [] {};
    /**
     * The result of splitting config.getDeviceType() on commas. An entry equal to "1" keeps the
     * device at the same index, and any other value hides it.
     */
    private String [] showItem;
    private int [] alldeviceMeterType_list;
    private long projectId;
    private String projectName;
    private ImageView top_leftbtn;
    private Button connectBlutButton;
    private TextView titView;
    /**
     * Holds the ButtonModel list built by setData. startDeviceTypeMultimeter(type, position)
     * indexes into it as if each grid page holds four buttons.
     */
    private List buttonList;
    /**
     * models1 holds the first two tiles and models2 holds the third. They are used only when three
     * or fewer tiles exist, where setView shows them on the SoreButton pages 0 and 1.
     */
    private List<ButtonModel> models1;
    private List<ButtonModel> models2;
    private List<Integer> list;
    /**
     * True between onResume and onPause. switchState acts on a finished connection only while this
     * is true, so a connection that completes while another screen is in front opens no meter
     * screen.
     */
    private boolean resume;
    private List<Integer> listsore;

    /**
     * Turns a typed-array resource into its referenced resource ids. An entry that is not a
     * resource reference becomes 0.
     */
    private int[] getResIds(Context ctx, int resId) {
        TypedArray ar = ctx.getResources().obtainTypedArray(resId);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i=0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        // The TypedArray must be recycled after use. The ids have already been copied into the int
        // array, so they stay valid after recycle.
        ar.recycle();
        return resIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home);
        // Shows the Bluetooth/USB choice dialog before searching only when this resource string is
        // "true". Otherwise the connect button starts the Bluetooth search directly.
        showTypeChoose = getString(R.string.show_usb_device).equals("true");
        devicetypetitle = findViewById(R.id.devicetypetitle);

        config = MeterBoxPorConfig.getInstance();
        device_list = new String[0];
        device_res = new int[0];
        devicemetertype_list = new int[0];
        // Loads the three parallel device arrays. The tile at index i takes its name, icon and
        // type id from the same index in each array.
        alldevice_list=getResources().getStringArray(R.array.device_types);
        alldevice_res=getResIds(ProjectConnectActiity.this, R.array.device_res);
        alldeviceMeterType_list=getResources().getIntArray(R.array.deviceMeterTypeArray);

        moremeasure=getString(R.string.moremeasure).equals("true");
        digiMeasure=getString(R.string.digimeasure).equals("true");
        elmaMeasure=getString(R.string.elmameasure).equals("true");
        emsmartMeasure=getString(R.string.emsmartmeasure).equals("true");
        krisMeasure=getString(R.string.krismeasure).equals("true");
        peakMeasure=getString(R.string.peakmeasure).equals("true");
        sonelMeasure=getString(R.string.sonelmeasure).equals("true");
        uniksMeasure=getString(R.string.uniksmeasure).equals("true");
        betaMeasure=getString(R.string.betameasure).equals("true");
        nieafMeasure=getString(R.string.nieafmeasure).equals("true");
        rsMeasure=getString(R.string.rsmeasure).equals("true");
        majorMeasure=getString(R.string.majormeasure).equals("true");
        insizeMeasure=getString(R.string.insizemeasure).equals("true");

        // The shared BLE helper gets this activity for its search dialog. Any connection still
        // marked as connected is dropped, so a device linked on an earlier screen does not trigger
        // an automatic redirect here.
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        if (getLastConnectState()) {
                disconnectAll();
        }

        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it. The older overload is kept for earlier versions.
        // onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(blebroadReceiver, bleIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }

        // Project context is read only when the intent type is "ProjectNewFile". A projectId extra
        // of -1 or a missing one leaves projectId at its default of 0. The id and name are later
        // copied onto the meter intents built in switchName, intentActivity and startMultimeter.
        if((getIntent() != null) && (getIntent().getType() != null)){
            if(getIntent().getType().equals("ProjectNewFile")){
                if(getIntent().getLongExtra("projectId",-1) != -1){
                    projectId=getIntent().getLongExtra("projectId",-1);
                }
                projectName=getIntent().getStringExtra("projectName");
            }
        }

        // initView needs the flags and arrays set above, because it decides the tile layout from
        // them.
        initView();

    }

    /**
     * Null names are ignored. The name is upper-cased, so all later contains and endsWith checks
     * are case-insensitive.
     */
    private void chikcMeter(String name) {
        if(name != null) {
            name = name.toUpperCase();
            // When MeterToos does not recognise the name as an auto-detectable meter, the user
            // picks the type by hand in showFailDialog. Otherwise the branch set for major or
            // standard builds maps the name to a screen.
            if(!MeterToos.isAutoMeter(name)) {
                showFailDialog();
            }else {
                if (majorMeasure) {
                    switchMajorName(name);
                }else {
                    switchName(name);
                }
            }
        }
    }

    /**
     * Tests the name against an ordered chain, and the first branch that matches wins. For
     * example, a name ending in "MM" is taken by the newImm branch before the "AM" and insulation
     * branches are tried. No match shows the unknown-meter toast and disconnects. On a match the
     * activity starts with MeterName only, and this screen is not finished.
     */
    public void switchMajorName(String name){
        Intent it = new Intent();
        // This local variable hides the field of the same name, so the dismiss listener of
        // showFailDialog never sees a choice made here.
        boolean select = false;

        if (isLDMMeter(name) && name.contains(("LDM"))) {
            it.setType("newIldm");
            it.setClass(ProjectConnectActiity.this, MajorMeterILDMActivity.class);
            select = true;
        }else if (isBT130Meter(name)) {
            it.setType("newBT130");
            it.setClass(ProjectConnectActiity.this, MajorBT130MeterActivity.class);
            select = true;
        }else if (isIMITMeter(name) && name.contains("MIT")) {
            it.setType("newImit");
            it.setClass(ProjectConnectActiity.this, MajorMeterIMitActivity.class);
            select = true;
        }else if(isIMMMeter(name) && (name.contains("MM")) && name.endsWith("MM")) {
            it.setType("newImm");
            it.setClass(ProjectConnectActiity.this, MajorMeterIMMActivity.class);
            select=true;
        }
        else if(isIMMMeter(name) && (name.contains("AM")) && name.endsWith("AM")) {
            it.setType("newClamp");
            it.setClass(ProjectConnectActiity.this, MajorMeterIMMActivity.class);
            select=true;
        }
        else if(isIMMMeter(name) && (name.contains("DT-6505 MIT") || name.contains("DT-6505F MIT") || name.contains("MT565") || name.contains("MT355") || name.contains("DT-5303 MIT"))) {
            it.setType("newInsulation");
            it.setClass(ProjectConnectActiity.this, MajorMeterIMMActivity.class);
            select=true;
        }
        else if(isIEMMeter(name) && (name.contains("EM")) && !name.contains("IR") && name.endsWith("EM")) {
            it.setType("newIem");
            it.setClass(ProjectConnectActiity.this, MajorMeterEnviActivity.class);
            select=true;
        }
        else if(isIMMMeter(name) && (name.contains("SSR-CO2"))) {
            it.setType("newAD");
            it.setClass(ProjectConnectActiity.this, MeterCo2Activity.class);
            select=true;
        }
        else if(isIMMMeter(name) && (name.contains("8873SI") || name.contains("8873"))) {
            it.setType("newIRT");
            it.setClass(ProjectConnectActiity.this, MeterIRTActivity.class);
            select=true;
        }else if ((isIR101Meter(name) && name.contains("IR")) || name.contains("FIT")) {
            it.setType("newFIT");
            it.setClass(ProjectConnectActiity.this, IR_101Activity.class);
            select = true;
        }else if (isDT195Meter(name) && (name.contains("MT255"))) {
            it.setType("newCV");
            it.setClass(ProjectConnectActiity.this, MajorDT195CVSActivity.class);
            select = true;
        }else if (isDT265Meter(name) && (name.contains("MM") || name.contains("LAB"))) {
            it.setType("newLAB");
            it.setClass(ProjectConnectActiity.this, MeterArwActivity.class);
            select = true;
        }

        // MeterName is set whatever the outcome, but it is used only when a branch matched.
        it.putExtra("MeterName", name);
        if (select) {
            startActivity(it);
        }else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    /**
     * The standard-build counterpart of switchMajorName. Its order differs: IEM is tested before
     * IMM, MM and AM share the newImm branch, and two extra checks follow for BT130 with "SR" and
     * for "9058" with "SR". On a match it also passes the project extras and finishes this screen.
     */
    public void switchName(String name){
        Intent it = new Intent();
        boolean select = false;
        if (isLDMMeter(name) && name.contains(("LDM"))) {
            it.setType("newIldm");
            it.setClass(ProjectConnectActiity.this, MeterILDMActivity.class);
            select = true;
        }else if (isIMITMeter(name) && name.contains("MIT")) {
            it.setType("newImit");
            it.setClass(ProjectConnectActiity.this, MeterIMitActivity.class);
            select = true;
        }else if(isIEMMeter(name) && (name.contains("EM")) && !name.contains("IR") && name.endsWith("EM")) {
            it.setType("newIem");
            it.setClass(ProjectConnectActiity.this, MeterEnviActivity.class);
            select=true;
        }else if(isIMMMeter(name) && (name.contains("MM") || name.contains("AM")) && (name.endsWith("MM") || name.endsWith("AM") || name.contains("MMPXP"))) {
            it.setType("newImm");
            it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
            select=true;
        }else if(isIMMMeter(name) && (name.contains("DT-6505 MIT") || name.contains("DT-6505F MIT") || name.contains("MT565") || name.contains("MT355") || name.contains("DT-5303 MIT"))) {
            it.setType("newImit");
            it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
            select=true;
        }else if(isIMMMeter(name) && (name.contains("SSR-CO2"))) {
            it.setType("newAD");
            it.setClass(ProjectConnectActiity.this, MeterCo2Activity.class);
            select=true;
        }else if(isIMMMeter(name) && (name.contains("8873SI") || name.contains("8873"))) {
            it.setType("newIRT");
            it.setClass(ProjectConnectActiity.this, MeterIRTActivity.class);
            select=true;
        }else if ((isIR101Meter(name) && name.contains("IR")) || name.contains("FIT")) {
            it.setType("newFIT");
            it.setClass(ProjectConnectActiity.this, IR_101Activity.class);
            select = true;
        }else if (isDT195Meter(name) && (name.contains("MM") || name.contains("CV"))) {
            it.setType("newCV");
            it.setClass(ProjectConnectActiity.this, DT_195CVSActivity.class);
            select = true;
        }else if (isDT265Meter(name) && (name.contains("MM") || name.contains("LAB"))) {
            it.setType("newLAB");
            it.setClass(ProjectConnectActiity.this, MeterArwActivity.class);
            select = true;
        }else if (isBT130Meter(name) && name.contains("SR")) {
            it.setType("newBT130");
            it.setClass(ProjectConnectActiity.this, BT130MeterActivity.class);
            select = true;
        }else if(name.contains("9058") && name.contains("SR")) {
            it.setType("newImm");
            it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
            select = true;
        }
        // MeterName plus the project id and name are what the meter screen receives to identify
        // the device and the project.
        it.putExtra("MeterName", name);
        it.putExtra("projectId", projectId);
        it.putExtra("projectName",projectName);
        // setType replaces the type set in the matched branch, so the launched intent carries type
        // "ProjectNewFile". The chosen screen is fixed by the class set in the branch.
        it.setType("ProjectNewFile");
        // On success this screen is finished, so going back from the meter screen skips it. On
        // failure the link is dropped so that a new search can start.
        if (select) {
            startActivity(it);
            finish();
        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    /**
     * The manual type picker for connected devices whose name is not auto-detected. Each sheet
     * item carries the type string at the same index in R.array.faildialog_type, which
     * intentActivity maps to a screen.
     */
    protected void showFailDialog() {
        // The dialog is built once. Later calls only show it again, so a change to the resource
        // arrays shows only after the activity is recreated.
        if (mSheetDialog2 == null) {
            final String [] failitem = getResources().getStringArray(R.array.faildialog_item);
            final String [] typeitem = getResources().getStringArray(R.array.faildialog_type);
            mSheetDialog2 = new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setTitle(R.string.Choose_Instrument_Type);

            // failitem and typeitem are used as parallel arrays, and the loop runs over
            // failitem.length, so faildialog_type needs at least as many entries.
            for (int i=0; i < failitem.length; i++) {
                final String type = typeitem[i];
                mSheetDialog2.addSheetItem(failitem[i], R.color.sheetdialog_text_color,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                intentActivity(type);
                            }
                        });
            }

            // Closing the picker without a successful choice (field select still false) drops the
            // Bluetooth connection if one is active. This leaves the device free for a new connect
            // attempt.
            mSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!select) {
                        if (getLastConnectState()) {
                            disconnectAll();
                        }
                    }else {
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
     * Maps a manual type string to a meter screen, using getSelectBleName() as the meter name.
     * Matching is case-insensitive and the first matching branch wins. No match, or a null type,
     * shows the unknown-meter toast and keeps this screen open.
     */
    private void intentActivity(String type) {
        Intent it = new Intent();
        // Major builds start the screen without project extras. Standard builds add projectId and
        // projectName and set the intent type to "ProjectNewFile".
        if (majorMeasure) {
            if (type != null) {
                type = type.toUpperCase();
                // "MM" is tested before "MIT-6650" and "EM". A type such as "IMM" therefore always
                // opens the multimeter screen, even if it also contained a later substring.
                if (type.contains("LDM")) {
                    it.setType("newIldm");
                    it.setClass(ProjectConnectActiity.this,MajorMeterILDMActivity.class);
                    select = true;
                }else if (type.contains("MM")) {
                    it.setType("newImm");
                    it.setClass(ProjectConnectActiity.this,MajorMeterIMMActivity.class);
                    select = true;
                }else if(type.contains("MIT-6650")) {
                    it.setType("newImit");
                    it.setClass(ProjectConnectActiity.this,MajorMeterIMitActivity.class);
                    select = true;
                }else if(type.contains("EM")) {
                    it.setType("newIem");
                    it.setClass(ProjectConnectActiity.this,MajorMeterEnviActivity.class);
                    select = true;
                }else if(type.contains("AM")) {
                    it.setType("newClamp");
                    it.setClass(ProjectConnectActiity.this,MajorMeterIMMActivity.class);
                    select = true;
                }
                else if(type.contains("MIT565")) {
                    it.setType("newInsulation");
                    it.setClass(ProjectConnectActiity.this,MajorMeterIMMActivity.class);
                    select = true;
                }
                it.putExtra("MeterName",getSelectBleName());
            }
        }else {
            if (type != null) {
                type = type.toUpperCase();
                if (type.contains("LDM")) {
                    it.setType("newIldm");
                    it.setClass(ProjectConnectActiity.this,MeterILDMActivity.class);
                    select = true;
                }else if (type.contains("MM") || type.contains("AM") || type.contains("HS-608")) {
                    it.setType("newImm");
                    it.setClass(ProjectConnectActiity.this,meterIMMActivity.class);
                    select = true;
                }else if(type.contains("MIT") || type.contains("MT-6650")) {
                    it.setType("newImit");
                    it.setClass(ProjectConnectActiity.this,MeterIMitActivity.class);
                    select = true;
                }else if(type.contains("EM")) {
                    it.setType("newIem");
                    it.setClass(ProjectConnectActiity.this,MeterEnviActivity.class);
                    select = true;
                }else if(type.contains("FIT")) {
                    it.setType("newFIT");
                    it.setClass(ProjectConnectActiity.this,IR_101Activity.class);
                    select = true;
                }else if(type.contains("CV")) {
                    it.setType("newCV");
                    it.setClass(ProjectConnectActiity.this,DT_195CVSActivity.class);
                    select = true;
                }else if(type.contains("LAB")) {
                    it.setType("newLAB");
                    it.setClass(ProjectConnectActiity.this, MeterArwActivity.class);
                    select = true;
                }else if(type.contains("AD")) {
                    it.setType("newAD");
                    it.setClass(ProjectConnectActiity.this, MeterCo2Activity.class);
                    select = true;
                }else if(type.contains("IRT")) {
                    it.setType("newIRT");
                    it.setClass(ProjectConnectActiity.this, MeterIRTActivity.class);
                    select = true;
                }else if(type.contains("CTT")) {
                    it.setType("newIctt");
                    it.setClass(ProjectConnectActiity.this, MetericttActivity.class);
                    select = true;
                }else if(type.contains("THERMO")) {
                    it.setType("newIthermo");
                    it.setClass(ProjectConnectActiity.this, MeterithermoActivity.class);
                    select = true;
                }
                // As in switchName, the final setType replaces the branch type, so the launch
                // intent always has type "ProjectNewFile" in this branch.
                it.putExtra("MeterName",getSelectBleName());
                it.putExtra("projectId", projectId);
                it.putExtra("projectName",projectName);
                it.setType("ProjectNewFile");
            }
        }

        // A matched type also finishes this screen. The field select stays true, so dismissing the
        // picker afterwards does not disconnect.
        if (select) {
            startActivity(it);
            finish();
        } else {
            showToast(R.string.unknowMeter);
        }
    }

    /**
     * Both showToast overrides use Toast.LENGTH_LONG.
     */
    @Override
    protected void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showToast(int resId) {
        Toast.makeText( this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the three visible-device arrays from showItem and toggles the views. Example:
     * showItem {"1","0","1"} keeps entries 0 and 2. That gives two tiles, which shows soreButton;
     * four or more tiles show dynamicSoreView.
     */
    private void getDeviceList() {

        List<String> deviceList=new ArrayList<>();
        List<Integer> resList=new ArrayList<>();
        List<Integer> typeList=new ArrayList<>();

        // The arrays are reset first, so an empty selection leaves zero tiles rather than the
        // previous set.
        device_list = new String[0];
        device_res = new int[0];
        devicemetertype_list = new int[0];

        // Each "1" at index i copies entry i from all three full arrays. The order of the resource
        // arrays is kept.
        for(int i=0;i<showItem.length;i++){
            if(showItem[i].equals("1")) {
                deviceList.add(alldevice_list[i]);
                resList.add(alldevice_res[i]);
                typeList.add(alldeviceMeterType_list[i]);
            }
        }

        // The three lists grow together, so their sizes always match. The size check just
        // separates the empty case.
        if(deviceList.size()>0 &&resList.size()>0 &&typeList.size()>0 ) {
            device_list= new String[deviceList.size()];
            device_res = new int[resList.size()];
            devicemetertype_list = new int[typeList.size()];
            for (int i = 0; i < resList.size(); i++) {
                device_res[i] = resList.get(i);
                device_list[i] = deviceList.get(i);
                devicemetertype_list[i] = typeList.get(i);
            }
            devicetypetitle.setVisibility(View.GONE);
            // The same threshold of more than three tiles that initView and updateDeviceTypes use
            // to choose the paged grid over the fixed-page SoreButton.
            if(device_list.length>3){
                dynamicSoreView.setVisibility(View.VISIBLE);
            }else {
                soreButton.setVisibility(View.VISIBLE);
            }
        }else {
            devicetypetitle.setVisibility(View.VISIBLE);
            dynamicSoreView.setVisibility(View.GONE);
            soreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the title bar, the tile area and the connect button. The tile layout depends on the
     * device arrays prepared here or in getDeviceList.
     */
    private void initView() {
        usbConnectDialog = new UsbConnectDialog(this);
        titView = (TextView) findViewById(R.id.top_title);
        titView.setText(R.string.new_measure);
        dynamicSoreView = (DynamicSoreView) findViewById(R.id.dynamicSoreView);
        soreButton = (SoreButton) findViewById(R.id.soreButton);

        TextView edit= (TextView) findViewById(R.id.top_righttv);
        edit.setText(R.string.edit);

        // Only builds with moremeasure or majorMeasure let the user edit the device list, through
        // CheckDeviceTypeActivity. Their tiles come from the saved comma-separated selection.
        if(moremeasure || majorMeasure){
            edit.setVisibility(View.VISIBLE);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(ProjectConnectActiity.this, CheckDeviceTypeActivity.class);
                    startActivity(it);
                }
            });

            deviceType = config.getDeviceType();
            showItem=deviceType.split(",");

            getDeviceList();
        }else {
            edit.setVisibility(View.GONE);
            device_list = alldevice_list;
            device_res = alldevice_res;
            devicemetertype_list = alldeviceMeterType_list;
        }

        // setData never returns null, so the null check that follows always passes. An empty list
        // takes the SoreButton branch.
        buttonList=  setData();

        if(buttonList!=null) {

            // More than three tiles use the paged grid, whose pages are filled by the setGridView
            // callback. Three or fewer use SoreButton with one page, or two pages when there are
            // exactly three tiles, filled through setView.
            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setViewControl(this);
                list=new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1= setData1();
                // A third tile goes on its own second page. models2 then holds that tile, and list
                // gets a second page layout.
                if (buttonList.size()>2){
                    models2= setData2();
                    list.add(R.layout.viewpager_page5);
                }
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                dynamicSoreView.setVisibility(View.GONE);
            }
        }

        top_leftbtn = (ImageView) findViewById(R.id.top_leftbtn);
        top_leftbtn.setVisibility(View.VISIBLE);
        // Builds with insizeMeasure use their own back-arrow drawable.
        if(insizeMeasure){
            top_leftbtn.setImageResource(R.drawable.insize_left_arrow);
        }else {
            top_leftbtn.setImageResource(R.drawable.button_back);
        }
        top_leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        connectBlutButton = (Button)findViewById(R.id.connect_deviec_btn);
        connectBlutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The request returns before the user answers. The connect steps run in
                    // onGranted, once the user has answered.
                    XXPermissions.with(ProjectConnectActiity.this)
                            .permission(Permission.Group.STORAGE)
                            .permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION,Permission.CAMERA,
                                    Permission.BLUETOOTH_SCAN,Permission.BLUETOOTH_CONNECT,Permission.BLUETOOTH_ADVERTISE)
                            .request(new OnPermissionCallback() {

                                // Runs whether or not every permission was granted, because the
                                // all flag is not checked. The connect steps run only when no
                                // device is connected.
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if(!getLastConnectState()){
                                        // digiMeasure builds skip device search and open the
                                        // multimeter screen directly, with no MeterName or project
                                        // extras.
                                        if(digiMeasure){
                                            Intent it = new Intent();
                                            it.setType("newImm");
                                            it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
                                            startActivity(it);
                                        }else {
                                        // showTypeChoose decides between the Bluetooth/USB dialog
                                        // and an immediate Bluetooth search.
                                        if(showTypeChoose) {
                                            showDeviceTypeDialog();
                                        }else {
                                            searchDevice();
                                        }
                                        }
                                    }else {
                                        showToast(R.string.blueconnectivity);
                                    }
                                }

                                // A toast appears only when the permission is denied permanently.
                                // A plain denial is silent.
                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        showToast(R.string.permission_denied2);
                                    }
                                }
                            });
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Built once, like mSheetDialog2. The Bluetooth item starts searchDevice and the USB item
     * opens usbConnectDialog.
     */
    protected void showDeviceTypeDialog() {
        if (mSheetDialog == null) {
            mSheetDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setTitle(R.string.choose_devict_type)
                    .addSheetItem(getString(R.string.type_bluetooth_device), R.color.sheetdialog_text_color,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    searchDevice();
                                }
                            })
                    .addSheetItem(getString(R.string.type_usb_device), R.color.sheetdialog_text_color,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    usbConnectDialog.showUnder();
                                }
                            });

            mSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            // showComment is called with 1 on the first build and with 0 on later reuse, matching
            // showFailDialog.
            mSheetDialog.showComment(1);
        } else {
            mSheetDialog.showComment(0);
        }
    }

    /**
     * Returns at most the first two tiles. The loop visits every index but keeps only i 0 and 1.
     */
    private List<ButtonModel> setData1() {
        List<ButtonModel> list1=new ArrayList<>();
        for (int i = 0; i <device_list.length ; i++) {
            if(i<2) {
                ButtonModel model = new ButtonModel();
                model.setDrawableIcon(device_res[i]);
                model.setName(device_list[i]);
                model.setId(devicemetertype_list[i]);
                list1.add(model);
            }
        }
        return list1;
    }

    /**
     * Returns only the tile at index 2, or an empty list when there are fewer than three tiles.
     */
    private List<ButtonModel> setData2() {
        List<ButtonModel> list2=new ArrayList<>();
        for (int i = 0; i <device_list.length ; i++) {
            if(i==2) {
                ButtonModel model = new ButtonModel();
                model.setDrawableIcon(device_res[i]);
                model.setName(device_list[i]);
                model.setId(devicemetertype_list[i]);
                list2.add(model);
            }
        }
          return list2;
     }


    /**
     * Only INITIALIZED is handled. It means a Bluetooth device is ready, and while the screen is
     * resumed its name is routed through chikcMeter to pick a screen.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
            case INITIALIZED:
                if (resume) {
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
        // Undoes the registration made in onCreate.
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
     * Of the four actions checked, only ACTION_DEVICE_STATE leads to any work. The blue-state,
     * selected-device and data branches only read extras or do nothing.
     */
    private final BroadcastReceiver blebroadReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String name = intent.getStringExtra("devicename");
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)){
                BleDeviceState state = null;
                // On API 33 (TIRAMISU) and later the typed getSerializableExtra overload is used.
                // Earlier versions use the untyped one with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    state = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    state = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switch (state) {
                    default:
                        switchState(state);
                        break;
                }
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] b = intent.getByteArrayExtra("data");

            }
        }
    };

    /**
     * Fills one page of the paged grid. num is the total tile count and position is the page
     * index. With three or more tiles a GridView with SortButtonAdapter handles clicks. Otherwise
     * two fixed tiles are shown, and brand flags choose the startMultimeter index.
     */
    @Override
    public void setGridView(View view, final int position, final List buttonlist, int num) {
        final GridView gridView = (GridView) view.findViewById(R.id.gridView);
        RelativeLayout data_rl = (RelativeLayout) view.findViewById(R.id.data_rl);
        LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        LinearLayout item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.icon);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.icon2);
        TextView tv = (TextView) view.findViewById(R.id.name);
        TextView tv2 = (TextView) view.findViewById(R.id.name2);

        if (num >= 3) {
            data_rl.setVisibility(View.GONE);
            // Only in the grid case, a click maps the page and cell through
            // startDeviceTypeMultimeter(position, position2), which looks up buttonList at
            // position*4+position2.
            dynamicSoreView.setNumColumns(gridView);
            gridView.setAdapter(new SortButtonAdapter(ProjectConnectActiity.this, buttonlist));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    startDeviceTypeMultimeter(position,position2);
                }
            });
        } else {
            // A single tile hides the second slot. Two tiles fill the second slot from buttonlist
            // index 1.
            if (buttonlist.size() == 1) {
                item_ll2.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                tv2.setText(((ButtonModel) buttonlist.get(1)).getName());
                imageView2.setImageResource(((ButtonModel) buttonlist.get(1)).getDrawableIcon());
                item_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The brand flags override the tile's own id. Example: elmaMeasure calls
                        // startMultimeter(0,1), giving i = 0*4+1+1 = 2 and the newImm screen.
                        // Without a brand flag, the tile's meter-type id goes to
                        // MeterTypeActivity.
                        if (elmaMeasure) {
                            startMultimeter(0,1);
                        } else if (uniksMeasure) {
                            startMultimeter(0,3);
                        }else if (krisMeasure) {
                            startMultimeter(0,2);
                        }else {
                            startDeviceTypeMultimeter(((ButtonModel) buttonlist.get(1)).getId());
                        }
                    }
                });
            }

            tv.setText(((ButtonModel) buttonlist.get(0)).getName());
            imageView1.setImageResource(((ButtonModel) buttonlist.get(0)).getDrawableIcon());
            // In digiMeasure builds the first tile gets no click listener.
            if(!digiMeasure) {
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // elma or kris use startMultimeter(0,0), which is i=1, the LDM screen.
                        // emsmart uses (0,3), which is i=4, the environment screen. peak, sonel,
                        // uniks, beta and nieaf use (0,1), which is i=2, the multimeter screen.
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 0);
                        } else if (emsmartMeasure) {
                            startMultimeter(0, 3);
                        } else if (peakMeasure || sonelMeasure) {
                            startMultimeter(0, 1);
                        } else if (uniksMeasure || betaMeasure || nieafMeasure) {
                            startMultimeter(0, 1);
                        } else {
                            startDeviceTypeMultimeter(((ButtonModel) buttonlist.get(0)).getId());

                        }
                    }
                });
            }
        }
    }

    /**
     * The page-and-cell version of startDeviceTypeMultimeter. It reads the meter-type id at
     * type*4+position in buttonList, for example page 1, cell 2 gives index 6, and passes it to
     * MeterTypeActivity as "metertype".
     */
    private void startDeviceTypeMultimeter(int type ,int position) {
        Intent it = new Intent();
        it.putExtra("metertype", ((ButtonModel) buttonList.get(type*4+position)).getId());
        it.setClass(ProjectConnectActiity.this, MeterTypeActivity.class);
        startActivity(it);
    }

    /**
     * The direct version of startDeviceTypeMultimeter: it sends the given meter-type id to
     * MeterTypeActivity without an index lookup.
     */
    private void startDeviceTypeMultimeter(int id) {
        Intent it = new Intent();
        it.putExtra("metertype", id);
        it.setClass(ProjectConnectActiity.this, MeterTypeActivity.class);
        startActivity(it);
    }

    /**
     * Opens a meter screen by a 1-based code worked out from the tile page and index. It adds the
     * project extras, sets the type "ProjectNewFile" and finishes this screen.
     */
    private void startMultimeter(int position ,int index) {
        Intent it = new Intent();
        // Example: position 0 and index 3 give i = 0*4+3+1 = 4, the environment screen.
        int i=position*4+index+1;
        // For krisMeasure, code 3 is moved up to 4. So kris's startMultimeter(0,2) opens the
        // environment screen, not the insulation screen.
        if(krisMeasure){
            if(i==3){
                i=i+1;
            }
        }
        // Codes 21, 31, 99, 100 and 101 cannot come from the position and index values used in
        // this class, which are position 0 and index 0 to 3. They are reachable only from other
        // callers of the formula. The major variant of the screen is used for codes 2, 3, 6, 10,
        // 21 and 31 when majorMeasure is set.
        switch (i) {
            case 1:
                select = true;
                it.setType("newIldm");
                it.setClass(ProjectConnectActiity.this, MeterILDMActivity.class);
                break;
            case 2:
                select = true;
                it.setType("newImm");
                if(majorMeasure) {
                    it.setClass(ProjectConnectActiity.this, MajorMeterIMMActivity.class);
                }else {
                    it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
                }
                break;
            case 3:
                select = true;
                it.setType("newImit");
                if(majorMeasure) {
                    it.setClass(ProjectConnectActiity.this, MajorMeterIMitActivity.class);
                }else {
                    it.setClass(ProjectConnectActiity.this, MeterIMitActivity.class);
                }
                break;
            case 4:
                select = true;
                it.setType("newIem");
                it.setClass(ProjectConnectActiity.this, MeterEnviActivity.class);
                break;
            case 5:
                select = true;
                it.setType("newFIT");
                it.setClass(ProjectConnectActiity.this, IR_101Activity.class);
                break;
            case 6:
                select = true;
                it.setType("newCV");
                if(majorMeasure) {
                    it.setClass(ProjectConnectActiity.this, MajorDT195CVSActivity.class);
                }else {
                    it.setClass(ProjectConnectActiity.this, DT_195CVSActivity.class);
                }
                break;
            case 7:
                select = true;
                it.setType("newLAB");
                it.setClass(ProjectConnectActiity.this, MeterArwActivity.class);
                break;
            case 8:
                select = true;
                it.setType("newAD");
                it.setClass(ProjectConnectActiity.this, MeterCo2Activity.class);
                break;
            case 9:
                select = true;
                it.setType("newIRT");
                it.setClass(ProjectConnectActiity.this, MeterIRTActivity.class);
                break;
            case 10:
                select = true;
                it.setType("newbt130");
                if(majorMeasure) {
                    it.setClass(ProjectConnectActiity.this, MajorBT130MeterActivity.class);
                }else {
                    it.setClass(ProjectConnectActiity.this, BT130MeterActivity.class);
                }
                break;
            case 31:
                select=true;
                it.setType("newInsulation");
                if(majorMeasure) {
                    it.setClass(ProjectConnectActiity.this, MajorMeterIMMActivity.class);
                }else {
                    it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
                }
                break;
            case 21:
                select=true;
                it.setType("newClamp");
                if(majorMeasure) {
                    it.setClass(ProjectConnectActiity.this, MajorMeterIMMActivity.class);
                }else {
                    it.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
                }
                break;
            case 99:
                select = true;
                it.setType("newIctt");
                it.setClass(ProjectConnectActiity.this, MetericttActivity.class);
                break;
            case 100:
                select = true;
                it.setType("newIthermo");
                it.setClass(ProjectConnectActiity.this, MeterithermoActivity.class);
                break;
            case 101:
                select = true;
                it.setType("newIthermo");
                it.setClass(ProjectConnectActiity.this, MeterboxDT271Activity.class);
                break;
        }
        // Project extras are attached for every code, as in switchName.
        it.putExtra("projectId", projectId);
        it.putExtra("projectName",projectName);
        it.setType("ProjectNewFile");
        startActivity(it);
        finish();
    }

    /**
     * Builds one ButtonModel per visible device from the parallel arrays. The tile icon, name and
     * meter-type id come from the same index.
     */
    private List<ButtonModel> setData() {
        List<ButtonModel> list = new ArrayList<>();
        for (int i = 0; i <device_list.length ; i++) {
            ButtonModel model = new ButtonModel();
            model.setDrawableIcon(device_res[i]);
            model.setName(device_list[i]);
            model.setId(devicemetertype_list[i]);
            list.add(model);
        }
        return list;
    }

    /**
     * An empty override: pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Handler for AddDeviceTypeEvent. Only the type "updateDeviceType" rebuilds the tiles from the
     * saved selection.
     */
    public void onEventMainThread(AddDeviceTypeEvent ex) {
        if (ex != null) {
            if (ex.getType().equals("updateDeviceType")) {
                updateDeviceTypes();
            }
        }
    }

    /**
     * Re-reads the saved selection, rebuilds the arrays and the buttonList, and applies the same
     * layout choice as initView. The more-than-three rule decides between the paged grid and
     * SoreButton.
     */
    public void updateDeviceTypes() {
        deviceType = config.getDeviceType();
        showItem=deviceType.split(",");
        getDeviceList();
        buttonList =setData();
        // Unlike initView, an empty list here hides both tile views. getDeviceList has already
        // shown devicetypetitle for that case.
        if(buttonList!=null && buttonList.size()>0){
            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setViewControl(this);
                list=new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1= setData1();
                if (buttonList.size()>2){
                    list.add(R.layout.viewpager_page5);
                    models2= setData2();
                }
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                dynamicSoreView.setVisibility(View.GONE);
            }

        }else {
            soreButton.setVisibility(View.GONE);
            dynamicSoreView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills one of the SoreButton pages. Page 0 shows models1 (one or two tiles) and page 1 shows
     * models2's single tile. The grid inside the shared page layout is always hidden here.
     */
    @Override
    public void setView(View view, int position) {
        GridView gridView;
        RelativeLayout data_rl;
        LinearLayout item_ll;
        LinearLayout item_ll2;
        ImageView imageView1;
        ImageView imageView2;
        TextView tv;
        TextView tv2;

        switch (position){
            case 0:

                gridView = (GridView) view.findViewById(R.id.gridView);
                data_rl = (RelativeLayout)view. findViewById(R.id.data_rl);
                item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                imageView1 = (ImageView) view.findViewById(R.id.icon);
                imageView2 = (ImageView) view.findViewById(R.id.icon2);
                tv = (TextView) view.findViewById(R.id.name);
                tv2 = (TextView) view.findViewById(R.id.name2);

                gridView.setVisibility(View.GONE);
                // An empty models1 hides both tile slots. This happens when no device is selected.
                if(models1!=null && models1.size()>0) {
                    if (models1.size() == 1) {
                        item_ll2.setVisibility(View.GONE);
                    } else {
                        gridView.setVisibility(View.GONE);
                        tv2.setText(models1.get(1).getName());
                        imageView2.setImageResource(models1.get(1).getDrawableIcon());
                        item_ll2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Here, unlike setGridView, beta and nieaf also go to
                                // startMultimeter(0,1) from the second tile. kris uses (0,2),
                                // which becomes code 4 after the kris adjustment.
                                if (elmaMeasure || betaMeasure|| nieafMeasure) {
                                    startMultimeter(0, 1);
                                }else if (krisMeasure) {
                                    startMultimeter(0, 2);
                                }else if (uniksMeasure) {
                                    startMultimeter(0, 3);
                                }
                                else {
                                    startDeviceTypeMultimeter(models1.get(1).getId());

                                }
                            }
                        });
                    }

                    tv.setText(models1.get(0).getName());
                    imageView1.setImageResource(models1.get(0).getDrawableIcon());
                    if(!digiMeasure){
                    item_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (elmaMeasure || krisMeasure) {
                                startMultimeter(0, 0);
                            }else if (emsmartMeasure) {
                                startMultimeter(0,3);
                            } else if (peakMeasure || sonelMeasure) {
                                startMultimeter(0, 1);
                            } else if (uniksMeasure || betaMeasure ||nieafMeasure) {
                                startMultimeter(0,1);
                            }else if (insizeMeasure) {
                                startMultimeter(0,3);
                            }
                            else {
                                startDeviceTypeMultimeter(models1.get(0).getId());
                            }
                        }
                    });
                    }
                }else {
                    item_ll.setVisibility(View.GONE);
                    item_ll2.setVisibility(View.GONE);
                }
                break;
            // Page 1 exists only when there are exactly three tiles, so models2 then holds the
            // third tile at index 0.
            case 1:
                gridView = (GridView) view.findViewById(R.id.gridView);
                data_rl = (RelativeLayout)view. findViewById(R.id.data_rl);
                item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                imageView1 = (ImageView) view.findViewById(R.id.icon);
                tv = (TextView) view.findViewById(R.id.name);

                gridView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the empty second slot's space, so the single
                // tile keeps the same place as on page 0.
                item_ll2.setVisibility(View.INVISIBLE);

                // models2 is set only when initView or updateDeviceTypes found more than two
                // tiles, which is the only case that adds this second page.
                tv.setText(models2.get(0).getName());
                imageView1.setImageResource(models2.get(0).getDrawableIcon());
                if(!digiMeasure) {
                    item_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (elmaMeasure) {
                                startMultimeter(0, 0);
                            } else if (krisMeasure) {
                                startMultimeter(0, 2);
                            } else if (emsmartMeasure) {
                                startMultimeter(0, 3);
                            } else if (peakMeasure || sonelMeasure) {
                                startMultimeter(0, 1);
                            } else if (uniksMeasure || betaMeasure || nieafMeasure) {
                                startMultimeter(0, 1);
                            } else {
                                startDeviceTypeMultimeter(models2.get(0).getId());
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }
    }
}
