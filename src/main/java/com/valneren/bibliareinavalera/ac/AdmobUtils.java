/*
 * Shows an ad banner in a given frame unless the pro purchase is recorded.
 */
package com.valneren.bibliareinavalera.ac;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import yuku.afw.storage.Preferences;

public class AdmobUtils {

    /**
     * Puts a banner into the frame; with the pro version the frame is hidden and nothing loads.
     */
    public static void loadBannerAdd(Activity activity, String adUnitId, FrameLayout layoutAdView) {
        // The purchase flag defaults to false, so the banner is shown when no value has been
        // stored.
        if (Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) {
            layoutAdView.setVisibility(View.GONE);
            return;
        }
        // A new AdView is made on every call and sized as a standard banner before it is added to
        // the frame and the request is sent.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        layoutAdView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
