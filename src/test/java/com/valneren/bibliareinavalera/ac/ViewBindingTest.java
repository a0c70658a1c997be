/*
 * For each of three activities, clears one bound field and builds the generated _ViewBinding by
 * hand. It checks that binding puts back the view found by its id, that unbind nulls the field and
 * that a second unbind throws. The topical list's first item click supplies the intent that starts
 * the detail activity, so that activity can only be built after the click.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valneren.bibliareinavalera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.Unbinder;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {
    private static void unbindTwice(Unbinder u) {
        u.unbind();
        assertThrows(IllegalStateException.class, u::unbind);
    }

    @Test
    public void bindAndUnbindOnce() {
        DailyBibleVerseActivityWithBackButton d = Robolectric.buildActivity(DailyBibleVerseActivityWithBackButton.class, DailyBibleVerseActivityWithBackButton.createIntent()).setup().get();
        // Nulling the field first means assertSame can only pass if the hand-built binding filled
        // it.
        d.verse = null;
        Unbinder u = new DailyBibleVerseActivityWithBackButton_ViewBinding(d);
        assertSame(d.findViewById(R.id.verse), d.verse);
        unbindTwice(u);
        assertNull(d.verse);

        TopicalBibleVersesActivity t = Robolectric.buildActivity(TopicalBibleVersesActivity.class, TopicalBibleVersesActivity.createIntent()).setup().get();
        t.categories.performItemClick(null, 0, 0);
        Intent detail = shadowOf(t).getNextStartedActivity();
        t.categories = null;
        u = new TopicalBibleVersesActivity_ViewBinding(t);
        assertSame(t.findViewById(R.id.categories), t.categories);
        unbindTwice(u);
        assertNull(t.categories);

        TopicalBibleVersesDetailActivity e = Robolectric.buildActivity(TopicalBibleVersesDetailActivity.class, detail).setup().get();
        e.categories = null;
        u = new TopicalBibleVersesDetailActivity_ViewBinding(e);
        assertSame(e.findViewById(R.id.categories), e.categories);
        unbindTwice(u);
        assertNull(e.categories);
    }
}
