// Stand-in for the AppLovin SDK (not served): privacy settings, which no ad server reads.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Ignored; AppLovin records the consent.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
