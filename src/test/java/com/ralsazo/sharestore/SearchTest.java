package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.view.activity.KucunSearchResultActivity;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;
import com.ralsazo.sharestore.view.activity.OrderSearchActivity;
import com.ralsazo.sharestore.view.activity.OrderSearchResultActivity;
import com.ralsazo.sharestore.view.activity.ProductSearchActivity;
import com.ralsazo.sharestore.view.activity.ProductSearchResultActivity;
import com.ralsazo.sharestore.view.activity.ProductUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: search entry, history and results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void loggedIn() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS1");
    }

    private static Intent search(Activity entry, String keyword) {
        type(entry, R.id.search_context, keyword);
        click(entry.findViewById(R.id.tv_search));
        return shadowOf(entry).getNextStartedActivity();
    }

    private static String historyItem(Activity entry, int position) {
        return ((ListView) entry.findViewById(R.id.searchHistory)).getAdapter().getItem(position).toString();
    }

    @Test
    public void orderSearchCutsAPastedLinkAndKeepsTheNewestHistoryFirst() {
        ActivityController<ProductSearchActivity> controller = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra("SEARCHTYPE", 0)).setup();
        ProductSearchActivity entry = controller.get();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.emptyHistory).getVisibility());
        search(entry, " ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        Intent result = search(entry, "https://m.example/share?id=C1006&from=app");
        assertEquals(OrderSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("C1006", result.getStringExtra("searchKeyword"));
        for (int i = 1; i <= 11; i++) {
            search(entry, "K" + i);
        }
        search(entry, "K5");
        ListView history = entry.findViewById(R.id.searchHistory);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("K5", historyItem(entry, 0));
        assertEquals("K11", historyItem(entry, 1));
        controller.pause().stop().destroy();

        ProductSearchActivity again = start(ProductSearchActivity.class, new Intent().putExtra("SEARCHTYPE", 0));
        assertEquals("K5", historyItem(again, 0));
        assertEquals(0, ((ListView) start(ProductSearchActivity.class, new Intent().putExtra("SEARCHTYPE", 1))
                .findViewById(R.id.searchHistory)).getAdapter().getCount());
        again.findViewById(R.id.clearSearchHistory).performClick();
        assertEquals(0, ((ListView) again.findViewById(R.id.searchHistory)).getAdapter().getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.emptyHistory).getVisibility());
    }

    @Test
    public void productAndInventoryTypesOpenTheirResults() {
        ProductSearchActivity products = start(ProductSearchActivity.class, new Intent().putExtra("SEARCHTYPE", 1));
        assertEquals(ProductSearchResultActivity.class.getName(), search(products, "LG19").getComponent().getClassName());
        ProductSearchActivity inventory = start(ProductSearchActivity.class, new Intent().putExtra("SEARCHTYPE", 2));
        assertEquals(KucunSearchResultActivity.class.getName(), search(inventory, "LT-2").getComponent().getClassName());
    }

    @Test
    public void orderSearchScreenSearchesAndRemembers() {
        OrderSearchActivity entry = start(OrderSearchActivity.class, null);
        Intent result = search(entry, "x?id=C1003");
        assertEquals(OrderSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("C1003", result.getStringExtra("searchKeyword"));
        assertEquals("x?id=C1003", historyItem(entry, 0));
        assertEquals("C1004", search(entry, "https://m.example/Card?id=C1004&t=1").getStringExtra("searchKeyword"));
        entry.findViewById(R.id.clearSearchHistory).performClick();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.emptyHistory).getVisibility());
    }

    @Test
    public void orderResultOpensTheDetail() {
        OrderSearchResultActivity result = start(OrderSearchResultActivity.class, new Intent().putExtra("searchKeyword", "C1004"));
        ListView list = result.findViewById(R.id.orderListView);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("C1004", text(row, R.id.tvOrderNum));
        assertEquals("原订单归还", text(row, R.id.tvButton));
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C1004", detail.getStringExtra("order"));
    }

    @Test
    public void anUnknownOrderShowsTheEmptyView() {
        OrderSearchResultActivity result = start(OrderSearchResultActivity.class, new Intent().putExtra("searchKeyword", "C9999"));
        waitFor(() -> result.findViewById(R.id.tvOrderNodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void productResultOffersModifyOnlyWhenAllowed() {
        ProductSearchResultActivity result = start(ProductSearchResultActivity.class, new Intent().putExtra("searchKeyword", "LG"));
        ListView list = result.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        int modifiable = 0;
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // one row view reused for every product, as the list reuses it when scrolling
            row = list.getAdapter().getView(i, row, list);
            boolean leasing = "租赁中".equals(text(row, R.id.tv_pro_status));
            assertEquals(leasing ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_pro_modification).getVisibility());
            if (!leasing) {
                modifiable++;
                row.findViewById(R.id.tv_pro_modification).performClick();
                assertEquals(ProductUpdateActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals(true, modifiable > 0);
    }

    @Test
    public void inventoryResultListsMatchingModels() {
        KucunSearchResultActivity result = start(KucunSearchResultActivity.class, new Intent().putExtra("searchKeyword", "LG-19"));
        ListView list = result.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("LG-19", text(list.getAdapter().getView(0, null, list), R.id.tvKucunBianma));
    }
}
