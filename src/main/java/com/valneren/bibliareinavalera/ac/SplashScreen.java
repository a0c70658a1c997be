/*
 * Shows a splash screen, sets up the ad SDKs and their consent flags, then decides how to reach
 * IsiActivity. A launch counter kept by Utility drives the choice. When the counter reaches 3 it
 * is reset, and for a user without the pro purchase and with a connection, an AdMob interstitial
 * is loaded and shown first. Every other case waits SPLASH_TIME_OUT milliseconds and opens
 * IsiActivity. On API 31 and above, a pre-draw listener holds back the first frame until the ad
 * loads or fails, and removePreDrawer releases it.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.facebook.FacebookSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Arrays;
import java.util.List;

import yuku.afw.storage.Preferences;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds passed to postDelayed in openScreenWithDelay.
     */
    public static int SPLASH_TIME_OUT = 3000;
    /**
     * Returning false cancels every draw pass while attached, so the content view stays hidden
     * behind the starting theme until this listener is removed.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API 30 and below get the older starting theme; API 31 and above use the system
        // splash style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            setTheme(R.style.Theme_App_Starting_below_12);
        } else {
            setTheme(R.style.Theme_App_Starting);
        }
        setContentView(R.layout.activity_splash_screen);

        FacebookSdk.sdkInitialize(this);

        // AppLovin consent and do-not-sell flags are set before any ad load is started further
        // down.
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        AppLovinPrivacySettings.setDoNotSell(true, this);

        loadMintegral();
        loadVungle();

        // The in-layout splash image is visible only up to API 30, where the starting theme gives
        // no splash of its own.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            findViewById(R.id.imgSplash).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgSplash).setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            findViewById(android.R.id.content).getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        // Each launch turns the interstitial flag on and resets the stored interstitial count to
        // 0.
        Preferences.setBoolean(getResources().getString(R.string.pref_showInterstitial_key), true);
        Utility.resetInterstitialAddNumber(this);
        int appOpenCount = Utility.getCountForAppOpen(this);

        // The counter starts at 1 when unset, so launch 1 reads 1 and stores 2, launch 2 stores 3,
        // and launch 3 reads 3, resets to 1 and takes the ad path, giving one ad attempt every
        // third launch.
        if (appOpenCount >= 3) {
            Utility.setCountForAppOpen(this, 1);
            if (Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) {
                openScreenWithDelay();
            } else {
                if (Utility.isConnectingToInternet(this)) {
                    // The interstitial is requested only after Mobile Ads reports its
                    // initialization complete.
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            loadInterstitialAdd();
                        }
                    });

                } else {
                    openScreenWithDelay();
                }
            }
        } else {
            Utility.setCountForAppOpen(this, appOpenCount + 1);
            openScreenWithDelay();

        }

    }

    private void openScreenWithDelay() {

        // The Handler is created on the main thread in onCreate, so openScreen runs there after
        // the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openScreen();
            }
        }, SPLASH_TIME_OUT);

    }

    private void openScreen() {
        Utility.getCountForAppOpen(this);
        startActivity(new Intent(this, IsiActivity.class));
        // Finishing takes the splash off the back stack, so Back from IsiActivity does not return
        // here.
        finish();
    }

    private void setListener(InterstitialAd admobInterstitial) {
        // Both dismissal and failure to show lead to openScreen, so the user reaches the main
        // screen whether or not the ad is displayed.
        admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                openScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                openScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
    }


    private void loadVungle() {
        // The callbacks are empty, so Vungle's init outcome has no effect on navigation.
        VungleAds.init(this, Utility.APP_VUNGLE_ID, new InitializationListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(@NonNull VungleError vungleError) {
            }
        });
    }

    private void loadMintegral() {
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(this, 1);
    }

    private void loadInterstitialAdd() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing consent preference counts as true, which adds the AdMob "npa"="1" extra and
        // requests non-personalized ads.
        boolean consentPref = prefs.getBoolean(getResources().getString(R.string.pref_consent_key), true);
        AdRequest adRequest;
        if(consentPref){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            adRequest = new AdRequest.Builder().build();
        }


        InterstitialAd.load(this, getString(R.string.admob_interstitial_ads_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAds) {
                        // The draw block is lifted before showing the ad so the window can render
                        // again once the ad closes.
                        removePreDrawer();
                        interstitialAds.show(SplashScreen.this);
                        setListener(interstitialAds);

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On load failure the user goes straight to IsiActivity with no added
                        // delay.
                        removePreDrawer();
                        openScreen();
                    }
                });
    }

    private void addTestDeviceId() {
        // Registers the listed IDs as AdMob test devices through the global request configuration.
        List<String> testDeviceIds = Arrays.asList("5C2A0AF9628E43A51F440CDDD8BAFC77");
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    private void removePreDrawer() {
        // Only API 31 and above register the listener in onCreate, so only they remove it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            findViewById(android.R.id.content).getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
