/*
 * Bridges a Unity game to Android ad SDKs through static methods that Unity script calls, each
 * posting its work to the UI thread of UnityPlayer.currentActivity. setupAdsStatic must run first:
 * it resets the placement state, lays a bottom-aligned vertical LinearLayout over the Unity view,
 * adds one banner AdView and loads it. ShowAds, HideAds, RemoveAds, ScalePhone and the alignment
 * and gravity methods then act on that shared adView, doing nothing once it is null. Interstitials
 * go through InitInterstitialAds, RequestInterstitialAds and ShowInterstitialAds, with the lazily
 * created m_instance as SDK listener setting the InterstitialAd_Ready flag.
 */
package com.Obsavia.admobmaxi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Runs as the Unity activity, but the AdListener callbacks reach only the separate object built by
 * instance(), and all ad state lives in static fields shared by both.
 */
public class ModulMaxiAds extends UnityPlayerActivity implements AdListener {
	
	public static AdView adView;
	public static ModulMaxiAds m_instance;
	private static LinearLayout layout;
	/**
	 * Vertical pixel offset left by shrinking the banner, computed in ScalePhone and applied
	 * doubled by SetGravityAds.
	 */
	private static float calcScale;
	/**
	 * Horizontal pixel offset from ScalePhone, applied doubled by AligmentAds.
	 */
	private static float calcScaleX;
	public static int sdkOsVersion;
	private static float ScreenScale;
	/**
	 * Set true only by ScalePhone; until then SetGravityAds moves the layout gravity but never
	 * shifts the banner's Y.
	 */
	private static boolean isPhone;
	private static float PosYAds;
	/**
	 * 1 means bottom, matching the layout's starting gravity; 0 means top.
	 */
	private static int prevGravity;
	/**
	 * 0 centre, 1 left, 2 right; starts at centre.
	 */
	private static int prevAlligment;
	/**
	 * Parsed as a float base width in ScalePhone; with "768" on a density-1 screen the scale is
	 * exactly 1.
	 */
	public static String BannerScale;
	/**
	 * Right-aligned X, computed on the first right alignment and reused while positive.
	 */
	private static float AdsRightX;
	/**
	 * Set on the calling thread before posting, so repeated calls issue only one connect request.
	 */
	private static boolean tapjoyRequested = false;
	public static boolean canScale = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public static void RequestTapjoy()
	{
		if (tapjoyRequested==false)
		{
			tapjoyRequested = true;
			final Activity activity = UnityPlayer.currentActivity; // Get unity context
			activity.runOnUiThread(new Runnable() { 
				public void run() {
					String BukuSuara_AppID = "YOUR_TAPJOY_APP_ID";
					String BukuSuara_SecretKey = "YOUR_TAPJOY_SECRET_KEY";
					TapjoyConnect.requestTapjoyConnect(UnityPlayer.currentActivity.getApplicationContext(), BukuSuara_AppID, BukuSuara_SecretKey);
				}
			});
		}
	}
	
	public static void setupAdsStatic() {
		ScreenScale = 1;
		isPhone = false;
		PosYAds = 0;
		prevGravity = 1;
		prevAlligment = 0;
		BannerScale = "768";
		AdsRightX = 0;
		canScale = false;
		// view scaling needs API 13 or later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			canScale = true;
		}

		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				// instance
				adView = new AdView(UnityPlayer.currentActivity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
				// add to linear layout
				layout = new LinearLayout(UnityPlayer.currentActivity.getApplicationContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.BOTTOM);
				// The layout fills the whole content area, so its gravity alone decides whether
				// the banner sits at the top or bottom.
				UnityPlayer.currentActivity.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				adView.setClickable(true);
				layout.addView(adView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// make request
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
			}
		});
	}
	
	public static void ShowAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if (adView != null)
				{
					adView.setVisibility(View.VISIBLE);
					adView.setClickable(true);
				}
			}
		});
	}
	
	public static void HideAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if (adView != null)
				{
					adView.setVisibility(View.INVISIBLE);
					adView.setClickable(false);
				}
			}
		});
	}
	
	public static void RemoveAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView!=null)
				{
					adView.destroy();
					adView = null;
				}
			}
		});
	}
	
	public static int GetOsAndroid()
	{
		// Also caches the level in sdkOsVersion as a side effect.
		sdkOsVersion =  android.os.Build.VERSION.SDK_INT;
		return sdkOsVersion;
	}
	
	public static void ScalePhone()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable(){
			public void run()
			{
				if (adView!=null)
				{
					float calcDensity = 0;
					DisplayMetrics dm = new DisplayMetrics(); 
					UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					float basewidth = Float.parseFloat(BannerScale);
					
					// shrink the base width on high-density screens
					if (dm.density > 1)
					{
						// These steps reduce to basewidth / density: with 768 and density 2,
						// densityDpi 320, extraDpi 160, 768/320 = 2.4, 768 - 2.4*160 = 384.
						float densityDpi = (DisplayMetrics.DENSITY_DEFAULT * dm.density);
						float extraDpi = densityDpi - DisplayMetrics.DENSITY_DEFAULT;
						calcDensity = basewidth / densityDpi;
						calcDensity = basewidth - (calcDensity * extraDpi);
					}
					else
					{	
						calcDensity = basewidth;
					}
					
					// Scale is relative to 768, so the example above gives 0.5.
					ScreenScale = calcDensity / 768f;
					if (canScale)
					{
						adView.setScaleX(ScreenScale);
						adView.setScaleY(ScreenScale);
					}
					// With scale 0.5, calcScale = 16 and calcScaleX = 102.5; a scale above 1 would
					// go negative, hence the clamps to zero.
					calcScale = 32 - ScreenScale * 32;
					calcScaleX = 205 - ScreenScale * 205;
					if (calcScaleX < 0)
						calcScaleX = 0;
					
					if (calcScale < 0)
						calcScale = 0;
					
					isPhone = true;
					if (canScale)
					{
						// Shifts the banner by the vertical offset and records the resulting Y in
						// PosYAds.
						adView.setY(adView.getY() + calcScale);
						PosYAds = adView.getY();
					}
				}
			}
		});
	}
	
	public static void TopAds()
	{
		// 0 selects top; SetGravityAds treats every non-zero value as bottom.
		SetGravityAds(0);
	}
	
	public static void BottomAds()
	{
		SetGravityAds(1);
	}
	
	public static void CenterAds()
	{
		// 0 centre, 1 left, 2 right, as decoded in AligmentAds.
		AligmentAds(0);
	}
	
	public static void LeftAds()
	{
		AligmentAds(1);
	}
	
	public static void RightAds()
	{
		AligmentAds(2);
	}
	
	
	public static void AligmentAds(final int value)
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() {
			public void run() {
				
				if (adView != null)
				{
					if (value == 0)
					{
						// A value outside 0 to 2 changes no gravity, yet is still stored in
						// prevAlligment.
						adView.setGravity(Gravity.CENTER);
					}
					else
					if (value == 1)
					{
						adView.setGravity(Gravity.LEFT);
					}
					else
					if (value == 2)
					{
						adView.setGravity(Gravity.RIGHT);
					}
					
					// X is moved only on a change of alignment, so repeating the same call leaves
					// the position alone.
					if (prevAlligment != value)
					{
						if (canScale)
						{
							// Each offset is taken from the laid-out X, so it replaces the previous
							// alignment's offset; centre has none.
							if (value == 0)
								adView.setX(adView.getLeft());
							else
							if (value == 1)
							{
								// Twice the horizontal offset: with calcScaleX 102.5 the banner
								// starts 205 px left of its laid-out edge.
								adView.setX(adView.getLeft() - (calcScaleX * 2));
							}
							else
							if (value == 2)
							{
								float rightX;
								// Computed once; later right alignments reuse the cached X even if
								// the layout has since moved.
								if (AdsRightX <=0)
								{
									rightX = (adView.getLeft() + (calcScaleX * 2));
									AdsRightX = rightX;
								}
								else
									rightX = AdsRightX;
								adView.setX(rightX);
							}
						}
					}
					
					prevAlligment = value;
				}
			}
		});
	}
	
	/**
	 * Y offsets are applied relative to the current Y, so a top then bottom call cancel out: with
	 * calcScale 16, top lifts the banner 32 px and bottom lowers it 32 px.
	 */
	public static void SetGravityAds(final int value)
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if (adView != null)
				{
					if (value == 0)
					{
						if (isPhone)
						if (prevGravity != value)
						{
							if (canScale)
							{
								adView.setY(adView.getY() - (calcScale * 2));
								// prevGravity changes only when scaling is possible, so the shift
								// runs again only after a real switch.
								prevGravity = value;
							}
						}
						
						// The layout gravity changes regardless of isPhone or canScale.
						layout.setGravity(Gravity.TOP);
					}
					else
					{
						layout.setGravity(Gravity.BOTTOM);
						if (isPhone)
						if (prevGravity != value)
						{
							if (canScale)
							{
								adView.setY(adView.getY() + (calcScale * 2));
								prevGravity = value;
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// destroy
		if (adView != null) {
			// Releases the banner; the static reference itself is left set.
			adView.destroy();
		}
		super.onDestroy();
	}
	
	public static int mtoast = 0;
	public static InterstitialAd interstitial;
	public static InterstitialAd myInterstitial;
	public static int ret;
	
	/**
	 * Builds a plain object with new rather than using the running activity; it serves only as the
	 * interstitial listener.
	 */
	public static void instance() {
		if (m_instance == null) {
			m_instance = new ModulMaxiAds();
		}
	}
	
	public static void RemoveInterstitialAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if(m_instance!=null)
				{
					// The listener is dropped and a loaded ad is no longer shown.
					m_instance = null;
					// Resetting the flag lets the next RequestInterstitialAds load again;
					// myInterstitial itself is kept.
					InterstitialAd_Ready = 0;
				}
				if (mtoast==1)
				{
					Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "Remove Interstitial Ads", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void InitInterstitialAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				final String FlipCard_InterstitialID = "YOUR_AD_UNIT_ID";
				// Must have run before RequestInterstitialAds; both post to the same UI thread, so
				// calling them in sequence keeps that order.
				myInterstitial = new InterstitialAd(UnityPlayer.currentActivity, FlipCard_InterstitialID);
			}
		});
	}
	
	/**
	 * 1 means a loaded interstitial not yet shown; it stays 0 while a load is pending, so another
	 * request call starts another load.
	 */
	public static int InterstitialAd_Ready = 0;
	
	public static void RequestInterstitialAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if (InterstitialAd_Ready == 0)
				{
					// Ensures a listener object exists before it is attached.
					instance();
					AdRequest request = new AdRequest();
					myInterstitial.loadAd(request);
					myInterstitial.setAdListener(m_instance);
					if (mtoast==1)
					{
						Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "InterstitialAd_Ready = 0", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if (mtoast==1)
					{
						Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "InterstitialAd_Ready = 1", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	public static void ShowInterstitialAds()
	{
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				// Needs both the flag and the SDK's own isReady before showing; otherwise nothing
				// is shown.
				if (InterstitialAd_Ready == 1)
				{
					if (myInterstitial.isReady()) {
						myInterstitial.show();
					}
				}
				else
				{
					if (mtoast==1)
					{
						Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "ShowInterstitialAds = 0", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
		
	}
	
	@Override
	public void onFailedToReceiveAd(Ad ad,
			final com.google.ads.AdRequest.ErrorCode errorCode) {
		// Clearing the flag lets the next request retry the load.
		InterstitialAd_Ready = 0;
		
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if (mtoast==1)
				{
					Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "onFailedToReceiveAd : " + String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
		
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
		// Showing consumes the ad, so the flag returns to 0 and the next request fetches a new
		// one.
		InterstitialAd_Ready = 0;
		final Activity activity = UnityPlayer.currentActivity; // Get unity context
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				if (mtoast==1)
				{
					Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "onPresentScreen", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onReceiveAd(final Ad ad) {
		// Only the interstitial sets the ready flag; any other ad reaching this listener is
		// ignored.
		if (ad == myInterstitial)
		{
			InterstitialAd_Ready = 1;
			final Activity activity = UnityPlayer.currentActivity; // Get unity context
			activity.runOnUiThread(new Runnable() { 
				public void run() {
					if (mtoast==1)
					{
						Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "onReceiveAd = 1", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
