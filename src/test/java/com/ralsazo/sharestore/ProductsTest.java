/*
 * Tests the product and inventory tabs of MainActivity, together with ProductUpdateActivity and
 * AddShareProActivity. main logs in as a store, starts MainActivity and clicks a tab. shown then
 * returns the tab's fragment as the one support fragment that is not hidden, and the product tab
 * keeps its own page inside that fragment's child fragment manager. list unwraps the
 * SwipeRecyclerView with id listView, and copied reads back what a long-press copy put on the
 * clipboard.
 */
package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.view.activity.AddShareProActivity;
import com.ralsazo.sharestore.view.activity.MainActivity;
import com.ralsazo.sharestore.view.activity.ProductUpdateActivity;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;
import com.ralsazo.sharestore.view.fragment.KucunMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 to 14: products, product update, adding a lease product, inventory. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity main(String store, int tab) {
        UserPrefs.setInstallStoreId(app, store);
        UserPrefs.setPrivacyPolicy(app, true);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(tab).performClick();
        // The condition is already true, so this call only gives waitFor its single pass after the
        // tab click before the fragment is inspected.
        waitFor(() -> true);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        // Reached only when every fragment is hidden.
        throw new AssertionError();
    }

    private static RecyclerView list(View page) {
        return ((SwipeRecyclerView) page.findViewById(R.id.listView)).getRecyclerView();
    }

    private static String copied() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when nothing was copied, so this throws rather than return
        // an empty string.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void tyresPageToTheEndAndRowsCopyAndModify() {
        MainActivity main = main("IS1", R.id.llPro);
        // The product tab opens on the hub page; after relLuntai is clicked the test waits until
        // the first child fragment is a different object before using it as the tyre page.
        Fragment hubs = shown(main).getChildFragmentManager().getFragments().get(0);
        shown(main).getView().findViewById(R.id.relLuntai).performClick();
        waitFor(() -> shown(main).getChildFragmentManager().getFragments().get(0) != hubs);
        Fragment tyres = shown(main).getChildFragmentManager().getFragments().get(0);
        View all = page(tyres, 0);
        RecyclerView list = list(all);
        // The tyre list starts with 10 items and paging adds none.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(10, loadAll(all.findViewById(R.id.listView)));

        View row = row(list, 0);
        assertTrue(text(row, R.id.tvName).contains("轮胎"));
        row.findViewById(R.id.tv_pro_code).performLongClick();
        // The long press opens a popup whose content view acts as the copy button, which puts the
        // product code on the clipboard.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals(text(row, R.id.tv_pro_code), copied());

        row.findViewById(R.id.tv_pro_modification).performClick();
        Intent modify = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductUpdateActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(text(row, R.id.tv_pro_number), modify.getStringExtra("productNum"));
        assertEquals(text(row, R.id.tv_pro_status), modify.getStringExtra("leasingStateStr"));
    }

    @Test
    public void readyAndLeasingPagesFilterByState() {
        MainActivity main = main("IS1", R.id.llPro);
        // The hub page is the only child fragment. Every row on its rbLeaseing page must read the
        // leasing state and the page must not be empty, while the rbUnUse page may be empty but
        // its rows must read the ready state.
        waitFor(() -> shown(main).getChildFragmentManager().getFragments().size() == 1);
        Fragment hubs = shown(main).getChildFragmentManager().getFragments().get(0);
        hubs.getView().findViewById(R.id.rbLeaseing).performClick();
        RecyclerView leasing = list(page(hubs, 2));
        assertTrue(leasing.getAdapter().getItemCount() > 0);
        for (int i = 0; i < leasing.getAdapter().getItemCount(); i++) {
            assertEquals("租赁中", text(row(leasing, i), R.id.tv_pro_status));
        }
        hubs.getView().findViewById(R.id.rbUnUse).performClick();
        RecyclerView ready = list(page(hubs, 1));
        for (int i = 0; i < ready.getAdapter().getItemCount(); i++) {
            assertEquals("备货中", text(row(ready, i), R.id.tv_pro_status));
        }
    }

    @Test
    public void productUpdateSavesThePickedState() {
        Intent intent = new Intent().putExtra("productNum", "LG1905").putExtra("productID", "12").putExtra("leasingStateStr", "备货中");
        ProductUpdateActivity update = start(ProductUpdateActivity.class, intent);
        EditText number = update.findViewById(R.id.et_proNum);
        assertTrue(number.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Waits until no dialog is showing, so the latest dialog found next is the picker.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        update.findViewById(R.id.rlProStatus).performClick();
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.myPickview);
        assertEquals(3, picker.getCount());
        // Of the three states, position 2 is picked; confirming writes its text into et_proStatus.
        shadowOf(picker).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("检修中", text(update.getWindow().getDecorView(), R.id.et_proStatus));
        update.findViewById(R.id.btSave).performClick();
        // Saving needs a confirmation, then shows a toast, sets the order-operate flag and
        // finishes.
        confirm();
        waitFor(update::isFinishing);
        assertEquals("修改成功", toast());
        assertTrue(UserPrefs.isOrderOperate(update));
    }

    @Test
    public void productUpdateWithoutItsExtrasCloses() {
        assertTrue(start(ProductUpdateActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void addingALeaseProductChecksTheNumberAndShowsTheReply() {
        UserPrefs.setInstallStoreId(app, "IS1");
        AddShareProActivity add = start(AddShareProActivity.class, null);
        assertTrue(((EditText) add.findViewById(R.id.etProId)).getTransformationMethod() instanceof PasswordTransformationMethod);
        click(add.findViewById(R.id.btAdd));
        assertEquals("请输入产品序号", toast());

        type(add, R.id.etProId, "LG1807");
        click(add.findViewById(R.id.btAdd));
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        // A successful add sets the product-operate flag, not the order-operate flag that the
        // order screens use.
        assertTrue(UserPrefs.isProOperate(add));

        // Adding "LG1807" again from a new screen is refused with a different toast, so the first
        // add is kept between screens.
        AddShareProActivity again = start(AddShareProActivity.class, null);
        type(again, R.id.etProId, "LG1807");
        click(again.findViewById(R.id.btAdd));
        waitForToast("该产品已属于门店");
    }

    @Test
    public void inventoryCountsEachModelAndCopiesItsCode() {
        MainActivity main = main("IS1", R.id.llKucun);
        Fragment inventory = shown(main);
        RecyclerView hubs = list(page(inventory, 0));
        // "IS1" has two hub models; the first is "LG-18" with count "2", and relLuntai switches to
        // page 1, where the first model is "LT-205".
        assertEquals(2, hubs.getAdapter().getItemCount());
        View row = row(hubs, 0);
        assertEquals("LG-18", text(row, R.id.tvKucunBianma));
        assertEquals("18寸轮毂", text(row, R.id.tvProductName));
        assertEquals("2", text(row, R.id.tvKucunZulinAmount));
        row.findViewById(R.id.tvKucunBianma).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals("LG-18", copied());

        inventory.getView().findViewById(R.id.relLuntai).performClick();
        assertEquals("LT-205", text(row(list(page(inventory, 1)), 0), R.id.tvKucunBianma));
    }

    @Test
    public void inventoryPagesKeepTheirCategoryWhenTheScreenIsRecreated() {
        UserPrefs.setInstallStoreId(app, "IS1");
        UserPrefs.setPrivacyPolicy(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.llKucun).performClick();
        waitFor(() -> true);
        // After recreate, the restored KucunMainFragment must still show "LG-18" first on page 0.
        controller.recreate();
        for (Fragment restored : controller.get().getSupportFragmentManager().getFragments()) {
            if (restored instanceof KucunMainFragment) {
                assertEquals("LG-18", text(row(list(page(restored, 0)), 0), R.id.tvKucunBianma));
                return;
            }
        }
        throw new AssertionError("inventory not restored");
    }

    @Test
    public void inventoryShowsTheServersRefusal() {
        // "IS9" should be refused, and the refusal text from the reply shows as a toast.
        main("IS9", R.id.llKucun);
        waitForToast("门店不存在");
    }
}
