/*
 * Closes I/O objects without letting an IOException escape. Callers pass any object; closeQuietly
 * picks the matching close call by runtime type, and a failed close is reported through
 * LogUtils.logInfo, which records it only while that logger is enabled.
 */
package com.ralsazo.dataprocess.store;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * close资源
 */
public class CloseUtils {

    /**
     * Checks Reader, Writer, RandomAccessFile, InputStream and OutputStream in that order. An
     * object of any other type, or null, fails every instanceof test and is left untouched, so
     * passing a variable that was never assigned does nothing.
     */
    public static void closeQuietly(Object object) {
        if (object instanceof Reader) {
            if (object != null) {
                try {
                    ((Reader) object).close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "close exception: " + e.toString());
                }
            }
        } else if (object instanceof Writer) {
            if (object != null) {
                try {
                    ((Writer) object).close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "close exception: " + e.toString());
                }
            }
        } else if (object instanceof RandomAccessFile) {
            if (object != null) {
                try {
                    ((RandomAccessFile) object).close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "close exception: " + e.toString());
                }
            }
        } else if (object instanceof InputStream) {
            if (object != null) {
                try {
                    ((InputStream) object).close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "close exception: " + e.toString());
                }
            }
        } else if (object instanceof OutputStream) {
            if (object != null) {
                try {
                    ((OutputStream) object).close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "close exception: " + e.toString());
                }
            }
        }
    }

    /**
     * Tag that LogUtils receives for close failures.
     */
    private static final String TAG = "CloseUtils";
}
