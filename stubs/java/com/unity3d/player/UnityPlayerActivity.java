package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's game activity (the engine is not rebuilt here). The game's
 * screen is a plain Activity; Unity's side is played by whoever calls MainActivity's static methods.
 */
public class UnityPlayerActivity extends Activity {
}
