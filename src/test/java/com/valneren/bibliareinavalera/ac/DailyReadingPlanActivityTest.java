/*
 * Tests the reading plan screen: open rebuilds it and returns its title followed by every list
 * row. The expected chapter is derived from the title itself, so the test holds whichever chapter
 * today's plan picks.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class DailyReadingPlanActivityTest {
    private DailyReadingPlanActivity a;

    private List<Object> open() {
        a = Robolectric.buildActivity(DailyReadingPlanActivity.class, DailyReadingPlanActivity.createIntent()).setup().get();
        ListView l = a.findViewById(R.id.chapter);
        List<Object> r = new ArrayList<>();
        r.add(((TextView) a.findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < l.getCount(); i++) r.add(l.getItemAtPosition(i));
        return r;
    }

    @Test
    public void listsTodaysChapterAndOpensVerse() {
        List<Object> rows = open();
        String title = (String) rows.get(0);
        // The title is a book short name, which may contain spaces, followed by the chapter
        // number, so it is split at the last space.
        int sp = title.lastIndexOf(' '), ch = Integer.parseInt(title.substring(sp + 1));
        Book b = null;
        for (int i = 0; i < S.activeVersion.getMaxBookIdPlusOne(); i++)
            if (S.activeVersion.getBook(i).shortName.equals(title.substring(0, sp))) b = S.activeVersion.getBook(i);
        int n = b.verse_counts[ch - 1];
        // Loading the verse after the last one gives null, confirming the count taken from
        // verse_counts.
        assertNull(S.activeVersion.loadVerseText(Ari.encode(b.bookId, ch, n + 1)));
        List<Object> want = new ArrayList<>();
        want.add(title);
        for (int v = 1; v <= n; v++) want.add(S.activeVersion.loadVerseText(Ari.encode(b.bookId, ch, v)));
        assertEquals(want, rows);
        // Reopening five more times must show the same chapter each time.
        for (int i = 0; i < 5; i++) assertEquals(want, open());

        ((ListView) a.findViewById(R.id.chapter)).performItemClick(null, 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IsiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Ari.encode(b.bookId, ch, 3), next.getIntExtra("ari", -1));
    }
}
