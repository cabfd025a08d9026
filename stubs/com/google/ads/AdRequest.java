// Stand-in for the AdMob SDK (an ad service, not rebuilt here): a plain ad request, and the error
// codes the stand-in reports.
package com.google.ads;

public class AdRequest {
	/**
	 * Only NETWORK_ERROR here; the SDK also has INVALID_REQUEST, NO_FILL and INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
