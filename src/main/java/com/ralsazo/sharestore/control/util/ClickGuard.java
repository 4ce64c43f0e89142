/*
 * Throttles actions app-wide: the static timestamp is shared by all callers and advances only when
 * a call is let through.
 */
package com.ralsazo.sharestore.control.util;

public class ClickGuard {

    private static long lastClickTime ;

    // 两次调用间隔小于 2 秒时返回 true
    synchronized public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
