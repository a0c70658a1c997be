/*
 * Tests the history screen: each reader opened first adds an entry, and the test checks the list's
 * order, that a row reopens the reader at the stored ari, and that clearing empties both the open
 * list and the stored history. open builds the screen through its whole lifecycle each time, so it
 * reads the stored history afresh.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    static HistoryActivity open() {
        return Robolectric.buildActivity(HistoryActivity.class, HistoryActivity.createIntent()).setup().get();
    }

    @Test
    public void listsNewestFirstOpensAndClears() {
        // Génesis 2 is opened first and Éxodo 1 second, so the newer one must be row 0.
        Robolectric.buildActivity(IsiActivity.class, IsiActivity.createIntent(Ari.encode(0, 2, 5))).setup();
        Robolectric.buildActivity(IsiActivity.class, IsiActivity.createIntent(Ari.encode(1, 1, 1))).setup();
        HistoryActivity a = open();
        ListView list = a.findViewById(R.id.history);
        assertEquals(2, list.getCount());
        assertTrue(((String) list.getItemAtPosition(0)).endsWith(" Éxodo 1"));
        assertTrue(((String) list.getItemAtPosition(1)).endsWith(" Génesis 2"));

        // Lays out the list so its rows exist as views before the click.
        shadowOf(list).populateItems();
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IsiActivity.class.getName(), next.getComponent().getClassName());
        // The entry holds verse 1 of chapter 2, though the reader was opened at verse 5.
        assertEquals(Ari.encode(0, 2, 1), next.getIntExtra("ari", 0));
        Robolectric.buildActivity(IsiActivity.class, next).setup();
        assertEquals("Génesis 2", IsiActivity.bGoto.getText().toString());

        // With history present, clearing asks first, and the positive button confirms.
        a.findViewById(R.id.menuClearHistory).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
        // A freshly built screen also finds nothing, so the stored entries are gone, not just the
        // shown rows.
        assertEquals(0, open().<ListView>findViewById(R.id.history).getCount());
    }

    @Test
    public void clearWithoutHistoryOnlyToasts() {
        // Nothing has opened the reader in this test, so the history starts empty.
        HistoryActivity a = open();
        a.findViewById(R.id.menuClearHistory).performClick();
        assertEquals(a.getString(R.string.no_history_found_for_delete), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
