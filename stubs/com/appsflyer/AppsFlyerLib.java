package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's attribution SDK, which reports to the vendor's servers: here each call
 * is written to the Android log under "AppsFlyerLib" with what it was given, and nothing is sent.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static void log(String call, Object... args) {
        Log.i("AppsFlyerLib", call + Arrays.asList(args));
    }

    public void setOaidData(String oaid) {
        log("setOaidData", oaid);
    }

    public void setCollectIMEI(boolean collect) {
        log("setCollectIMEI", collect);
    }

    public void setCollectAndroidID(boolean collect) {
        log("setCollectAndroidID", collect);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        log("setMinTimeBetweenSessions", seconds);
    }

    public void logSession(Context context) {
        log("logSession", context);
    }

    public void waitForCustomerUserId(boolean wait) {
        log("waitForCustomerUserId", wait);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        log("init", devKey, listener, context);
        return this;
    }

    public void start(Context context) {
        log("start", context);
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
        log("setCustomerUserId", id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("logEvent", eventName, eventValues);
    }
}
