/*
 * Base activity that asks for storage access only for subclasses that opt in.
 */
package com.valneren.bibliareinavalera.ac.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valneren.bibliareinavalera.ac.Utility;

/**
 * Base of the app's screens: a log tag, toolbar back, and the storage permission request.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BibliaReinaValera";
    private static final int REQUEST_STORAGE = 1;
    /**
     * Set by willNeedStoragePermission and read once in onCreate; it is false by default.
     */
    private boolean needsStoragePermission;

    /**
     * Called before super.onCreate; the permission is asked in onCreate, below Android 13 only.
     */
    protected void willNeedStoragePermission() {
        needsStoragePermission = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first permission in the array is checked. If it is missing, the whole array is
        // requested, and the answer arrives under REQUEST_STORAGE.
        if (needsStoragePermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Utility.READ_WRITE_PERMISSION_BELOW_13[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, Utility.READ_WRITE_PERMISSION_BELOW_13, REQUEST_STORAGE);
        }
    }

    /**
     * Closes the screen instead of navigating to a parent.
     */
    protected void navigateUp() {
        finish();
    }
}
