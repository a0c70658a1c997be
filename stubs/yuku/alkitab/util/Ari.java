// Stand-in for the yuku.alkitab util library (not served): book, chapter and verse packed in one int.
package yuku.alkitab.util;

public class Ari {
    public static int encode(int book, int chapter, int verse) {
        return (book << 16) | (chapter << 8) | verse;
    }

    public static int toBook(int ari) {
        return (ari >> 16) & 0xff;
    }

    public static int toChapter(int ari) {
        return (ari >> 8) & 0xff;
    }

    public static int toVerse(int ari) {
        return ari & 0xff;
    }
}
