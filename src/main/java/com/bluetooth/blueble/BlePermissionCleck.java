/*
 * Checks the location runtime permission needed for scanning, on Marshmallow or later. When it is
 * missing, shows a dialog whose accept button sets a static flag and then asks for the permission.
 * The flag records that a system permission dialog is in progress, and only onSystemCallEnd clears
 * it. The singleton keeps the last Activity given to start(), and both the check and the dialog
 * use it.
 */
package com.bluetooth.blueble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bluetooth.blueble.Tools.MyTools;

public class BlePermissionCleck {
    private static BlePermissionCleck m_instance;
    private Activity context;
    /**
     * Static, so the state is shared by every caller, whatever Activity the instance holds.
     */
    private static boolean callSysDialog;
    /**
     * Fixed request code handed to MyTools.requestPermissions.
     */
    private final int NULL_REQUEST_CODE = 51214;

    private BlePermissionCleck(Context context) {
        this.context = (Activity) context;
    }

    /**
     * Singleton: the instance is created once, and each call sets it to the given context. That
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static BlePermissionCleck start(Context context){
        if (m_instance == null) {
            m_instance = new BlePermissionCleck(context);
        } else {
            m_instance.context = (Activity) context;
        }
        return m_instance;
    }

    /**
     * Returns true at once below Marshmallow. Otherwise returns the check result, and on false
     * also shows the dialog; the user's choice there does not change this return value.
     */
    public boolean initCheck(){
        if(MyTools.isMarshmallow()) {
            boolean isApproved = MyTools.isLocationEnabledForScanning_byRuntimePermissions(context);

            if (!isApproved) {
                morToApprove(StringHandler.getString(context,StringHandler.REQUIRES_LOCATION_PERMISSION));
            }

            return isApproved;
        }
        return true;
    }

    private void morToApprove(String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Deny has an empty listener, so pressing it only closes the dialog and asks for nothing.
        builder.setNegativeButton(StringHandler.getString(context, StringHandler.DENY), new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.setPositiveButton(StringHandler.getString(context, StringHandler.ACCEPT), new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                // The flag is set before the request, so getSystemCallState already reads true
                // while the system dialog is up.
                onSystemCallStart();
                MyTools.requestPermissions(context,NULL_REQUEST_CODE);
            }
        });
        builder.show();
    }

    public static void onSystemCallStart()
    {
        callSysDialog = true;
    }

    public static void onSystemCallEnd()
    {
        callSysDialog = false;
    }

    public static boolean getSystemCallState() { return callSysDialog; }
}
