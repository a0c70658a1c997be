// Stand-in for the Vungle SDK (not served): initialization callback.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
