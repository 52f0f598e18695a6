package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: a message meant for a game object is written to the
 * Android log instead.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
