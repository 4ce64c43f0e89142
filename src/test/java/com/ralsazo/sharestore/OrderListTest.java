/*
 * Tests the order pages of the first fragment in MainActivity, one page per order state, against
 * stores whose orders differ. main stores the install store id and the privacy flag, then builds
 * MainActivity through an ActivityController. The controller is kept in a field so a test can
 * pause and resume the activity afterwards. page resolves a page view by position through
 * TestSupport.page, and list and rowOf then reach into its SwipeRecyclerView.
 */
package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.control.util.NotificationHelper;
import com.ralsazo.sharestore.module.ShareOrder;
import com.ralsazo.sharestore.view.activity.EntryProductActivity;
import com.ralsazo.sharestore.view.activity.MainActivity;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;
import com.ralsazo.sharestore.view.activity.ProReturnActivity;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the six order lists. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * Set by every call to main; only the notification test uses it afterwards, for lifecycle
     * control.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity main(String store) {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), store);
        UserPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The list of the order page at the position, once it has loaded. */
    private static View page(MainActivity main, int position) {
        // Index 0 takes the first fragment the support manager holds, which these tests treat as
        // the order fragment.
        return TestSupport.page(main.getSupportFragmentManager().getFragments().get(0), position);
    }

    private static RecyclerView list(View page) {
        return ((SwipeRecyclerView) page.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static View rowOf(RecyclerView list, String orderNum) {
        return rowWith(list, R.id.tvOrderNum, orderNum);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void allOrdersPageThroughToTheNoMoreFooter() {
        View page = page(main("IS1"), 0);
        // Store "IS1" has 13 orders: the first load shows 10 and loadAll pages on to 13. After a
        // pull-to-refresh the count falls back to 10, and paging again reaches 13, so a refresh
        // restarts paging from the first page.
        assertEquals(10, list(page).getAdapter().getItemCount());
        SwipeRecyclerView swipe = page.findViewById(R.id.recyclerView);
        assertEquals(13, loadAll(swipe));
        swipe.setRefreshing(true);
        waitFor(() -> list(page).getAdapter().getItemCount() == 10);
        assertEquals(13, loadAll(swipe));
    }

    @Test
    public void eachPageAsksForItsStateCode() {
        MainActivity main = main("IS1");
        // Each radio button selects a page by position: rbUnPay is page 2, rbByOut page 5 and
        // rbUnHandle page 1. Each page lists only its own state, for example "C1006" as the only
        // unpaid order.
        main.findViewById(R.id.rbUnPay).performClick();
        RecyclerView unpaid = list(page(main, 2));
        assertEquals(1, unpaid.getAdapter().getItemCount());
        assertEquals("C1006", text(row(unpaid, 0), R.id.tvOrderNum));
        main.findViewById(R.id.rbByOut).performClick();
        assertEquals("C1008", text(row(list(page(main, 5)), 0), R.id.tvOrderNum));
        main.findViewById(R.id.rbUnHandle).performClick();
        RecyclerView unhandled = list(page(main, 1));
        for (int i = 0; i < unhandled.getAdapter().getItemCount(); i++) {
            // Every row on the unhandled page must have a state text with that prefix; an empty
            // page would pass this loop.
            assertTrue(text(row(unhandled, i), R.id.tvOrderState).startsWith("待"));
        }
    }

    @Test
    public void aStoreWithoutOrdersShowsTheEmptyView() {
        View page = page(main("IS3"), 0);
        // "IS3" has no orders, so the page shows llNoData.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void rowButtonsFollowTheOrderState() {
        MainActivity main = main("IS1");
        RecyclerView list = list(page(main, 0));

        // The row button follows the order. For the leasing order "C1003" it opens
        // ProReturnActivity with the whole ShareOrder as "order", and for "C1001" it opens
        // EntryProductActivity. The replacement "C1004" shows ivHuanzubiaoshi, and after a confirm
        // it opens OrderDetailActivity for its old order, passed as the plain string "C1003".
        View leasing = rowOf(list, "C1003");
        assertEquals("归还结算", text(leasing, R.id.tvButton));
        leasing.findViewById(R.id.tvButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProReturnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C1003", ((ShareOrder) intent.getSerializableExtra("order")).getOrderNum());

        View entry = rowOf(list, "C1001");
        assertEquals(" 去录入 ", text(entry, R.id.tvButton));
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.ivHuanzubiaoshi).getVisibility());
        entry.findViewById(R.id.tvButton).performClick();
        assertEquals(EntryProductActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View replacement = rowOf(list, "C1004");
        assertEquals("原订单归还", text(replacement, R.id.tvButton));
        assertEquals(View.VISIBLE, replacement.findViewById(R.id.ivHuanzubiaoshi).getVisibility());
        replacement.findViewById(R.id.tvButton).performClick();
        confirm();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C1003", intent.getStringExtra("order"));

        // 28 without an old order to return, and an unpaid order: no button
        assertEquals(View.GONE, rowOf(list, "C1005").findViewById(R.id.tvButton).getVisibility());
        assertEquals(View.GONE, rowOf(list, "C1006").findViewById(R.id.tvButton).getVisibility());

        // Tapping the row itself rather than its button opens OrderDetailActivity.
        row(list, 0).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningAfterAnActionRefreshesAndCancelsTheNotification() {
        MainActivity main = main("IS1");
        page(main, 0);
        // The order-operate flag is set and a notification posted for "C1001"; a pause and resume
        // should then cancel all notifications and reload, which clears the flag again.
        UserPrefs.setOrderOperate(main, true);
        NotificationHelper.showNotification(main, "门店订单提醒", "您有1订单需要处理", 1, "C1001");
        controller.pause().resume();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class)).size());
        waitFor(() -> !UserPrefs.isOrderOperate(main));
    }
}
