/*
 * Logs every uncaught exception and then passes it to the handler that was the default before
 * init, so the platform's usual crash handling still runs. One shared instance is installed by
 * init.
 */
package com.ralsazo.sharestore.control.util;

import android.content.Context;

import com.ralsazo.dataprocess.store.LogUtils;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The check stops a second init from saving this handler as its own delegate, which would
        // make uncaughtException call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.logException("CrashHandler", "uncaught exception", ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
