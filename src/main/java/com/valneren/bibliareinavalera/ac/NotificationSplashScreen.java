/*
 * Runs a splash screen that opens the daily-verse screen, first trying to show a full-screen
 * interstitial ad. The splash theme and the path depend on the Android version: on versions above
 * R, drawing is held back by a pre-draw listener until the ad load ends. Pro users and offline
 * devices skip ads and wait a fixed delay instead. When online and not pro, the ads SDK is
 * initialised, then an ad is loaded. Every outcome of that load ends in openScreen, which starts
 * the next activity and finishes this one.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valneren.bibliareinavalera.R;
import com.facebook.FacebookSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import yuku.afw.storage.Preferences;

public class NotificationSplashScreen extends AppCompatActivity {


    /**
     * Returning false from onPreDraw cancels each frame, so the content stays undrawn while this
     * listener is attached; removePreDrawer detaches it.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Hold back drawing until the listener is removed.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices up to Android 11 (R) get a separate starting theme and a visible splash image;
        // newer devices hide the image.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            setTheme(R.style.Theme_App_Starting_below_12);
        } else {
            setTheme(R.style.Theme_App_Starting);
        }
        setContentView(R.layout.activity_splash_screen);
        FacebookSdk.sdkInitialize(this);
        // Each launch from here turns the interstitial preference on and resets the interstitial
        // counter kept by Utility.
        Preferences.setBoolean(getResources().getString(R.string.pref_showInterstitial_key), true);
        Utility.resetInterstitialAddNumber(this);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            findViewById(R.id.imgSplash).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgSplash).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.R){
            // Set up an OnPreDrawListener to the root view.
            findViewById(android.R.id.content)
                    .getViewTreeObserver()
                    .addOnPreDrawListener(preDrawListener);
        }


        // The pro-purchase flag defaults to false, so a missing preference takes the ad path.
        if (Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) {
            openScreenWithDelay();
        } else {
            if (Utility.isConnectingToInternet(this)) {

                // The ad is requested only from the initialisation callback, so the SDK is ready
                // before loading.
                MobileAds.initialize(this, initializationStatus -> {
                    loadInterstitialAdd();
                });

            } else {
                openScreenWithDelay();
            }
        }

    }




    private void openScreenWithDelay() {
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // openScreen runs on the UI thread after SPLASH_TIME_OUT milliseconds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                openScreen();

            }
        }, SplashScreen.SPLASH_TIME_OUT);
    }


    /**
     * Dismissing the ad or failing to show it both continue to openScreen, so the user is never
     * left on the splash screen.
     */
    private void setListener(InterstitialAd interstitialAd) {

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                openScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                openScreen();
            }
        });

    }

    /**
     * The consent preference defaults to true when unset, which selects the request carrying the
     * extras bundle.
     */
    private void loadInterstitialAdd() {

        AdRequest adRequest;

        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                getResources().getString(R.string.pref_consent_key), true))) {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }



        InterstitialAd.load(this, getString(R.string.admob_interstitial_ads_id), adRequest, new InterstitialAdLoadCallback() {

            // Drawing is restored before the ad is shown so the activity underneath can render
            // again.
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                // Let the screen draw again
                removePreDrawer();

                interstitialAd.show(NotificationSplashScreen.this);
                setListener(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                // A failed load also restores drawing and moves straight on without an ad.
                removePreDrawer();
                openScreen();
            }

        });


    }


    private void removePreDrawer() {

        // The same version check as in onCreate, because the listener was only attached on
        // versions above R.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.R){
            findViewById(android.R.id.content)
                    .getViewTreeObserver()
                    .removeOnPreDrawListener(preDrawListener);

        }



    }

    /**
     * finish() after startActivity removes the splash from the back stack, so Back from the verse
     * screen does not return here.
     */
    private void openScreen() {

        Intent i = new Intent(NotificationSplashScreen.this,
                DailyBibleVerseActivityWithBackButton.class);
        startActivity(i);

        // close this activity
        finish();

    }

}
