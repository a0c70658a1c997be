// Stand-in for the Vungle SDK (not served): initialization reports an error, as with no ad server.
package com.vungle.ads;

import android.content.Context;

public class VungleAds {
    public static void init(Context context, String appId, InitializationListener listener) {
        listener.onError(new VungleError());
    }
}
