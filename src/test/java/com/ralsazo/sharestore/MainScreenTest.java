/*
 * Exercises the bottom tabs, start-up requests and exit paths of MainActivity. The @Before step
 * stores an install store id and the privacy-policy flag so MainActivity opens as for a logged-in
 * user; a test that needs another store overwrites the id before starting it. Each tab changes
 * what the shared left and right header buttons do, so tabsSwitchWithTheirButtons checks them tab
 * by tab. It reads each started intent exactly once.
 */
package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.control.OrderNotificationService;
import com.ralsazo.sharestore.view.activity.AddShareProActivity;
import com.ralsazo.sharestore.view.activity.MainActivity;
import com.ralsazo.sharestore.view.activity.ProductSearchActivity;
import com.ralsazo.sharestore.view.activity.SetActivity;
import com.ralsazo.sharestore.view.activity.ShouhuodanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 5: the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void loggedIn() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS1");
        UserPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call consumes one intent and
     * calls must follow the order of the clicks.
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchWithTheirButtons() {
        MainActivity main = start(MainActivity.class, null);
        // Starting MainActivity also starts OrderNotificationService, which is checked before any
        // tab is touched.
        assertEquals(OrderNotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        TextView left = main.findViewById(R.id.tvLeftFunction);
        TextView right = main.findViewById(R.id.tvRightFunction);
        // On the first tab the left button is hidden, the order tab label has the main colour, and
        // the right button opens ProductSearchActivity.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(main.getColor(R.color.maincolor), ((TextView) main.findViewById(R.id.tvShareOrder)).getCurrentTextColor());
        right.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductSearchActivity.class.getName(), search.getComponent().getClassName());
        // SEARCHTYPE follows the selected tab: 0 on the first tab, 1 after llPro and 2 after
        // llKucun; the default of -1 would show that the extra is missing.
        assertEquals(0, search.getIntExtra("SEARCHTYPE", -1));

        main.findViewById(R.id.llPro).performClick();
        assertEquals(main.getColor(R.color.moduleUncheck), ((TextView) main.findViewById(R.id.tvShareOrder)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.maincolor), ((TextView) main.findViewById(R.id.tvPro)).getCurrentTextColor());
        // getCreatedFromResId shows that the icon was switched to its checked drawable together
        // with the label colour.
        assertEquals(R.mipmap.chanpin_btn_check, shadowOf(((ImageView) main.findViewById(R.id.ivChanpin)).getDrawable()).getCreatedFromResId());
        assertEquals("添加", left.getText().toString());
        left.performClick();
        assertEquals(AddShareProActivity.class.getName(), started(main));
        right.performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("SEARCHTYPE", -1));

        main.findViewById(R.id.llKucun).performClick();
        assertEquals("收货单", left.getText().toString());
        left.performClick();
        assertEquals(ShouhuodanActivity.class.getName(), started(main));
        right.performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("SEARCHTYPE", -1));

        main.findViewById(R.id.llMine).performClick();
        // On the llMine tab the right button is hidden, and the settings icon is what opens
        // SetActivity.
        assertEquals(View.GONE, right.getVisibility());
        main.findViewById(R.id.ivSet).performClick();
        assertEquals(SetActivity.class.getName(), started(main));
    }

    @Test
    public void inventoryTabBadgeCountsPendingReceipts() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS2");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.llKucun).performClick();
        // The badge has no id used here, so it is found as the second child of the left button's
        // parent; this depends on that layout order.
        TextView badge = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.tvLeftFunction).getParent()).getChildAt(1);
        // Store "IS2" should have one pending receipt, and the badge appears only once that count
        // has loaded, hence the wait; leaving the tab hides it again.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.llMine).performClick();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void asksForStorageAndForNotifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Turning notifications off in the shadow NotificationManager makes MainActivity show its
        // prompt, which is picked out of all shown dialogs as the one that has a tvMessage view.
        shadowOf(manager).setNotificationsEnabled(false);
        MainActivity main = start(MainActivity.class, null);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvMessage) != null).findFirst().get();
        assertTrue(text(prompt.getWindow().getDecorView(), R.id.tvMessage).contains("允许通知"));
        prompt.findViewById(R.id.tvConfirm).performClick();
        // Confirming opens the system app-details settings page for the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void closeBroadcastAndSecondBackFinish() {
        MainActivity main = start(MainActivity.class, null);
        // The first back press is consumed (onKeyDown returns true) without finishing, and only a
        // second press finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        MainActivity other = start(MainActivity.class, null);
        // A second instance is used because the first is already finishing; the "close" broadcast
        // should finish it, and waitFor allows for later delivery.
        other.sendBroadcast(new Intent("close"));
        waitFor(other::isFinishing);
    }
}
