/*
 * Supplies device details: a stable client id, brand, model and the line-one phone number.
 * getClientSingleId prefers ANDROID_ID; otherwise it returns a random id kept in the device_info
 * preferences, so the same value comes back on later calls until app data is cleared. That method
 * is synchronized so two first calls cannot create two different ids.
 */
package com.vellatec.platform.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DevicesUtil {

    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个UUID保存下来，之后一直使用它
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getClientSingleId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 9774d56d682e549c is the id many old devices share, so it is not used.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = sp.getString("client_single_id", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call already reads this id.
            sp.edit().putString("client_single_id", id).apply();
        }
        return id;
    }

    /**
     * 手机品牌
     */
    public static String getPhoneName() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 本机号码，没有权限或取不到时为""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService may return null, e.g. on devices without telephony, which then
            // gives "".
            String number = tm == null ? null : tm.getLine1Number();
            // Carriers often leave the line number unset, so null also maps to "".
            return number == null ? "" : number;
        } catch (SecurityException e) {
            LogUtil.e("DevicesUtil", "没有读取手机号码的权限");
            return "";
        }
    }
}
