/*
 * Checks under Robolectric that the app starts with CustomAppaplication as its Application and
 * CrashHandler as the default uncaught-exception handler, and that the login screen then shows
 * both input fields.
 */
package com.ralsazo.sharestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralsazo.sharestore.control.util.CrashHandler;
import com.ralsazo.sharestore.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsLoginFields() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomAppaplication);
        // The test never sets this handler itself, so the check passes only once application
        // start-up has installed it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etPhone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etPassword).getVisibility());
    }
}
