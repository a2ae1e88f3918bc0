/*
 * Base screen for meter pages that talk to Bluetooth meters through the shared MeterBleClass
 * singleton. On creation it reads five build flags from string resources and asks for Bluetooth,
 * location, camera and media or storage permissions, with a different set from API 33 on. Most
 * public methods forward to the singleton and only log when it is missing. Device search may first
 * pass through a location permission request (code 1) and the location settings screen (code 3),
 * and both results lead back to SearchDevice. The is...Meter helpers decide a meter family from an
 * advertised name, either by plain substring or by the name's longest digit run.
 */
package com.norribex.supermeterbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.IR_101.IR_101Type;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.bt130.SRMeterType;
import com.norribex.dt265.Arw265Type;
import com.norribex.ildm.ILdmType;
import com.norribex.imit.IMitType;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.permission.PermissionUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseBleActivity extends BaseActivity {
    protected MeterBleClass meterBleClass;
    /**
     * Within this class only elmaMeasure and uniksMeasure are read, in searchDevice.
     */
    protected boolean digiMeasure, elmaMeasure, uniksMeasure, majorMeasure, insizeMeasure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every delegate below checks this field for null, so a missing instance is logged rather
        // than thrown.
        meterBleClass = MeterBleClass.getInstance();
        // A flag is true only when the resource text is exactly "true"; "True" or any other text
        // gives false.
        digiMeasure = getString(R.string.digimeasure).equals("true");
        elmaMeasure = getString(R.string.elmameasure).equals("true");
        uniksMeasure = getString(R.string.uniksmeasure).equals("true");
        majorMeasure = getString(R.string.majormeasure).equals("true");
        insizeMeasure = getString(R.string.insizemeasure).equals("true");

        // From API 33 the three media-read permissions take the place of the storage group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            XXPermissions.with(this)
                    .permission(Permission.Group.BLUETOOTH)
                    .permission(Permission.READ_MEDIA_IMAGES,Permission.READ_MEDIA_VIDEO,Permission.READ_MEDIA_AUDIO)
                    .permission(Permission.ACCESS_COARSE_LOCATION,Permission.ACCESS_FINE_LOCATION,Permission.CAMERA)
                    .request(new OnPermissionCallback() {
                        // Nothing happens on grant; a search is started separately through
                        // searchDevice.
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Only a permanent denial shows the toast; a plain denial is silent,
                            // and onCreate asks again the next time the screen is created.
                            if (never) {
                                showToast(R.string.permission_denied2);
                            }
                        }
                    });
        }else {
            // Below API 33 the storage group is requested, and scan, connect and advertise are
            // listed next to the Bluetooth group.
            XXPermissions.with(this)
                    .permission(Permission.Group.BLUETOOTH)
                    .permission(Permission.Group.STORAGE)
                    .permission(Permission.ACCESS_COARSE_LOCATION,Permission.ACCESS_FINE_LOCATION,Permission.CAMERA,Permission.BLUETOOTH_SCAN,Permission.BLUETOOTH_CONNECT,Permission.BLUETOOTH_ADVERTISE)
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
    }

    /**
     * The filter holds the four BleUtil actions: Bluetooth state, device state, device selection
     * and incoming data.
     */
    protected IntentFilter bleIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleUtil.ACTION_BLUE_STATE);
        intentFilter.addAction(BleUtil.ACTION_DEVICE_STATE);
        intentFilter.addAction(BleUtil.ACTION_SELECT_DEVICE);
        intentFilter.addAction(BleUtil.ACTION_BLE_DATA);
        return intentFilter;
    }

    /**
     * With no instance the bytes are dropped and only a log line is written.
     */
    public void sendBlueData(byte[] data) {
        if (meterBleClass != null) {
            meterBleClass.sendBlueData(data);
        } else {
            log.e("sendBlueData null");
        }
    }

    /**
     * Returns false when there is no instance, the same value as a disconnected meter.
     */
    public boolean getLastConnectState() {
        if (meterBleClass != null) {
            return meterBleClass.getLastConnectState();
        }
        return false;
    }

    /**
     * Returns null when there is no instance.
     */
    public String getSelectBleName() {
        if (meterBleClass != null) {
            return meterBleClass.getSelectBleName();
        }
        return null;
    }

    public void disconnectAll() {
        if (meterBleClass != null) {
            log.e(tag+"===disconnectAll====");
            meterBleClass.disconnectAll();
        } else {
            log.e("disconnectAll null");
        }
    }

    /**
     * Empty in this class; a subclass can override it.
     */
    protected void openBlue() {

    }

    public void searchDevice() {
        // From API 23 only coarse location is checked. When it is missing, it is requested with
        // code 1, and onRequestPermissionsResult starts the search once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                // These builds only warn when GPS is off; the search below still runs.
                if (elmaMeasure || uniksMeasure) {
                    if (!PermissionUtil.isGpsProvider(this)) {
                        Toast.makeText(this, R.string.open_gps_search_device, Toast.LENGTH_LONG).show();
                    }
                }
                if (meterBleClass != null) {
                    meterBleClass.SearchDevice();
                } else {
                    log.e("searchDevice null");
                }
            }
        } else {
            if (meterBleClass != null) {
                meterBleClass.SearchDevice();
            } else {
                log.e("searchDevice null");
            }
        }
    }

    /**
     * Request code 3 is the value onActivityResult matches to restart the search.
     */
    public void requestOpenGps(Activity ctx) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ctx.startActivityForResult(intent, 3);
    }

    /**
     * Returns true when either the network or the GPS provider is on; false only when both are
     * off.
     */
    public boolean isLocationEnable(Context context) {
        LocationManager userManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = (userManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        boolean gpsProvider = (userManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        if (networkProvider || gpsProvider) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search starts on any return from the settings screen, whatever resultCode is and
        // whether location was turned on. The singleton is fetched again first.
        if (requestCode == 3) {
            meterBleClass = MeterBleClass.getInstance();
            meterBleClass.SearchDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and a denial does nothing. If location is off,
        // the settings screen opens, and its return comes back through request code 3.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isLocationEnable(this)) {
                    meterBleClass = MeterBleClass.getInstance();
                    meterBleClass.SearchDevice();
                } else {
                    requestOpenGps(this);
                }
            }
        }
    }

    /**
     * True when meterName contains any comma-separated entry of a non-None ILdmType. For example,
     * a name "PRE-X10" matches an entry "X10". The None constant is skipped, and the first hit
     * ends both loops.
     */
    protected boolean isLDMMeter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        ILdmType[] list = ILdmType.values();
        boolean iscontain = false;
        for (ILdmType lt : list) {
            if (lt != ILdmType.None) {
                String[] mes = lt.getMeterName().split(",");
                for (String s : mes) {
                    if (meterName.contains(s)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * This check runs the other way from the containment check. The longest digit run in meterName
     * must appear inside a listed name. "XY-1234A" gives "1234". A name with no digits matches none.
     */
    protected boolean isIEMMeter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        EnvironmentType[] list = EnvironmentType.values();
        boolean iscontain = false;
        for (EnvironmentType lt : list) {
            if (lt != EnvironmentType.None) {
                String[] mes = lt.getMeterName().split(",");
                String numbers = getNumbers(meterName);
                for (String s : mes) {
                    if (numbers.length() > 0 && s.contains(numbers)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Entries are upper-cased, but meterName is not. A lower-case "x10" therefore never matches a
     * listed "x10", while "X10" does.
     */
    protected boolean isIMMMeter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        MultimeterType[] list = MultimeterType.values();
        boolean iscontain = false;
        for (MultimeterType lt : list) {
            if (lt != MultimeterType.None) {
                String[] mes = lt.getMeterName().split(",");

                for (String s : mes) {
                    if (meterName.contains(s.toUpperCase())) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Matches as isIEMMeter does, against IMitType. "AB-12C345" yields "345", the longer run, and
     * is true when some entry contains "345".
     */
    protected boolean isIMITMeter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        IMitType[] list = IMitType.values();
        boolean iscontain = false;
        for (IMitType lt : list) {
            if (lt != IMitType.None) {
                String[] mes = lt.getMeterName().split(",");
                String numbers = getNumbers(meterName);
                for (String s : mes) {
                    if (numbers.length() > 0 && s.contains(numbers)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Same digit-run rule as isIMITMeter, against IR_101Type entries.
     */
    protected boolean isIR101Meter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        IR_101Type[] list = IR_101Type.values();
        boolean iscontain = false;
        for (IR_101Type lt : list) {
            if (lt != IR_101Type.None) {
                String[] mes = lt.getMeterName().split(",");
                String numbers = getNumbers(meterName);
                for (String s : mes) {
                    if (numbers.length() > 0 && s.contains(numbers)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Plain substring rule, as in isLDMMeter, against DT_195CVSType entries.
     */
    protected boolean isDT195Meter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        DT_195CVSType[] list = DT_195CVSType.values();
        boolean iscontain = false;
        for (DT_195CVSType lt : list) {
            if (lt != DT_195CVSType.None) {
                String[] mes = lt.getMeterName().split(",");
                for (String s : mes) {
                    if (meterName.contains(s)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Plain substring rule, as in isLDMMeter, against Arw265Type entries.
     */
    protected boolean isDT265Meter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        Arw265Type[] list = Arw265Type.values();
        boolean iscontain = false;
        for (Arw265Type lt : list) {
            if (lt != Arw265Type.None) {
                String[] mes = lt.getMeterName().split(",");
                for (String s : mes) {
                    if (meterName.contains(s)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Plain substring rule, as in isLDMMeter, against SRMeterType entries.
     */
    protected boolean isBT130Meter(String meterName) {
        if (meterName == null || meterName.equals("")) {
            return false;
        }
        SRMeterType[] list = SRMeterType.values();
        boolean iscontain = false;
        for (SRMeterType lt : list) {
            if (lt != SRMeterType.None) {
                String[] mes = lt.getMeterName().split(",");
                for (String s : mes) {
                    if (meterName.contains(s)) {
                        iscontain = true;
                        break;
                    }
                }
                if (iscontain) {
                    break;
                }
            }

        }
        return iscontain;
    }

    /**
     * Returns the longest run of digits. Because the comparison is strict, a tie keeps the first
     * run: "a12b34" gives "12". With no digits it returns "", which the callers treat as no match.
     */
    protected String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        String number = "";
        while (matcher.find()) {
            String s = matcher.group(0);
            if (s.length() > number.length()) {
                number = s;
            }

        }
        return number;
    }

    /**
     * Both overloads show a long toast on this activity.
     */
    protected void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }
}
