/*
 * Robolectric tests of the reader screen: open builds it through its full lifecycle from an
 * intent, and menu fires one toolbar item and returns whatever activity that started. The
 * assertions read the reader's static fields, so each newly built reader overwrites what the
 * previous one left there.
 */
package com.valneren.bibliareinavalera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.ac.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class IsiActivityTest {

    static IsiActivity open(Intent intent) {
        return Robolectric.buildActivity(IsiActivity.class, intent).setup().get();
    }

    /**
     * Menu items are looked up by string resource ids, as the ids passed in show; the result is
     * null if the action started nothing.
     */
    static Intent menu(IsiActivity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void opensAtAriAndRecordsHistory() {
        // Book 0, chapter 2, verse 5: the reader shows all of chapter 2, 25 rows, with verse 5 at
        // row 4.
        IsiActivity a = open(IsiActivity.createIntent(Ari.encode(0, 2, 5)));
        assertEquals("Génesis 2", IsiActivity.bGoto.getText().toString());
        assertEquals(2, IsiActivity.chapter_1);
        assertEquals(25, IsiActivity.lsSplit0.getCount());
        assertTrue(((String) IsiActivity.lsSplit0.getItemAtPosition(4)).startsWith("5 Y toda planta"));
        SharedPreferences h = a.getSharedPreferences("History", 0);
        assertEquals(1, h.getInt("history_count", 0));
        assertTrue(h.getString("history_1", "").endsWith(" Génesis 2"));
        // History stores the chapter's first verse, not the verse the reader was opened with.
        assertEquals(Ari.encode(0, 2, 1), h.getInt("history_ari_1", 0));

        // An intent without an ari opens book 0, chapter 1, and still adds a second history entry.
        open(new Intent(a, IsiActivity.class));
        assertEquals(0, IsiActivity.activeBook.bookId);
        assertEquals(1, IsiActivity.chapter_1);
        assertEquals("Génesis 1", IsiActivity.bGoto.getText().toString());
        assertEquals(2, h.getInt("history_count", 0));
    }

    @Test
    public void menuStartsScreens() {
        IsiActivity a = open(IsiActivity.createIntent(Ari.encode(0, 2, 1)));
        int[] ids = {R.string.menuDailyBibleVerse, R.string.menuDailyReadingPlan, R.string.menuTopicalBibleVerses,
                R.string.menuHistory, R.string.menuHowToReadTheBible, R.string.privacy};
        Class<?>[] screens = {DailyBibleVerseActivityWithBackButton.class, DailyReadingPlanActivity.class,
                TopicalBibleVersesActivity.class, HistoryActivity.class, HowToReadTheBibleActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), menu(a, ids[i]).getComponent().getClassName());
        }

        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // The share-image item stays hidden until a verse is ticked.
        assertFalse(m.findItem(R.string.menuShareImage).isVisible());
        // Ticks row 2, which the share intent must report as verse 3.
        IsiActivity.lsSplit0.performItemClick(null, 2, 2);
        // Runs the work the click posted to the main thread, so the menu is updated before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.findItem(R.string.menuShareImage).isVisible());
        Intent share = menu(a, R.string.menuShareImage);
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(0, share.getIntExtra("bookId", -1));
        assertEquals(2, share.getIntExtra("chapter", -1));
        assertEquals(3, share.getIntExtra("verse", -1));
    }
}
