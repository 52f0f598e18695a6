package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance's AppLog analytics SDK, which reports to the vendor's servers: here
 * init and each event are written to the Android log under "AppLog", and nothing is sent.
 */
public class AppLog {

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init aid=" + config.getAid() + " channel=" + config.getChannel());
    }

    public static void onEventV3(String event) {
        Log.i("AppLog", "onEventV3 " + event);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }
}
