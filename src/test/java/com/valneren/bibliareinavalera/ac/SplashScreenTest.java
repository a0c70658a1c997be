/*
 * Tests how the splash screen counts launches: launch builds it, idles to one millisecond before
 * the delay ends and checks whether it is still waiting, then lets the last millisecond pass and
 * checks that the reader started and which launch count is stored. SPLASH_TIME_OUT is a mutable
 * static, so each test sets it.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.valneren.bibliareinavalera.IsiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import yuku.afw.storage.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Context c = RuntimeEnvironment.getApplication();

    private void launch(boolean waits, int countAfter) {
        long t0 = SystemClock.uptimeMillis();
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The time the setup itself took is subtracted, so the wait ends one millisecond before
        // the delay measured from t0.
        ShadowLooper.idleMainLooper(t0 + SplashScreen.SPLASH_TIME_OUT - 1 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // A launch that does not wait has already finished before the delay ends.
        assertEquals(!waits, s.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(IsiActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertEquals(countAfter, Utility.getCountForAppOpen(c));
    }

    @Test
    public void launchesCycleAndThirdTriesAd() {
        SplashScreen.SPLASH_TIME_OUT = 3000;
        assertTrue(Utility.isConnectingToInternet(c));
        // The stored count goes 2, 3, then back to 1 on the third launch, which leaves early; the
        // fourth launch waits again.
        launch(true, 2);
        launch(true, 3);
        launch(false, 1);
        launch(true, 2);
    }

    @Test
    public void thirdLaunchWithProOrOfflineWaits() {
        SplashScreen.SPLASH_TIME_OUT = 3000;
        // With the count at 3, a pro purchase or a missing network still resets it to 1 but keeps
        // the full wait.
        Utility.setCountForAppOpen(c, 3);
        Preferences.setBoolean(Utility.PREFS_KEY_PURCHASE_PRO, true);
        launch(true, 1);
        Preferences.setBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false);
        Utility.setCountForAppOpen(c, 3);
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utility.isConnectingToInternet(c));
        launch(true, 1);
    }
}
