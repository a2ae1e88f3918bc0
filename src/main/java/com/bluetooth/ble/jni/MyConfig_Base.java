/*
 * Wraps SharedPreferences for subclasses. Init opens a private preferences file named after the
 * runtime class, so each subclass keeps its own store, and the save and read helpers write and
 * read typed values by key. Every save commits at once. Init must run before any save or read,
 * because it creates both settings and editor.
 */
package com.bluetooth.ble.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MyConfig_Base {
    protected SharedPreferences settings;
    /**
     * One editor is created in Init and reused by every save method.
     */
    private SharedPreferences.Editor editor;
    protected Context contxt;

    public void Init(Context contxt)// 对读写数据的一个初始化
    {
        this.contxt = contxt;
        // getClass() gives the subclass name, not MyConfig_Base, so two subclasses never share a
        // file.
        settings = contxt.getSharedPreferences(this.getClass().getName(),Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * 检测当前APP是否是调试版本
     * @param mContext Context
     * @return true：调试版本，false：发布版本
     */
    private boolean istest(Context mContext) {
        boolean isDebuggable = false;
        if (mContext != null) {
//        在全局context中，获取当前包的信息
        try {
//            当前包的信息
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (int i = 0; i < signatures.length; i++) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate c=(X509Certificate) cf.generateCertificate(new ByteArrayInputStream((signatures[i]
                        .toByteArray())));
                if ((c.getSubjectDN().toString()).contains("Debug")) {
                    isDebuggable=true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (CertificateException e) {
        }
        }
        return isDebuggable;
    }

    protected void saveString(String name, String value) {
        editor.putString(name, value);
        // commit() writes synchronously on the calling thread before returning, so the value is
        // stored when saveString returns.
        editor.commit();
    }

    protected String readString(String name)
    {
        // A key never saved reads back as an empty string rather than null.
        return (settings.getString(name, ""));
    }

    protected void saveInt(String name,int value)
    {
        editor.putInt(name, value);
        editor.commit();
    }
    protected int readInt(String name)
    {
        // A key never saved reads back as 0, so a stored 0 cannot be told apart from an absent
        // value.
        return(settings.getInt(name, 0));
    }
    protected void saveBoolean(String name,Boolean value)
    {
        editor.putBoolean(name, value);
        editor.commit();
    }
    /**
     * dearValue is returned when the key has never been saved.
     */
    protected boolean readBoolean(String name,boolean dearValue)
    {
        return(settings.getBoolean(name, dearValue));
    }
    protected void saveFloat(String name,float value)
    {
        editor.putFloat(name, value);
        editor.commit();
    }
    protected float readFloat(String name,float dearValue)
    {
        return(settings.getFloat(name, dearValue));
    }
}
