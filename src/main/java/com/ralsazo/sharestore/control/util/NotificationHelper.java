/*
 * Shows one order notification at a time and remembers the order id it was shown with, so callers
 * can read that id back until cancelNotification runs. Every call reuses the same notification id
 * and PendingIntent request code, so a new call replaces both the visible notification and the
 * intent that its tap starts.
 */
package com.ralsazo.sharestore.control.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.view.activity.LoginActivity;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;

/**
 * 订单通知：一个订单时点击打开该订单详情，多个订单时打开应用
 */
public class NotificationHelper {

    /**
     * One fixed id means each showNotification replaces the previous notification instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "order";
    private static String pendingOrderId = "";

    public static void showNotification(Context context, String title, String text, int count, String orderId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on. Creating the channel again with the same id
            // just updates its name to the latest title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent;
        // For example, count 1 with id "A7" opens that order, while count 3 or an empty id opens
        // LoginActivity.
        if (count == 1 && !TextUtils.isEmpty(orderId)) {
            intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("order", orderId);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is stored whatever count is, with null turned into "", before the notification is
        // posted.
        pendingOrderId = orderId == null ? "" : orderId;
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        // Cancelling also forgets the order id, so getPendingOrderId then returns "".
        pendingOrderId = "";
    }

    /**
     * The order of the notification shown now, or "" when none is shown or it counts several.
     */
    public static String getPendingOrderId() {
        return pendingOrderId;
    }
}
