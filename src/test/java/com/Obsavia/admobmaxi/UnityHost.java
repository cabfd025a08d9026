/*
 * Replays a list of plug-in calls the way a Unity script would make them and prints what each one
 * did. After Android launches the manifest's launcher activity, each word either sets a public
 * static field or invokes a public static no-argument method, then the main looper idles so queued
 * work lands. A printed line carries the returned value, the banner's visibility, position and
 * scale, the interstitial flag, and any toast or dialog that is new since the previous word. At
 * the end the whole screen is drawn into target/unity-host.png.
 */
package com.Obsavia.admobmaxi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the game plays it: Android launches the manifest's launcher activity, then each
 * word of the system property "calls" is what a C# script does through AndroidJavaClass: "Name=value"
 * sets the public static field Name, "Name" calls the public static method Name(). Run it with
 * mvn -q test -Dtest=UnityHost -Dcalls="mtoast=1 setupAdsStatic ScalePhone TopAds RightAds"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
	private static final String DEFAULT_CALLS = "mtoast=1 RequestTapjoy GetOsAndroid setupAdsStatic ScalePhone "
			+ "RightAds InitInterstitialAds RequestInterstitialAds ShowInterstitialAds";

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is read from the manifest, so whatever activity the manifest names is
		// the one launched.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Toast lastToast = null;
		Dialog lastDialog = null;
		// The property's value replaces the defaults entirely; words are split on any run of
		// whitespace.
		for (String word : System.getProperty("calls", DEFAULT_CALLS).trim().split("\\s+")) {
			// The limit of 2 keeps any later "=" in the value, so "a=b=c" sets field a to "b=c".
			String[] parts = word.split("=", 2);
			Object returned = null;
			if (parts.length == 2) {
				Field field = ModulMaxiAds.class.getField(parts[0]);
				// An int field gets the value parsed, so "mtoast=1" stores 1 and a non-number
				// throws; any other field type is given the plain string.
				field.set(null, field.getType() == int.class ? (Object) Integer.valueOf(parts[1]) : parts[1]);
			} else {
				Method method = ModulMaxiAds.class.getMethod(word);
				// invoke with a null target works only for static methods; getMethod finds only
				// public methods with no parameters.
				returned = method.invoke(null);
			}
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder line = new StringBuilder(word);
			if (returned != null)
				line.append(" -> ").append(returned);
			View banner = ModulMaxiAds.adView;
			if (banner == null)
				line.append(" | no banner");
			else
				line.append(String.format(" | banner %s x=%.1f y=%.1f scale=%.2f", banner.getVisibility() == View.VISIBLE ? "visible" : "hidden",
						banner.getX(), banner.getY(), banner.getScaleX()));
			line.append(" | InterstitialAd_Ready=").append(ModulMaxiAds.InterstitialAd_Ready);
			// Compared by reference, so a toast is printed only on the word that produced it.
			if (ShadowToast.getLatestToast() != lastToast) {
				lastToast = ShadowToast.getLatestToast();
				line.append(" | toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
			}
			if (ShadowDialog.getLatestDialog() != lastDialog) {
				lastDialog = ShadowDialog.getLatestDialog();
				line.append(" | dialog shown");
			}
			System.out.println(line);
		}
		View screen = activity.getWindow().getDecorView();
		// The decor view has its size from setup(); a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, so it resolves against the working directory, where Maven's target
		// folder is.
		try (FileOutputStream out = new FileOutputStream("target/unity-host.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/unity-host.png");
	}
}
