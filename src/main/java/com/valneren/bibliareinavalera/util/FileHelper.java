/*
 * Turns a file or content Uri into a filesystem path.
 */
package com.valneren.bibliareinavalera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileHelper {
    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * The path of a file Uri, else the MediaStore DATA column of a content Uri. When the provider
     * has no such column, the Uri's own path is returned.
     */
    public String getRealPathFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor or an empty result also falls back to the Uri's path; try-with-resources
        // closes the cursor and accepts null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the column is missing.
                if (column >= 0) {
                    path = cursor.getString(column);
                }
            }
        }
        return path != null ? path : uri.getPath();
    }
}
