/*
 * Writes a Bitmap into the shared picture collection.
 */
package com.valneren.bibliareinavalera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valneren.bibliareinavalera.R;

import java.io.IOException;
import java.io.OutputStream;

public class SaveMediaUtil {

    /**
     * Stores the bitmap as a JPEG under Pictures/app name through MediaStore (Android 10 and up).
     * Returns its Uri, or null when it could not be written.
     */
    public static Uri saveImage(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // Named by the current time in milliseconds, so saves made in different milliseconds get
        // different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name));
        ContentResolver resolver = context.getContentResolver();
        // The row is inserted first and the bytes are written afterwards; insert returns null when
        // the row cannot be made.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Quality 100 is the top JPEG setting. try-with-resources closes the stream before the
            // Uri reaches the caller.
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return uri;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any failure after the insert removes the row, so no empty picture entry is left behind.
        resolver.delete(uri, null, null);
        return null;
    }
}
