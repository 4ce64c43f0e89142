/*
 * Covers OrderDetailActivity, EntryProductActivity and ProReturnActivity, the screens that act on
 * one order. The @Before step logs in as store "IS1" and user "1001", grants storage and camera
 * permissions, mounts external storage and creates PHOTOS. The detail screen receives the order
 * number as a string extra, while the entry and return screens take a ShareOrder built by order. A
 * file in PHOTOS named after an order before a screen starts counts as a photo already taken for
 * that order.
 */
package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.module.ShareOrder;
import com.ralsazo.sharestore.view.activity.EntryProductActivity;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;
import com.ralsazo.sharestore.view.activity.ProReturnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 8, 9 and 10: order detail, install entry with photos, return settlement. */
@RunWith(RobolectricTestRunner.class)
public class OrderWorkTest {

    /**
     * Tests write files here directly in place of camera shots; the part of the name before the
     * underscore ties a file to an order.
     */
    private static final File PHOTOS = new File("/storage/emulated/0/ralsazo/storeimgs");

    @Before
    public void loggedIn() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS1");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), "1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PHOTOS.mkdirs();
    }

    /** The order as the list hands it to the screens. */
    private static Intent order(String num, String chitemCode, String... products) {
        // Sets the number, the chitem code, a fixed lpdState of "ready" and the product numbers;
        // with no products the list is empty, as in the entry tests.
        ShareOrder order = new ShareOrder();
        order.setOrderNum(num);
        order.setChitemCode(chitemCode);
        order.setLpdState("ready");
        order.setListProducts(new ArrayList<>(Arrays.asList(products)));
        return new Intent().putExtra("order", order);
    }

    @Test
    public void detailShowsTheOrderAndItsAction() {
        // C1003 has no value-added service
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order", "C1003"));
        // The content stays hidden until the order has loaded, so the fields are read only after
        // llContent becomes visible.
        waitFor(() -> detail.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertEquals("C1003", text(detail.getWindow().getDecorView(), R.id.tvOrderNumber));
        assertEquals("赵六", text(detail.getWindow().getDecorView(), R.id.tvConsignee));
        assertEquals("60天", text(detail.getWindow().getDecorView(), R.id.tvOrderLeaseTime));
        // Two price rows are expected here.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.llPriceItem)).getChildCount());
        assertEquals("归还结算", text(detail.getWindow().getDecorView(), R.id.product_status));
        detail.findViewById(R.id.product_status).performClick();
        // The return screen is started for a result, with the order's product numbers "LG1801" and
        // "LG1802". Receiving result code 1 then makes the detail screen finish.
        Intent settle = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ProReturnActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(Arrays.asList("LG1801", "LG1802"), ((ShareOrder) settle.getSerializableExtra("order")).getListProducts());
        shadowOf(detail).receiveResult(settle, 1, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnknownOrderClosesTheLoadingDialog() {
        start(OrderDetailActivity.class, new Intent().putExtra("order", "C9999"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // For a number that matches no order, the only expected effect is that the loading dialog,
        // taken as the latest dialog right after start, is dismissed.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void detailOfAReplacementOrderLeadsToTheOldOrder() {
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order", "C1004"));
        waitFor(() -> detail.findViewById(R.id.product_status).getVisibility() == View.VISIBLE);
        assertEquals("原订单归还", text(detail.getWindow().getDecorView(), R.id.product_status));
        detail.findViewById(R.id.product_status).performClick();
        confirm();
        assertEquals("C1003", shadowOf(detail).getNextStartedActivity().getStringExtra("order"));
    }

    @Test
    public void localPhotosOfAnOrderAreUploadedAgainFromTheDetail() throws Exception {
        // With "C1005_1.jpg" present, the detail screen shows it in iv1 next to tvBuchuan;
        // clicking that uploads the file and deletes it locally.
        File photo = new File(PHOTOS, "C1005_1.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order", "C1005"));
        waitFor(() -> detail.findViewById(R.id.tvBuchuan).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv1).getVisibility());
        detail.findViewById(R.id.tvBuchuan).performClick();
        waitFor(() -> !photo.exists());
        // the refetched order now lists the server's copy
        waitFor(() -> detail.findViewById(R.id.llPaizhaoshangchuan).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.tvBuchuan).getVisibility() == View.GONE);
    }

    @Test
    public void installEntryRecordsTheNumbersAndUploadsThePhoto() throws Exception {
        EntryProductActivity entry = start(EntryProductActivity.class, order("C1002", "LT-205"));
        LinearLayout numbers = entry.findViewById(R.id.select_number);
        // select_number fills only after start, with three rows for this order.
        waitFor(() -> numbers.getChildCount() == 3);

        entry.findViewById(R.id.btEntry).performClick();
        // btEntry checks for a photo first and then for a selected number, each with its own
        // toast.
        assertEquals("请先拍照", toast());

        entry.findViewById(R.id.ivAddImages1).performClick();
        Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri path is "/root" followed by the file path, so dropping those 5 characters
        // gives the file under PHOTOS, whose name starts with "C1002_".
        File photo = new File(output.getPath().substring("/root".length()));
        assertTrue(photo.getName().startsWith("C1002_"));
        // No camera runs here, so the test writes the bytes itself before delivering RESULT_OK.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
        // After one photo, its delete button and the second add slot appear while the third slot
        // stays hidden, so slots open one at a time.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.ivDel1).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.ivAddImages2).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.ivAddImages3).getVisibility());

        entry.findViewById(R.id.btEntry).performClick();
        assertEquals("请选择产品序号", toast());

        numbers.getChildAt(0).performClick();
        assertTrue(((CheckBox) numbers.getChildAt(0).findViewById(R.id.cbSelect)).isChecked());
        entry.findViewById(R.id.btEntry).performClick();
        // A successful entry finishes the screen, deletes the uploaded photo and sets the
        // order-operate flag that the order list reacts to on resume.
        waitFor(entry::isFinishing);
        assertFalse(photo.exists());
        assertTrue(UserPrefs.isOrderOperate(entry));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsShownOnce() throws Exception {
        // The photo file exists before start, and onActivityResult is then delivered with request
        // code 1 and no intent; it must fill one slot, not two.
        File photo = new File(PHOTOS, "C1006_1.jpg");
        Files.write(photo.toPath(), new byte[] {1});
        // the new screen has loaded the photo from the folder and no longer knows the camera's path
        EntryProductActivity entry = start(EntryProductActivity.class, order("C1006", "LT-225"));
        // onActivityResult is protected in Activity, so the test reaches it by reflection.
        ReflectionHelpers.callInstanceMethod(entry, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.ivDel1).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.ivDel2).getVisibility());
        // assertTrue also checks that the file still existed, and deleting it keeps it out of
        // later tests that share the folder.
        assertTrue(photo.delete());
    }

    @Test
    public void anUnusablePhotoFolderOnlyWarns() throws Exception {
        File aside = new File(PHOTOS.getPath() + "-aside");
        // PHOTOS is renamed aside, and the finally block restores it so later tests still find a
        // real folder.
        assertTrue(PHOTOS.renameTo(aside));
        try {
            // a file where the folder should be, so it cannot be listed
            Files.write(PHOTOS.toPath(), new byte[0]);
            EntryProductActivity entry = start(EntryProductActivity.class, order("C1001", "LG-18"));
            entry.findViewById(R.id.ivAddImages1).performClick();
            assertEquals("请插入SD卡", toast());
        } finally {
            PHOTOS.delete();
            aside.renameTo(PHOTOS);
        }
    }

    @Test
    public void deletingAPhotoRemovesItsFile() throws Exception {
        File photo = new File(PHOTOS, "C1001_5.jpg");
        Files.write(photo.toPath(), new byte[] {1});
        EntryProductActivity entry = start(EntryProductActivity.class, order("C1001", "LG-18"));
        // A file named "C1001_5.jpg" still fills the first slot, so the number in the name does
        // not choose the slot.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.ivDel1).getVisibility());
        entry.findViewById(R.id.ivDel1).performClick();
        assertFalse(photo.exists());
        assertEquals(View.GONE, entry.findViewById(R.id.ivDel1).getVisibility());
    }

    @Test
    public void returnSettlementSendsTheCheckedNumbersWithTheirLoss() {
        // Two product numbers give two rows in llXuhao.
        ProReturnActivity settle = start(ProReturnActivity.class, order("C1013", "LT-205", "LT20501", "LT20502"));
        LinearLayout rows = settle.findViewById(R.id.llXuhao);
        assertEquals(2, rows.getChildCount());

        click(settle.findViewById(R.id.bt_confirmation));
        confirm();
        assertEquals("请选择归还的产品序号", toast());

        rows.getChildAt(0).performClick();
        CheckBox all = settle.findViewById(R.id.cbSelectAll);
        // cbSelectAll is checked only when every row is checked, here after the second of the two.
        assertFalse(all.isChecked());
        rows.getChildAt(1).performClick();
        assertTrue(all.isChecked());

        EditText loss = rows.getChildAt(0).findViewById(R.id.etTakeOutMoney);
        // The loss field takes an amount with at most two decimals: a lone "." is dropped, "12.5"
        // plus "5" plus "5" stays "12.55", and a letter is rejected.
        loss.setText(".");
        assertEquals("", loss.getText().toString());
        loss.setText("12.5");
        loss.append("5");
        loss.append("5");
        assertEquals("12.55", loss.getText().toString());
        loss.append("x");
        assertEquals("12.55", loss.getText().toString());

        click(settle.findViewById(R.id.bt_confirmation));
        confirm();
        waitFor(settle::isFinishing);
        // Result code 1 is the code that makes OrderDetailActivity finish in
        // detailShowsTheOrderAndItsAction.
        assertEquals(1, shadowOf(settle).getResultCode());
        assertTrue(UserPrefs.isOrderOperate(settle));
    }

    @Test
    public void screensWithoutTheirOrderClose() {
        // Without an "order" extra both screens finish during start, and the return screen also
        // shows the toast checked next.
        assertTrue(start(ProReturnActivity.class, new Intent()).isFinishing());
        assertEquals("参数传递失败", toast());
        assertTrue(start(EntryProductActivity.class, new Intent()).isFinishing());
    }
}
