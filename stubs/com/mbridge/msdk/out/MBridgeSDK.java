// Stand-in for the Mintegral SDK (not served): consent setting, which no ad server reads.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBridgeSDK {
    public void setConsentStatus(Context context, int status) {
    }
}
