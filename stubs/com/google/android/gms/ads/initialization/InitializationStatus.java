// Stand-in for the AdMob SDK (not served): initialization status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
