// Stand-in for the AdMob SDK's interstitial (an ad service, not rebuilt here): a load answers later on
// the main looper, as the real SDK does, with the ad when a network is active and NETWORK_ERROR
// without; show() puts up a plain full-screen blue placeholder in a dialog.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private AdListener listener;
	private boolean ready;

	/**
	 * The ad unit id is ignored.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Success depends only on an active network, not on fetching an ad as the SDK does.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = connectivity.getActiveNetworkInfo();
			ready = network != null && network.isConnected();
			if (listener == null)
				return;
			if (ready)
				listener.onReceiveAd(this);
			else
				listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(0xFF1565C0);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(d -> {
			if (listener != null)
				listener.onDismissScreen(this);
		});
		dialog.show();
		if (listener != null)
			listener.onPresentScreen(this);
	}
}
