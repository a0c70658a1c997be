/*
 * Helpers that clean verse text before it is shown.
 */
package com.valneren.bibliareinavalera;

public class U {
    public static String removeSpecialCodes(String text) {
        return removeSpecialCodes(text, false);
    }

    /** Strips the formatting codes @@, @9, @7, @6 and @5; unless forced, only from text holding an @. */
    public static String removeSpecialCodes(String text, boolean force) {
        // Example: "@9Jesus@7 dijo" becomes "Jesus dijo"; without force, null and text with no @
        // come back as the same reference.
        if (text == null || (!force && text.indexOf('@') < 0)) return text;
        return text.replace("@@", "").replace("@9", "").replace("@7", "").replace("@6", "").replace("@5", "");
    }
}
