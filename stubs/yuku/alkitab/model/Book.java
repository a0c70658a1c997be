// Stand-in for the yuku.alkitab model library (not served): a book of the Bible.
package yuku.alkitab.model;

public class Book {
    public int bookId;
    public String shortName;
    public int chapter_count;
    /** Verse count of each chapter; chapter 1 is index 0. */
    public int[] verse_counts;

    public Book(int bookId, String shortName, int[] verse_counts) {
        this.bookId = bookId;
        this.shortName = shortName;
        this.verse_counts = verse_counts;
        chapter_count = verse_counts.length;
    }

    public String reference(int chapter) {
        return shortName + " " + chapter;
    }
}
