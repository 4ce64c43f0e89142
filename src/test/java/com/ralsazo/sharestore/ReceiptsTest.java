package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.view.activity.ShouhuodanActivity;
import com.ralsazo.sharestore.view.activity.ShouhuodanDetailActivity;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15 and 16: delivery receipts and their detail. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    private static RecyclerView loaded(ShouhuodanActivity receipts) {
        RecyclerView list = ((SwipeRecyclerView) receipts.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View rowOf(RecyclerView list, String wisId) {
        return rowWith(list, R.id.tvYundanhao, wisId);
    }

    @Test
    public void pendingReceiptsAreConfirmedFromTheList() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS1");
        ShouhuodanActivity receipts = start(ShouhuodanActivity.class, null);
        RecyclerView list = loaded(receipts);
        assertEquals("收货单", text(receipts.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("已收货", text(rowOf(list, "W1003"), R.id.tvShouhuozhuangtai));
        View pending = rowOf(list, "W1001");
        assertEquals("确认收货", text(pending, R.id.tvShouhuozhuangtai));
        assertEquals("LG1803,LG1804", text(pending, R.id.tvChanpinids));
        pending.findViewById(R.id.tvShouhuozhuangtai).performClick();
        waitForToast("操作成功");
        waitFor(() -> "已收货".equals(text(rowOf(list, "W1001"), R.id.tvShouhuozhuangtai)));

        rowOf(list, "W1002").performClick();
        Intent detail = shadowOf(receipts).getNextStartedActivity();
        assertEquals(ShouhuodanDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void loadMoreAsksForTheNextPage() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS3");
        ShouhuodanActivity receipts = start(ShouhuodanActivity.class, null);
        assertEquals(10, loaded(receipts).getAdapter().getItemCount());
        assertEquals(11, loadAll(receipts.findViewById(R.id.recyclerView)));
    }

    @Test
    public void detailShowsTheReceiptAndConfirmsIt() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS1");
        ShouhuodanActivity receipts = start(ShouhuodanActivity.class, null);
        rowOf(loaded(receipts), "W1002").performClick();
        ShouhuodanDetailActivity detail = start(ShouhuodanDetailActivity.class, shadowOf(receipts).getNextStartedActivity());
        View root = detail.getWindow().getDecorView();
        assertEquals("顺丰速运", text(root, R.id.tvKuaidigongsi));
        assertEquals("F1002", text(root, R.id.tvFahuofangid));
        assertEquals("轮毂补货", text(root, R.id.tvBeizhu));
        TextView status = detail.findViewById(R.id.tvShouhuozhuangtai);
        assertEquals("确认收货", status.getText().toString());
        status.performClick();
        waitForToast("操作成功");
        assertEquals("已收货", status.getText().toString());
    }

    @Test
    public void detailWithoutItsReceiptCloses() {
        assertTrue(start(ShouhuodanDetailActivity.class, new Intent()).isFinishing());
        assertEquals("传递参数出错", toast());
    }
}
