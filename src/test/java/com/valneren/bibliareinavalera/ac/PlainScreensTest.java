/*
 * Tests screens with little logic: fromMenu opens a reader, fires one toolbar item and builds
 * whatever screen that started. The theme test instead builds each screen directly and changes the
 * stored colour between pause and resume.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    static Activity fromMenu(int id) throws Exception {
        IsiActivity r = Robolectric.buildActivity(IsiActivity.class, IsiActivity.createIntent(0)).setup().get();
        ((Toolbar) r.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // The started screen is built from its class name and the same intent.
        Intent i = shadowOf(r).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    @Test
    public void privacyLoadsBundledPage() throws Exception {
        WebView w = fromMenu(R.string.privacy).findViewById(R.id.webviewPolicy);
        String url = "file:///android_asset/privacypolicy.html";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        // A dialog shows while the page loads; calling onPageFinished by hand must dismiss it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        assertFalse(d.isShowing());
    }

    @Test
    public void howToReadShowsGuide() throws Exception {
        Activity a = fromMenu(R.string.menuHowToReadTheBible);
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the window must carry the whole guide text.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.how_to_read_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void storedThemeColourOnResume() {
        for (Class<? extends Activity> c : new Class[]{IsiActivity.class, HistoryActivity.class, HowToReadTheBibleActivity.class, PrivacyPolicyActivity.class}) {
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(c).setup();
            Activity a = ac.get();
            // The default colour comes from a string resource parsed as a colour.
            int def = Color.parseColor(a.getString(R.string.default_theme_color));
            assertEquals(def, ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
            // commit writes synchronously, so the value is stored before resume reads it.
            a.getSharedPreferences("MyPref", 0).edit().putString("ThemeColour", "#FF0000").commit();
            ac.pause().resume();
            assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
            // The status bar must take the same colour as the toolbar.
            assertEquals(Color.RED, a.getWindow().getStatusBarColor());
            // Clearing the preference lets the next screen in the loop start from the default
            // colour again.
            a.getSharedPreferences("MyPref", 0).edit().clear().commit();
        }
    }
}
