/*
 * Holds app-wide constants and helpers that read the running app's label and version name. The
 * constants are meter category codes, English display labels and a mutable static multimeter type.
 * The public lookups go through the two compat helpers, which pick the PackageManager overload
 * that matches the device SDK level.
 */
package com.norribex.meter.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norribex.cemble.R;
import com.norribex.multimeter.MultimeterType;

public class AppConfig {

    public static MultimeterType Multitype = MultimeterType.CEMALL;
    /**
     * These category codes are not contiguous (1 to 10, plus 21, 31 and 98 to 101), so checks
     * against them must compare exact values rather than ranges.
     */
    public static final int TypeiLDM =1;
    public static final int TypeClamp =21;
    public static final int TypeMultimeter =2;
    public static final int TypeImit =3;
    public static final int TypeEnvi =4;
    public static final int TypeInsulation =31;
    public static final int TypeFIT =5;
    public static final int Type195CV =6;
    public static final int TypeLAB =7;
    public static final int TypeCo2 =8;
    public static final int TypeMultipoint =9;
    public static final int TypeBT130SR =10;
    public static final int TypeUSB = 101;
    public static final int TypeHCHO = 98;
    public static final int TypeIctt = 99;
    public static final int TypeIthermo = 100;

    public static final String TypiLDM = "Laser Distance Meters";
    public static final String TypIR = "IR Meters";

    public static final String TypMultimeter = "Multimeter/Clamp";
    public static final String TypIthermo = "Ithermo Meters";

    public static final String TypIctt = "ICTT Meters";
    public static final String TypImit = "Imit Meters";
    public static final String TypEnvi = "Environment Meters";
    public static final String MeterNameKey = "MeterName";


    public static String getAppName(Context context) {
        try {
            // The label is resolved through its resource id, so the text follows the current
            // locale; the app's own package is looked up with no extra flags.
            int labelRes = getPackageInfoCompat(context.getPackageManager(), context
                    .getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return context.getString(R.string.app_name);
        }
    }

    public static String getAppVersion(Context context){
        try {
            return getPackageInfoCompat(context.getPackageManager(), context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the lookup fails, the app_name string is returned where a version name would be.
            return context.getString(R.string.app_name);
        }
    }

    /**
     * Fix signature of {@link PackageManager#getPackageInfo(String, int)} deprecation in API 33.
     */
    public static PackageInfo getPackageInfoCompat(
            PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // From API 33 the int-flag overload is deprecated, so the flags are wrapped in
        // PackageInfoFlags; below 33 that class does not exist and the int overload must be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return pm.getPackageInfo(packageName, flags);
    }

    // 获取应用程序名称
    public static String getApplicationName(Context context){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            // Uses the application context's PackageManager; a failed lookup is swallowed and
            // leaves applicationInfo null.
            applicationInfo = getApplicationInfoCompat(packageManager, context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Fix signature of {@link PackageManager#getApplicationInfo(String, int)} deprecation in API 33.
     */
    private static ApplicationInfo getApplicationInfoCompat(
            PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // Same SDK split as getPackageInfoCompat, using ApplicationInfoFlags on API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags));
        }
        return pm.getApplicationInfo(packageName, flags);
    }
}
