package com.ralsazo.sharestore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsazo.sharestore.control.util.ClickGuard;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the tests, which run the app against the backend replacement (stubs/Backend.java).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while replies arrive from the backend. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one and returns its intent. */
    public static Intent waitForStart(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgets the last click, which ClickGuard remembers across tests. */
    public static void unguard() {
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
    }

    /** Clicks a view that ClickGuard protects. */
    public static void click(View view) {
        unguard();
        view.performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Creates and binds the adapter's row at the position, as the list does when it shows it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first row whose view with the id shows the text. */
    public static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** The view of the fragment's pager page at the position, once its list has loaded. */
    public static View page(Fragment parent, int position) {
        String tag = "android:switcher:" + R.id.vp_module + ":" + position;
        waitFor(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.bar).getVisibility() != View.VISIBLE);
        return parent.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Scrolls to the end, which loads the next pages, until the "no more" footer shows; returns the rows. */
    public static int loadAll(SwipeRecyclerView swipe) {
        RecyclerView list = swipe.getRecyclerView();
        waitFor(() -> {
            list.scrollBy(0, 100000);
            return swipe.getChildAt(1).getVisibility() == View.VISIBLE;
        });
        assertEquals("数据已加载完毕", ((TextView) swipe.getChildAt(1)).getText().toString());
        return list.getAdapter().getItemCount();
    }

    /** Clicks the confirm button of the newest DialogHelper dialog. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
    }

    /** The text of the newest ToastUtil toast, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null : text(toast.getView(), R.id.text);
    }

    public static void waitForToast(String expected) {
        waitFor(() -> expected.equals(toast()));
    }
}
