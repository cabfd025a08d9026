// Stand-in for the AdMob SDK (an ad service, not rebuilt here): the type the banner and the
// interstitial share.
package com.google.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares loading methods.
 */
public interface Ad {
}
