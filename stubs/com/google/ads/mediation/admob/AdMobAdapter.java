// Stand-in for the AdMob SDK (not served): names the AdMob network for request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
