// Stand-in for the Vungle SDK (not served): a Vungle error.
package com.vungle.ads;

public class VungleError {
}
