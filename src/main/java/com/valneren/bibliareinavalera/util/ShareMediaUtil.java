/*
 * Sends text to whichever app the user picks: a plain-text ACTION_SEND intent carrying the text is
 * wrapped in a chooser with no title and started from the given activity.
 */
package com.valneren.bibliareinavalera.util;

import android.app.Activity;
import android.content.Intent;

public class ShareMediaUtil {

    /**
     * Shares the text through the system chooser. The boolean is not used.
     */
    public static void shareOnOtherSocialMedia(Activity activity, String text, boolean unused) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
