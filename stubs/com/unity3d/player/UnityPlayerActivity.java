// Stand-in for the Unity engine's player activity (Unity is not rebuilt here): a plain Activity that,
// once created, is the UnityPlayer.currentActivity the game's scripts call the plug-in in.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No player view is created, unlike Unity's activity.
		UnityPlayer.currentActivity = this;
	}
}
