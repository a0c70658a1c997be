/*
 * Static helpers shared by the ad and settings screens. Most keep small counters and flags in the
 * private "pref_setting" preferences file and write them with commit, so a read right after a
 * write sees the new value. Besides these there are a SIM-or-locale country check, a connectivity
 * check, two dialogs and a first-install check. SplashScreen resets the interstitial count and
 * drives the app-open counter through these methods.
 */
package com.valneren.bibliareinavalera.ac;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.valneren.bibliareinavalera.App;
import com.valneren.bibliareinavalera.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utility {

    /**
     * Storage permissions for API levels below 13, and the notification permission that API 13
     * requires.
     */
    public static String[] READ_WRITE_PERMISSION_BELOW_13 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] NOTIFICATION_PERMISSION_13 = new String[]{Manifest.permission.POST_NOTIFICATIONS};

    public static void printLog(String s) {
    }

    /**
     * Read by SplashScreen through yuku Preferences rather than the "pref_setting" file used by
     * the other helpers.
     */
    public static String PREFS_KEY_PURCHASE_PRO = "pref_pro_version";

    public static String PREF_IS_UPGRADE_UNINSTALL_KEY = "is_show_uninstall_dialog";
    public static String MY_PREFS_SETTINGS = "pref_setting";
    public static String PREF_SHOW_INTERSTITIAL_NUMBER_KEY = "pref_showInterstitial_number_key";
    public static String PREF_IS_ADS_CHOOSE_KEY = "is_show_ad_choose_dialog";
    /**
     * Read once during class initialization, so App.context must be set before Utility is first
     * used.
     */
    public static String DOWNLOAD_MAIN_FOLDER_NAME = App.context.getString(R.string.app_name);
    public static String APP_OPEN_COUNT_FOR_ADS = "app_open_count_for_ads";
    public static String APP_VUNGLE_ID = "YOUR_VUNGLE_APP_ID";
    public static String APP_MINTEGRAL_ID = "YOUR_MINTEGRAL_APP_ID";
    public static String APP_INMOBI_ID = "YOUR_INMOBI_APP_ID";


    public static void openDialogForPermissionNotification(Context context) {
        // The dialog appears only on API 31 and above; Cancel only closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .content(context.getString(R.string.notification_permission))
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Opens the exact-alarm settings page scoped to this app's package.
                            context.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                                    .setData(Uri.parse("package:" + context.getPackageName())));
                        }
                    })
                    .show();
        }
    }

    public static void addNumberinInterstitialAdd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Read-increment-write with default 0, so the first call on a fresh install stores 1.
        int number = sharedPreferences.getInt(PREF_SHOW_INTERSTITIAL_NUMBER_KEY, 0);
        number += 1;
        System.out.println("==== addNumberinInterstitialAdd : "+number);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_SHOW_INTERSTITIAL_NUMBER_KEY, number);
        editor.commit();
    }

    public static int getNumberinInterstitialAdd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        int number = sharedPreferences.getInt(PREF_SHOW_INTERSTITIAL_NUMBER_KEY, 0);
        System.out.println("==== getNumberinInterstitialAdd : "+number);
        return number;
    }

    /**
     * The country comes from the SIM first. The device locale is used when that value is null or
     * empty, as on a device without a SIM card.
     */
    public static boolean isEuUser(Context context){

        // Without a telephony service the country code stays null and falls through to the device
        // locale.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode=null ;
        if (telephonyManager != null) {
            countryCode=telephonyManager.getSimCountryIso();
        }
        //our fallback is to use the java build in country code
        if(countryCode==null || countryCode.isEmpty())
            countryCode = Locale.getDefault().getCountry();

        List<String> listEu = Arrays.asList("BE", "EL", "LT", "PT", "BG", "ES", "LU", "RO", "CZ", "FR", "HU", "SI", "DK", "HR", "MT", "SK", "DE", "IT", "NL", "FI", "EE", "CY", "AT", "SE", "IE", "LV", "PL", "UK", "GR", "GB","CH","NO","IS","LI");

        // Matching is on the upper-cased code, so SIM "de" gives "DE" and true. An empty locale
        // country matches nothing and gives false.
        return listEu.contains(countryCode.toUpperCase());
    }

    public static int getCountForAppOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Defaults to 1 when unset; SplashScreen takes its ad path once the value reaches 3.
        return sharedPreferences.getInt(APP_OPEN_COUNT_FOR_ADS, 1);
    }

    public static void setCountForAppOpen(Context context, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT_FOR_ADS, count);
        editor.commit();
    }

    public static boolean isAdChooseDialogShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_IS_ADS_CHOOSE_KEY, false);
    }

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public static void setAdChooseDialogShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_IS_ADS_CHOOSE_KEY, true);
        editor.commit();
    }

    /**
     * SplashScreen calls this on every launch, so the interstitial count restarts at 0 each time.
     */
    public static void resetInterstitialAddNumber(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_SHOW_INTERSTITIAL_NUMBER_KEY, 0);
        editor.commit();
    }

    public static boolean isShowUninstallDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // False until setUninstallDialog has stored true.
        return sharedPreferences.getBoolean(PREF_IS_UPGRADE_UNINSTALL_KEY, false);
    }

    public static void setUninstallDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_IS_UPGRADE_UNINSTALL_KEY, true);
        editor.commit();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true at the first network in the CONNECTED state; a null manager, a null array
        // or no connected network gives false.
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void showAlertDialog(Context context, String title, String message,
                                       Boolean status) {
        // Title and message are shown as given; the OK button has an empty listener and only
        // closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    public static boolean isFirstInstall() {
        try {
            PackageInfo packageInfo = App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0);
            // Install and last-update times are equal until the app is first updated. A missing
            // package info also counts as a first install and returns true.
            return packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }

    }
}
