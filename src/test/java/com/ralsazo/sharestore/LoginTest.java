/*
 * Drives the login and store-choice screens under Robolectric, checking which screen each account
 * reaches and what ends up in UserPrefs. The tests go through submit or logIn, which type the
 * phone and password into a fresh LoginActivity and press the login button. The stored install
 * store id serves as the sign of a finished login. An account with one store has it saved at once,
 * while an account with several keeps it empty until SelectStoreActivity saves the checked row.
 * Setting it in advance makes LoginActivity go straight to MainActivity.
 */
package com.ralsazo.sharestore;

import static com.ralsazo.sharestore.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.LinearLayout;

import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.view.activity.LoginActivity;
import com.ralsazo.sharestore.view.activity.MainActivity;
import com.ralsazo.sharestore.view.activity.SelectStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: log in, choose a store. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Starts LoginActivity with no intent, fills both fields and clicks login, then returns the
     * activity so a test can inspect toasts or started activities; it does not wait for any reply.
     */
    private LoginActivity submit(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        type(activity, R.id.etPhone, phone);
        type(activity, R.id.etPassword, password);
        click(activity.findViewById(R.id.btLogin));
        return activity;
    }

    /**
     * Passes the submitted activity to waitForStart and returns the intent it yields, which the
     * tests read as the next screen.
     */
    private Intent logIn(String phone, String password) {
        return waitForStart(submit(phone, password));
    }

    @Test
    public void oneStoreOpensMainAndSavesTheStore() {
        Intent next = logIn("13800000001", "store123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IS1", UserPrefs.getInstallStoreId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void severalStoresOpenTheChoiceAndTheCheckedOneIsSaved() {
        Intent next = logIn("13800000002", "multi123");
        assertEquals(SelectStoreActivity.class.getName(), next.getComponent().getClassName());
        // With several stores nothing is saved yet; the id stays empty until the choice screen
        // confirms a store.
        assertEquals("", UserPrefs.getInstallStoreId(RuntimeEnvironment.getApplication()));

        SelectStoreActivity select = start(SelectStoreActivity.class, next);
        LinearLayout rows = select.findViewById(R.id.llStores);
        assertEquals(2, rows.getChildCount());
        RadioButton first = rows.getChildAt(0).findViewById(R.id.rbSlectStore);
        RadioButton second = rows.getChildAt(1).findViewById(R.id.rbSlectStore);
        // The first row starts checked and clicking the second unchecks it, so the rows act as a
        // single choice and the save below takes "IS3" from the second row.
        assertTrue(first.isChecked());
        second.performClick();
        assertFalse(first.isChecked());
        select.findViewById(R.id.btLogin).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals("IS3", UserPrefs.getInstallStoreId(select));
        assertEquals("毂辘辘三号店", UserPrefs.getName(select));
    }

    @Test
    public void backFromSwitchStoreReturnsToMain() {
        // The empty "stores" list leaves the screen without rows; with "isqiehuan" true, back is
        // expected to start MainActivity.
        Intent intent = new Intent().putExtra("isqiehuan", true).putExtra("stores", new java.util.ArrayList<>());
        SelectStoreActivity select = start(SelectStoreActivity.class, intent);
        select.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersDescription() {
        LoginActivity activity = submit("13800000001", "wrong");
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutAStoreStaysOnTheLoginScreen() {
        LoginActivity activity = submit("13800000003", "new123");
        // This account leads to no next screen, so the test waits until user id "1003" is stored
        // as the sign that the reply was handled, and only then checks that nothing was started.
        waitFor(() -> "1003".equals(UserPrefs.getUserId(activity)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity activity = start(LoginActivity.class, null);
        type(activity, R.id.etPassword, "store123");
        click(activity.findViewById(R.id.btLogin));
        // The phone is checked first: with only a password typed the toast asks for the phone, and
        // the password message appears only after a phone is typed and the password is cleared.
        assertEquals("请输入手机号", toast());
        type(activity, R.id.etPhone, "13800000001");
        type(activity, R.id.etPassword, "");
        click(activity.findViewById(R.id.btLogin));
        assertEquals("请输入密码", toast());
    }

    @Test
    public void clearButtonsEmptyTheirField() {
        LoginActivity activity = start(LoginActivity.class, null);
        type(activity, R.id.etPhone, "138");
        View clear = activity.findViewById(R.id.ivClearPhone);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.etPhone));
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void aLoggedInUserSkipsTheLoginScreen() {
        UserPrefs.setInstallStoreId(RuntimeEnvironment.getApplication(), "IS1");
        LoginActivity activity = start(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
