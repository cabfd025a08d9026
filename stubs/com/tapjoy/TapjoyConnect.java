// Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): a connect request is only recorded,
// as one log line under the tag "TapjoyConnect" that names the app id and never the secret key.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// Only logs; the real SDK contacts Tapjoy's servers.
		Log.i("TapjoyConnect", "connect requested for app " + appId);
	}
}
