package com.bytedance.msdk.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad mediation SDK: initialize writes the config's app id and name to the
 * Android log under "TTMediationAdSdk", and no ad network is reached.
 */
public class TTMediationAdSdk {

    public static void initialize(Context context, TTAdConfig config) {
        Log.i("TTMediationAdSdk", "initialize appId=" + config.getAppId() + " appName=" + config.getAppName());
    }
}
