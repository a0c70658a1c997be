/*
 * Query helpers over the bundled database's topical and books tables.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.valneren.bibliareinavalera.storage.DBHelper;

import java.util.ArrayList;

public class DataBaseHelper extends DBHelper {

    public DataBaseHelper(Context context) {
        super(context);
    }

    /** Topical categories in the order they were inserted. */
    public ArrayList<String> getTopicalCategory() {
        ArrayList<String> list = new ArrayList<>();
        // GROUP BY lists each category once, ordered by its first row. Example: rows Love, Faith,
        // Love give [Love, Faith]. The cursor is closed by try-with-resources.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT category FROM topical GROUP BY category ORDER BY MIN(rowid)", null)) {
            while (cursor.moveToNext()) list.add(cursor.getString(0));
        }
        return list;
    }

    /**
     * The caller owns the returned cursor and must close it. The inner join drops topical rows
     * whose book_id has no matching books row.
     */
    public Cursor getBookDetailsFromCategory(String category) {
        return getReadableDatabase().rawQuery("SELECT book_id, chapter_id, verse_id, book_name FROM topical JOIN books USING (book_id) WHERE category = ? ORDER BY topical.rowid",
                new String[]{category});
    }

    /** The book's name in the audio file address; throws for an unknown book id. */
    public String getBookFullNameForAudio(int bookId) {
        // Returns the first column of the first matching row.
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT audio_name FROM books WHERE book_id = ?", new String[]{String.valueOf(bookId)});
    }
}
