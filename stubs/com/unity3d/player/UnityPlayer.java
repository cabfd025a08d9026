// Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): it holds only the activity
// that the game runs in, which the plug-in's static methods read.
package com.unity3d.player;

import android.app.Activity;

/**
 * Only this field, unlike Unity's UnityPlayer, a view.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
