/*
 * Tests the topical verses path from category to reader: tap checks a list's rows against the
 * expected texts, clicks one row and returns the intent it started, and each started intent builds
 * the next screen.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class TopicalBibleVersesActivityTest {
    private static Intent tap(Activity a, int row, List<String> want) {
        ListView l = a.findViewById(R.id.categories);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) items.add(l.getItemAtPosition(i));
        assertEquals(want, items);
        l.performItemClick(null, row, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void categoryListsVersesThatOpenTheReader() {
        Activity a = Robolectric.buildActivity(TopicalBibleVersesActivity.class, TopicalBibleVersesActivity.createIntent()).setup().get();
        // Row 1, Familia, opens its detail screen.
        Intent detail = tap(a, 1, Arrays.asList("Creación", "Familia", "Temor de Dios"));
        Activity d = Robolectric.buildActivity(TopicalBibleVersesDetailActivity.class, detail).setup().get();
        Intent reader = tap(d, 2, Arrays.asList("Génesis 2:18", "Génesis 2:24", "Génesis 1:28"));
        assertEquals(IsiActivity.class.getName(), reader.getComponent().getClassName());
        // Row 2, Génesis 1:28, opens the reader at book 0, chapter 1, verse 28.
        assertEquals(Ari.encode(0, 1, 28), reader.getIntExtra("ari", -1));
    }
}
