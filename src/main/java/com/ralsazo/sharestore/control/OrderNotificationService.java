/*
 * Polls the server for pending store orders while the service runs and turns a positive reply into
 * a system notification. onStartCommand starts a Timer whose task fires at once and then every 10
 * seconds, and onDestroy cancels both. Each tick posts the stored installStoreId. When the reply
 * flags push, it shows one notification: the order number for a single order, or a count for
 * several.
 */
package com.ralsazo.sharestore.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.control.util.NotificationHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderNotificationService extends Service {

    private Timer timer = null;
    private TimerTask timerTask = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Repeated start commands reuse the existing timer and task, and scheduling happens only when
     * the task is newly made, so one polling task runs at a time.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    fetchOrderNotifications();
                }
            };
            timer.schedule(timerTask, 0, 10000);
        }
    }

    /**
     * Nulling both fields lets a later startTimer build fresh ones, because a cancelled Timer
     * cannot be scheduled again.
     */
    private void stopTimer(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (timerTask !=null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void fetchOrderNotifications() {
        // Skips this tick without a network or a stored store id; the next tick retries 10 seconds
        // later.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())|| TextUtils.isEmpty(UserPrefs.getInstallStoreId(OrderNotificationService.this))) {
            return;
        }
        HttpClient httpClient = new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("installStoreId", UserPrefs.getInstallStoreId(OrderNotificationService.this));
        String url = "https://secure.api.example:8443/yangchemanagerment/ordermanager/getInstallStoreAndroidPush.do";
        httpClient.post(OrderNotificationService.this, url, params, new ResponseCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                // optInt reads a missing push field as 0, so such a reply ends the tick silently.
                int push = json.optInt("push");
                if (push == 0){
                    return;
                }
                JSONArray orderList = json.optJSONArray("orderlist");
                if (orderList != null && orderList.length()>0){
                    // Example: one entry shows count 1 with its orderNum as id; three entries show
                    // count 3 with an empty id.
                    if (orderList.length() == 1){
                        JSONObject orderObject = orderList.optJSONObject(0);
                        String orderId = orderObject.optString("orderNum");
                        NotificationHelper.showNotification(OrderNotificationService.this, "门店订单提醒", "您有1订单需要处理", 1, orderId);
                    }else {
                        NotificationHelper.showNotification(OrderNotificationService.this, "门店订单提醒", "您有" + orderList.length() +"订单需要处理", orderList.length(), "");
                    }
                }
            }
        });
    }
}
