/*
 * Sends log lines to logcat and, through one background writer, appends the same lines to a
 * per-day text file on external storage. Each logging call formats a line and adds it to a queue
 * guarded by the writer's monitor, and starts a writer thread if none is running and storage is
 * mounted. The writer drains the queue in order, opening the file once per line. It exits after
 * enough empty polls or on any file error, and starts again if lines remain. Nothing happens while
 * enabled is false.
 */
package com.ralsazo.dataprocess.store;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 日志打印类
 */

public class LogUtils {

    private static boolean enabled = false;

    /**
     * Only this method sets the file directory, just before queueing, so lines from the other
     * methods go to the writer's initial directory until logInfo has run once. Logcat shows a null
     * message as the word null.
     */
    public static void logInfo(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.i(tag, message != null ? message : "null");
        FileLogWriter.getInstance().setLogDir("/storage/emulated/0/examplevendor/storelog");
        FileLogWriter.getInstance().enqueueMessage(tag, message);
    }

    /**
     * The file gets the message and then the throwable with its trace, via enqueueError.
     */
    public static void logException(String tag, String message, Throwable ex) {
        if (!enabled) {
            return;
        }
        Log.e(tag, message, ex);
        FileLogWriter.getInstance().enqueueError(tag, message, ex);
    }

    public static void logError(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.e(tag, message);
        FileLogWriter.getInstance().enqueueMessage(tag, message);
    }

    public static void logDebug(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.d(tag, message);
        FileLogWriter.getInstance().enqueueMessage(tag, message);
    }


    /**
     * 日志文件写入器
     */
    private static class FileLogWriter implements Runnable {
        /**
         * run joins this directly with fileName() and adds no separator of its own; a null value
         * makes enqueue calls drop lines and the writer stop.
         */
        private String logDir = "/storage/emulated/0/log/yangche";
        private Thread writerThread;
        /**
         * Set in startWriter and cleared at the end of run, both under this object's monitor, so
         * at most one writer thread drains the queue at a time.
         */
        private boolean running;
        /**
         * FIFO queue; every read and write of it happens under synchronized(this).
         */
        private final ArrayList<String> pendingLines = new ArrayList<String>();
        private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        private static FileLogWriter INSTANCE = new FileLogWriter();

        public static FileLogWriter getInstance() {
            return INSTANCE;
        }

        public static String currentTime() {
            return timeFormat.format(new Date());
        }

        private boolean isStorageMounted() {
            String stat = Environment.getExternalStorageState();
            return stat.equals(Environment.MEDIA_MOUNTED);
        }

        private String pollLine() {
            synchronized (this) {
                String line = null;
                if (pendingLines.size() > 0) {
                    line = pendingLines.remove(0);
                }
                return line;
            }
        }

        /**
         * Callers hold the monitor, which keeps the test of running and its update atomic.
         */
        private void startWriter() {
            if (!running && isStorageMounted()) {
                running = true;
                writerThread = new Thread(this);
                writerThread.start();
            }
        }

        /**
         * 设定存储目录
         *
         * @param dir 文件夹
         */
        public void setLogDir(String dir) {
            // So "/a/b" becomes "/a/b/", which lets run append the file name directly; null stays
            // null.
            if (dir != null && !dir.endsWith(File.separator)) {
                logDir = dir + File.separator;
            } else {
                logDir = dir;
            }
        }

        /**
         * 存储信息
         *
         * @param tag     tag
         * @param message 信息
         */
        public void enqueueMessage(String tag, String message) {
            if (!isStorageMounted()) {
                return;
            }
            if (logDir == null) {
                return;
            }
            synchronized (this) {
                // Format: [MM-dd HH:mm:ss.SSS][tag], two spaces, then the message.
                String line = "[" + currentTime() + "][" + tag + "]  " + message;
                pendingLines.add(line);
                startWriter();
            }
        }

        /**
         * 存储信息和异常
         *
         * @param tag     tag
         * @param message 信息
         * @param error   异常
         */
        public void enqueueError(String tag, String message, Throwable error) {
            if (!isStorageMounted()) {
                return;
            }
            if (logDir == null) {
                return;
            }
            // Holding the monitor across both calls keeps the message and its trace next to each
            // other in the queue; the nested calls re-enter the same monitor and repeat the mount
            // checks.
            synchronized (this) {
                enqueueMessage(tag, message);
                enqueueStackTrace(tag, error);
            }
        }

        /**
         * 打印异常堆栈
         *
         * @param tag tag
         * @param e   异常
         */
        public void enqueueStackTrace(String tag, Throwable e) {
            if (!isStorageMounted()) {
                return;
            }
            if (logDir == null) {
                return;
            }
            synchronized (this) {
                // The throwable must be non-null. Frames are indented four spaces, and only the
                // first cause is written, not the causes of that cause.
                enqueueMessage(tag, e.toString());
                StackTraceElement[] arr = e.getStackTrace();
                for (int i = 0; i < arr.length; i++) {
                    StackTraceElement stack = arr[i];
                    String line = "    " + stack.toString();
                    pendingLines.add(line);
                }
                Throwable cause = e.getCause();
                if (cause != null) {
                    String line = "    Caused by: " + cause.toString();
                    pendingLines.add(line);
                    arr = cause.getStackTrace();
                    for (int i = 0; i < arr.length; i++) {
                        StackTraceElement stack = arr[i];
                        String line2 = "    " + stack.toString();
                        pendingLines.add(line2);
                    }
                }
                startWriter();
            }
        }

        public String fileName() {
            return dateFormat.format(new Date()) + ".txt";
        }

        @Override
        public void run() {
            // Counts empty polls over the whole life of this thread and is not reset when a line
            // arrives. Six 200 ms sleeps happen at counts 0 through 5, and the next empty poll
            // sees 6 and breaks.
            int retryCount = 0;
            BufferedWriter writer = null;
            while (true) {
                FileOutputStream os = null;
                String line = null;
                try {
                    line = pollLine();
                    if (!running) {
                        break;
                    }

                    if (line == null) {
                        if (retryCount > 5) {
                            break;
                        }
                        retryCount++;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                        continue;
                    }

                    if (!isStorageMounted()) {
                        break;
                    }
                    if (logDir == null) {
                        break;
                    }
                    try {
                        // Directory and file name are resolved for every line, so writing moves to
                        // the next day's file without restarting the thread.
                        FileUtils.createDirs(new File(logDir));
                        File file = new File(logDir + fileName());
                        if (!file.exists()) {
                            // This runs on the writer thread outside the monitor, so queueing the
                            // note cannot deadlock; the note is written on a later pass of this
                            // loop.
                            LogUtils.logInfo("LogUtils", "LogUtils createNewFile log file path:" + file.getPath());
                            file.createNewFile();
                        }
                        // Append mode; the finally block closes the writer after each line, which
                        // also flushes that line.
                        os = new FileOutputStream(file, true);
                        writer = new BufferedWriter(new OutputStreamWriter(os));
                        writer.write(line);
                        writer.newLine();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        break;
                    }
                } finally {
                    CloseUtils.closeQuietly(writer);
                    CloseUtils.closeQuietly(os);
                }
            }
            // Under the lock, so a line queued after the last empty poll starts a fresh thread.
            synchronized (this) {
                running = false;
                writerThread = null;
                if (pendingLines.size() > 0) {
                    startWriter();
                }
            }
        }
    }

}
