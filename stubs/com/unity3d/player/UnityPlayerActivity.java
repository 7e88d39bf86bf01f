// Stand-in for the Unity player (not available here): the game's activity that SDKMainActivity extends;
// a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
