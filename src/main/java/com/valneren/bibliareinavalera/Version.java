/*
 * Parses the whole bundled text once into a map from ari to verse text, plus a list of Book
 * objects. The constructor reads the file line by line and keys each verse by Ari.encode of book
 * index, chapter and verse. It then works out each book's verse count per chapter from that map.
 * getBook and loadVerseText answer lookups afterwards without touching the file again.
 */
package com.valneren.bibliareinavalera;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

/**
 * The Bible text in assets/bible.txt: a line not starting with a digit starts the next book (its
 * short name), every other line is "chapter:verse text".
 */
public class Version {
    private final List<Book> books = new ArrayList<>();
    private final Map<Integer, String> verses = new HashMap<>();

    public Version(Context context) {
        List<String> names = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("bible.txt"), "UTF-8"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty()) continue;
                // Any line not starting with a digit becomes a book, so a book name must not begin
                // with a digit, and a verse line that comes before the first name is stored under
                // book -1.
                if (!Character.isDigit(line.charAt(0))) {
                    names.add(line);
                    continue;
                }
                int colon = line.indexOf(':');
                int space = line.indexOf(' ');
                // Example: "3:16 text" after the third name is stored under Ari.encode(2, 3, 16)
                // with the value "text". A digit line that lacks ':' or ' ' makes substring throw.
                verses.put(Ari.encode(names.size() - 1, Integer.parseInt(line.substring(0, colon)), Integer.parseInt(line.substring(colon + 1, space))), line.substring(space + 1));
            }
        } catch (IOException e) {
            // A missing or unreadable asset makes app start fail, instead of leaving an empty
            // Version.
            throw new RuntimeException(e);
        }
        for (int b = 0; b < names.size(); b++) {
            List<Integer> counts = new ArrayList<>();
            // Chapters are counted from 1 for as long as verse 1 exists, and each count is the
            // last verse of the unbroken run from verse 1. Example: chapter 1 with 31 verses and
            // chapter 2 with 25 give {31, 25}.
            for (int c = 1; verses.containsKey(Ari.encode(b, c, 1)); c++) {
                int v = 1;
                while (verses.containsKey(Ari.encode(b, c, v + 1))) v++;
                counts.add(v);
            }
            int[] verse_counts = new int[counts.size()];
            for (int i = 0; i < verse_counts.length; i++) verse_counts[i] = counts.get(i);
            books.add(new Book(b, names.get(b), verse_counts));
        }
    }

    public Book getBook(int bookId) {
        // Book ids follow the order in which the names appear in the file.
        return bookId >= 0 && bookId < books.size() ? books.get(bookId) : null;
    }

    public int getMaxBookIdPlusOne() {
        return books.size();
    }

    /** Null when the book, chapter or verse is not in the text. */
    public String loadVerseText(int ari) {
        return verses.get(ari);
    }
}
