/*
 * Android API-level checks for player features.
 */
package com.valneren.bibliareinavalera.audio;

import android.os.Build;

public class UtilFunctions {

    public static boolean currentVersionSupportBigNotification() {
        // JELLY_BEAN is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean currentVersionSupportLockScreenControls() {
        // ICE_CREAM_SANDWICH is API level 14.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
