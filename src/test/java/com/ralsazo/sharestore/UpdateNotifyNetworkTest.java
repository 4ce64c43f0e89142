package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.http.HttpClient;
import com.ralsazo.sharestore.control.OrderNotificationService;
import com.ralsazo.sharestore.control.util.NotificationHelper;
import com.ralsazo.sharestore.view.activity.LoginActivity;
import com.ralsazo.sharestore.view.activity.MainActivity;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6, 24 and 25: app update, order notifications, network errors. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotifyNetworkTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void anUpdateIsOfferedDownloadedAndRefusedUnlessSignedAsThisApp() {
        UserPrefs.setInstallStoreId(app, "IS1");
        UserPrefs.setPrivacyPolicy(app, true);
        start(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.comfire) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("版本更新 1.1", text(offer.getWindow().getDecorView(), R.id.title));
        assertTrue(text(offer.getWindow().getDecorView(), R.id.msg).contains("修复已知问题"));
        offer.findViewById(R.id.comfire).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progressBar).getVisibility());
        waitForToast("更新失败，请去官网重新下载");
        assertFalse(new File("/storage/emulated/0/appupdate/ShareStore.apk").exists());
    }

    private Notification poll(String store) {
        UserPrefs.setInstallStoreId(app, store);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ServiceController<OrderNotificationService> service = Robolectric.buildService(OrderNotificationService.class).create().startCommand(0, 1).startCommand(0, 2);
        try {
            waitFor(() -> shadowOf(manager).size() == 1);
        } finally {
            service.destroy();
        }
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void oneWaitingOrderIsNotifiedWithItsDetail() {
        Notification notification = poll("IS2");
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("C2001", open.getStringExtra("order"));
        assertEquals("C2001", NotificationHelper.getPendingOrderId());

        start(OrderDetailActivity.class, open);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("", NotificationHelper.getPendingOrderId());
    }

    @Test
    public void severalWaitingOrdersAreCountedAndOpenTheApp() {
        Notification notification = poll("IS1");
        assertTrue(notification.number > 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("", NotificationHelper.getPendingOrderId());
    }

    @Test
    public void failedOrUnreadableRepliesEndInTheFailureBranch() {
        List<String> calls = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                calls.add("success");
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        };
        new HttpClient().post(app, "https://api.example:8443/yangchemanagerment/none.do", null, callback);
        waitFor(() -> calls.size() == 2);
        assertEquals(List.of("failure", "complete"), calls);
        calls.clear();
        new HttpClient().get(app, "http://mobile.example/files/privacy.html", null, callback);
        waitFor(() -> calls.size() == 2);
        assertEquals(List.of("failure", "complete"), calls);
    }
}
