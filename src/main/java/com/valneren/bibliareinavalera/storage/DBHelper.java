/*
 * Opens the app's SQLite database and fills it from an asset script the first time it is created.
 * onCreate splits the script into statements and runs them in order, and later calls only read.
 */
package com.valneren.bibliareinavalera.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/** The bundled database bible.db, created from assets/bible.sql (statements end with ";" at line end). */
public class DBHelper extends SQLiteOpenHelper {
    private final Context context;

    public DBHelper(Context context) {
        // Version 1: onCreate runs only when the file does not exist yet, and onUpgrade would run
        // only if this number were raised.
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splitting at ";" followed by optional whitespace and a newline keeps semicolons that sit
        // inside a line.
        try (Scanner s = new Scanner(context.getAssets().open("bible.sql"), "UTF-8").useDelimiter(";\\s*\n")) {
            while (s.hasNext()) db.execSQL(s.next());
        } catch (IOException e) {
            // Throwing here aborts the transaction that SQLiteOpenHelper opens around onCreate, so
            // the next open tries the creation again.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // Forces the database to be created or opened, without returning the handle.
        getReadableDatabase();
    }

    public long getDailyBibleCount() {
        // Returns the row count of daily_verse.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "daily_verse");
    }

    /** Row id of the daily_verse table (1..getDailyBibleCount()). */
    public Cursor getDailyBibleVersesFromId(long id) {
        // The caller closes the cursor; an id with no row gives an empty cursor.
        return getReadableDatabase().rawQuery("SELECT book_id, chapter_id, verse_id, book_name FROM daily_verse JOIN books USING (book_id) WHERE _id = ?",
                new String[]{String.valueOf(id)});
    }
}
