package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's activity: it makes itself the current activity and hands the
 * launch intent's "unity" extra to updateUnityCommandLineArguments, as the engine does on start.
 */
public class UnityPlayerActivity extends Activity {

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UnityPlayer.currentActivity = this;
        updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    }
}
