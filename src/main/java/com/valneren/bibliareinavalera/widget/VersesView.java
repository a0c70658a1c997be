/*
 * Shows one chapter's verses as a multiple-choice list whose row positions are verse numbers minus
 * one; setVerses replaces the rows and drops old ticks, getSelectedVerses_1 turns ticked positions
 * into verse numbers, and scrollToVerse maps a verse number back to its row.
 */
package com.valneren.bibliareinavalera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's verse list; verses are selected by tapping them.
 */
public class VersesView extends ListView {

    public VersesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Multiple choice lets several rows stay ticked at once, which getSelectedVerses_1 relies
        // on.
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public void setVerses(List<String> verses) {
        // Ticks are kept by position, so without clearing them the previous chapter's ticked rows
        // would show up as ticked verses here.
        clearChoices();
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, verses));
    }

    /**
     * The selected verse numbers, 1-based, in ascending order.
     */
    public List<Integer> getSelectedVerses_1() {
        List<Integer> verses = new ArrayList<>();
        SparseBooleanArray checked = getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            // Unticking a row can leave its position in the array with a false value, so only true
            // entries count; position 2 becomes verse 3.
            if (checked.valueAt(i)) {
                verses.add(checked.keyAt(i) + 1);
            }
        }
        return verses;
    }

    public void scrollToVerse(int verse_1) {
        // Verse 1 is row 0.
        setSelection(verse_1 - 1);
    }
}
