/*
 * Checks ModulMaxiAds the way the game drives it: Robolectric launches it as an activity, then
 * each test calls its static methods and inspects the static adView, InterstitialAd_Ready, toasts,
 * dialogs and log lines. The plug-in's state lives in static fields, so launch() clears them
 * before a new activity is built for each test. Most checks follow an idle of the main looper so
 * that work queued by the calls, such as the stub interstitial's load answer, has run first.
 * bannerAfter also idles between calls, so each call sees the previous one finished.
 */
package com.Obsavia.admobmaxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each job of ModulMaxiAds as the game runs it: the activity launched, then its static methods called. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModulMaxiAdsTest {
	/**
	 * The activity launched for the current test; one test destroys it to check what onDestroy
	 * does to the banner.
	 */
	private ActivityController<ModulMaxiAds> controller;

	@Before
	public void launch() {
		// The plug-in keeps its state in static fields, which outlive a test.
		ModulMaxiAds.adView = null;
		ModulMaxiAds.m_instance = null;
		ModulMaxiAds.myInterstitial = null;
		ModulMaxiAds.InterstitialAd_Ready = 0;
		ModulMaxiAds.mtoast = 0;
		// setup() runs the activity through create, start and resume, so the plug-in's activity
		// exists before any static call.
		controller = Robolectric.buildActivity(ModulMaxiAds.class).setup();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including tasks queued while it runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets up the banner, then runs each call after idling, so a call never overtakes work still
	 * queued by the one before it; the final idle lets the last call land before adView is read.
	 */
	private static AdView bannerAfter(Runnable... calls) {
		ModulMaxiAds.setupAdsStatic();
		for (Runnable call : calls) {
			idle();
			call.run();
		}
		idle();
		return ModulMaxiAds.adView;
	}

	@Test
	public void startIsTheLauncherAndDestroyTakesTheBanner() {
		Context context = controller.get();
		// The manifest's launcher must be ModulMaxiAds itself, since the game starts it directly.
		assertEquals(ModulMaxiAds.class.getName(), context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
		assertSame(controller.get(), UnityPlayer.currentActivity);
		AdView banner = bannerAfter();
		controller.destroy();
		// The stub AdView's destroy() removes its children, so no children means onDestroy
		// destroyed the banner.
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void tapjoyConnectsOnce() {
		ModulMaxiAds.RequestTapjoy();
		ModulMaxiAds.RequestTapjoy();
		idle();
		// The stub logs one line per connect under this tag, so one line after two calls means the
		// second call did not connect again.
		assertEquals(1, ShadowLog.getLogsForTag("TapjoyConnect").size());
	}

	@Test
	public void setupShowsTheBannerAtTheBottom() {
		AdView banner = bannerAfter();
		LinearLayout layout = (LinearLayout) banner.getParent();
		// The banner's parent layout fills the content view's height and the banner sits at its
		// bottom edge.
		assertEquals(controller.get().findViewById(android.R.id.content).getHeight(), layout.getHeight());
		assertEquals(layout.getHeight(), banner.getBottom());
		// The one child is the placeholder the stub adds on loadAd, so the banner was loaded.
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void showAndHideAds() {
		AdView banner = bannerAfter(ModulMaxiAds::HideAds);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertFalse(banner.isClickable());
		// No idle before the next assertion: ShowAds must change visibility at once, not through
		// the looper.
		ModulMaxiAds.ShowAds();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.isClickable());
	}

	@Test
	public void removeAdsDropsTheBannerAndLaterCallsDoNothing() {
		AdView banner = bannerAfter();
		ModulMaxiAds.RemoveAds();
		ModulMaxiAds.ShowAds();
		ModulMaxiAds.ScalePhone();
		ModulMaxiAds.RightAds();
		idle();
		assertNull(ModulMaxiAds.adView);
		assertEquals(0, banner.getChildCount());
		// Scale 1 and translation 0 are the view defaults, so ScalePhone and RightAds after
		// RemoveAds left the old banner untouched.
		assertEquals(1f, banner.getScaleX(), 0.001f);
		assertEquals(0f, banner.getTranslationX(), 0.001f);
	}

	@Test
	public void getOsAndroidKeepsTheSdkVersion() {
		assertEquals(Build.VERSION.SDK_INT, ModulMaxiAds.GetOsAndroid());
		// GetOsAndroid both returns the SDK level and stores it in sdkOsVersion.
		assertEquals(Build.VERSION.SDK_INT, ModulMaxiAds.sdkOsVersion);
	}

	@Test
	public void scalePhoneAtDensity2HalvesAndShiftsTheBanner() {
		AdView banner = bannerAfter(ModulMaxiAds::ScalePhone);
		// xhdpi is density 2, so the expected scale is 1/2; the mdpi test below gives density 1
		// and expects no change.
		assertEquals(0.5f, banner.getScaleX(), 0.001f);
		assertEquals(0.5f, banner.getScaleY(), 0.001f);
		assertEquals(16f, banner.getTranslationY(), 0.001f);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void scalePhoneAtDensity1LeavesTheBanner() {
		AdView banner = bannerAfter(ModulMaxiAds::ScalePhone);
		assertEquals(1f, banner.getScaleX(), 0.001f);
		assertEquals(0f, banner.getTranslationY(), 0.001f);
	}

	@Test
	public void topAndBottomUndoTheScaleShiftOnce() {
		AdView banner = bannerAfter(ModulMaxiAds::ScalePhone, ModulMaxiAds::TopAds, ModulMaxiAds::TopAds);
		LinearLayout layout = (LinearLayout) banner.getParent();
		assertEquals(Gravity.TOP, layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(0, banner.getTop());
		// TopAds turns the +16 shift from ScalePhone into -16, and the second TopAds leaves it
		// there rather than moving again.
		assertEquals(-16f, banner.getTranslationY(), 0.001f);
		ModulMaxiAds.BottomAds();
		assertEquals(Gravity.BOTTOM, layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		// BottomAds restores the +16 shift.
		assertEquals(16f, banner.getTranslationY(), 0.001f);
	}

	@Test
	public void topAdsBeforeScalePhoneMovesNothing() {
		// A banner set up again after an earlier one was scaled: the shift is not undone before its own.
		AdView banner = bannerAfter(ModulMaxiAds::ScalePhone, ModulMaxiAds::setupAdsStatic, ModulMaxiAds::TopAds);
		assertEquals(0, banner.getTop());
		assertEquals(0f, banner.getTranslationY(), 0.001f);
	}

	@Test
	public void alignmentMovesOnceAndRightKeepsItsFirstX() {
		AdView banner = bannerAfter(ModulMaxiAds::ScalePhone, ModulMaxiAds::RightAds);
		View placeholder = banner.getChildAt(0);
		// RightAds puts the placeholder at the banner's right edge: its left equals banner width
		// minus placeholder width.
		assertEquals(banner.getWidth() - placeholder.getWidth(), placeholder.getLeft());
		assertEquals(205f, banner.getTranslationX(), 0.001f);
		ModulMaxiAds.LeftAds();
		ModulMaxiAds.LeftAds();
		idle();
		assertEquals(0, placeholder.getLeft());
		// Two LeftAds give -205, not -410, so an alignment already applied does not move the
		// banner again.
		assertEquals(-205f, banner.getTranslationX(), 0.001f);
		ModulMaxiAds.CenterAds();
		idle();
		assertEquals((banner.getWidth() - placeholder.getWidth()) / 2, placeholder.getLeft());
		assertEquals(0f, banner.getTranslationX(), 0.001f);
		ModulMaxiAds.LeftAds();
		ModulMaxiAds.RightAds();
		// Left then Right returns to +205, the first right position, and needs no idle to show it.
		assertEquals(205f, banner.getTranslationX(), 0.001f);
	}

	@Test
	public void interstitialLoadsThenShows() {
		ModulMaxiAds.InitInterstitialAds();
		ModulMaxiAds.RequestInterstitialAds();
		// The stub answers a load on the main looper, so the flag stays 0 until the looper idles.
		assertEquals(0, ModulMaxiAds.InterstitialAd_Ready);
		idle();
		assertEquals(1, ModulMaxiAds.InterstitialAd_Ready);
		ModulMaxiAds.ShowInterstitialAds();
		// Showing consumes the ad and clears the flag; with mtoast 0 no toast appears.
		assertEquals(0, ModulMaxiAds.InterstitialAd_Ready);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void interstitialRequestAndShowWaitForTheAd() {
		ModulMaxiAds.mtoast = 1;
		ModulMaxiAds.InitInterstitialAds();
		ModulMaxiAds.RequestInterstitialAds();
		ModulMaxiAds.ShowInterstitialAds();
		// A show before the ad arrived shows no dialog and, with mtoast 1, reports the flag value
		// 0 in a toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowToast.showedToast("ShowInterstitialAds = 0"));
		idle();
		ModulMaxiAds.RequestInterstitialAds();
		// With the ad already ready, a second request queues no new load and the flag stays 1.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertTrue(ShadowToast.showedToast("InterstitialAd_Ready = 1"));
		assertEquals(1, ModulMaxiAds.InterstitialAd_Ready);
	}

	@Test
	public void interstitialFailsWithoutNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the stub load reports NETWORK_ERROR.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ModulMaxiAds.mtoast = 1;
		ModulMaxiAds.InitInterstitialAds();
		ModulMaxiAds.RequestInterstitialAds();
		idle();
		assertEquals(0, ModulMaxiAds.InterstitialAd_Ready);
		assertTrue(ShadowToast.showedToast("onFailedToReceiveAd : NETWORK_ERROR"));
	}

	@Test
	public void onReceiveAdForTheBannerLeavesTheFlag() {
		ModulMaxiAds.instance();
		// The listener is handed the banner, not the interstitial, and the flag stays 0, so only
		// the interstitial sets it.
		ModulMaxiAds.m_instance.onReceiveAd(bannerAfter());
		assertEquals(0, ModulMaxiAds.InterstitialAd_Ready);
	}

	@Test
	public void removeInterstitialAdsDropsTheListener() {
		ModulMaxiAds.InitInterstitialAds();
		ModulMaxiAds.RequestInterstitialAds();
		ModulMaxiAds.RemoveInterstitialAds();
		// The listener is dropped even while the load is still queued, since the looper never
		// idles here.
		assertNull(ModulMaxiAds.m_instance);
	}

	@Test
	public void debugToastsShowEachInterstitialStep() {
		ModulMaxiAds.mtoast = 1;
		ModulMaxiAds.InitInterstitialAds();
		ModulMaxiAds.RequestInterstitialAds();
		// With mtoast 1 each step shows its own toast text, checked in the order the steps happen.
		assertTrue(ShadowToast.showedToast("InterstitialAd_Ready = 0"));
		idle();
		assertTrue(ShadowToast.showedToast("onReceiveAd = 1"));
		ModulMaxiAds.ShowInterstitialAds();
		assertTrue(ShadowToast.showedToast("onPresentScreen"));
		ModulMaxiAds.RemoveInterstitialAds();
		assertTrue(ShadowToast.showedToast("Remove Interstitial Ads"));
	}
}
