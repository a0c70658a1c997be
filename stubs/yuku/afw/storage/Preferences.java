// Stand-in for the yuku.afw library (not served): booleans in the default shared preferences.
package yuku.afw.storage;

import android.preference.PreferenceManager;

import yuku.afw.App;

public class Preferences {
    public static boolean getBoolean(String key, boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(App.context).getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(App.context).edit().putBoolean(key, value).apply();
    }
}
