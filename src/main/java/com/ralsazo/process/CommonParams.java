/*
 * Appends the client-identifying fields shared by requests: a fixed client name, the device user
 * agent and a persistent device identifier. The identifier is read from default SharedPreferences,
 * or on first use is created from the telephony device ID or a random UUID and saved there, so
 * later calls return the same value.
 */
package com.ralsazo.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通用参数
 */
public class CommonParams {

    /**
     * 设备号
     */
    private static String getUdid(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String udid = "";
        if (pref.contains("udid")) {
            udid = pref.getString("udid", "");
        }

        // This runs only when nothing non-empty is stored. The sources are tried in order:
        // telephony device ID, then a random UUID. commit() writes synchronously, so the value is
        // on disk before it is returned.
        if (TextUtils.isEmpty(udid)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && !TextUtils.isEmpty(tm.getDeviceId())) {
                    udid = tm.getDeviceId();
                }
            } catch (Exception ex) {
                Log.d("TelephonyManager", ex.toString());
            }

            if (TextUtils.isEmpty(udid)) {
                udid = UUID.randomUUID().toString();
            }
            pref.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /**
     * 通用参数添加
     */
    public static void addCommonParams(Context context, List<NameValuePair> params){
        params.add(new BasicNameValuePair("client", "androidApp"));
        params.add(new BasicNameValuePair("userAgent", DeviceInfo.getUserAgent(context)));
        params.add(new BasicNameValuePair("udid", getUdid(context)));

    }
}
