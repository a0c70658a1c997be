/*
 * Checks Utility's static helpers inside a Robolectric application. rules() steps through the
 * stored ad counter and dialog flags, the EU check fed by the SIM country and the default locale,
 * the first-install test read from package times, and the app-open count. dialogs() shows two
 * dialogs on a running IsiActivity and follows the intent that one of them fires.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valneren.bibliareinavalera.IsiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    @Test
    public void rules() {
        Context c = RuntimeEnvironment.getApplication();
        // Starting from a fresh 0, two adds must read back 2, and the reset must return the
        // counter to 0.
        Utility.addNumberinInterstitialAdd(c);
        Utility.addNumberinInterstitialAdd(c);
        assertEquals(2, Utility.getNumberinInterstitialAdd(c));
        Utility.resetInterstitialAddNumber(c);
        assertEquals(0, Utility.getNumberinInterstitialAdd(c));

        TelephonyManager tm = c.getSystemService(TelephonyManager.class);
        Locale.setDefault(Locale.US);
        shadowOf(tm).setSimCountryIso("de");
        assertTrue(Utility.isEuUser(c));
        shadowOf(tm).setSimCountryIso("gr");
        assertTrue(Utility.isEuUser(c));
        shadowOf(tm).setSimCountryIso("gb");
        assertTrue(Utility.isEuUser(c));
        // A SIM country outranks the locale: with a French locale, a "us" SIM still gives false.
        Locale.setDefault(Locale.FRANCE);
        shadowOf(tm).setSimCountryIso("us");
        assertFalse(Utility.isEuUser(c));
        // A null or empty SIM country leaves the default locale to decide, so France gives true
        // here and the US locale below gives false.
        shadowOf(tm).setSimCountryIso(null);
        assertTrue(Utility.isEuUser(c));
        shadowOf(tm).setSimCountryIso("");
        assertTrue(Utility.isEuUser(c));
        Locale.setDefault(Locale.US);
        assertFalse(Utility.isEuUser(c));

        assertFalse(Utility.isAdChooseDialogShow(c));
        Utility.setAdChooseDialogShow(c);
        assertTrue(Utility.isAdChooseDialogShow(c));
        assertFalse(Utility.isShowUninstallDialog(c));
        Utility.setUninstallDialog(c);
        assertTrue(Utility.isShowUninstallDialog(c));

        // The test edits Robolectric's stored package record in place. Equal install and update
        // times (5 and 5) count as a first install, and a later update time (6) does not.
        PackageInfo p = shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName());
        p.firstInstallTime = p.lastUpdateTime = 5;
        assertTrue(Utility.isFirstInstall());
        p.lastUpdateTime = 6;
        assertFalse(Utility.isFirstInstall());

        assertEquals(1, Utility.getCountForAppOpen(c));
    }

    @Test
    public void dialogs() {
        Activity a = Robolectric.buildActivity(IsiActivity.class).setup().get();
        Utility.showAlertDialog(a, "Título", "Mensaje", false);
        assertEquals("Mensaje", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Utility.openDialogForPermissionNotification(a);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button's intent is the exact-alarm settings screen, aimed at this app
        // through a package: URI.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, i.getAction());
        assertEquals("package:" + a.getPackageName(), i.getDataString());
    }
}
