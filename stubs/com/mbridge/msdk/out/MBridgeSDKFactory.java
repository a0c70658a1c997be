// Stand-in for the Mintegral SDK (not served): hands out the SDK object.
package com.mbridge.msdk.out;

public class MBridgeSDKFactory {
    public static MBridgeSDK getMBridgeSDK() {
        return new MBridgeSDK();
    }
}
