/*
 * Builds a user-agent string from the package name, the Android release and the device model, for
 * example "com.x (Android 9; M)".
 */
package com.ralsazo.process;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static String getUserAgent(Context context) {
        return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
