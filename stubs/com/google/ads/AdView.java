// Stand-in for the AdMob SDK's banner (an ad service, not rebuilt here): a loaded banner is a plain
// green placeholder of the ad's size, so its gravity, position and scale show on screen.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	/**
	 * Adds the placeholder at once; the SDK loads over the network and reports to a listener.
	 */
	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		View placeholder = new View(getContext());
		placeholder.setBackgroundColor(0xFF2E7D32);
		removeAllViews();
		addView(placeholder, new LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
	}

	public void destroy() {
		removeAllViews();
	}
}
