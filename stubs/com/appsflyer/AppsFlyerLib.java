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

    private boolean waitForCustomerUserId;

    /** The context of a start made while waiting for the customer user id, until one is set. */
    private Context heldLaunch;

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
        waitForCustomerUserId = wait;
        log("waitForCustomerUserId", wait);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        log("init", devKey, listener, context);
        return this;
    }

    /** Reports the launch, or holds it while waiting for the customer user id. */
    public void start(Context context) {
        log("start", context);
        if (waitForCustomerUserId) {
            heldLaunch = context;
        } else {
            log("launch", context);
        }
    }

    /** Sets the customer user id and reports a launch held by start. */
    public void setCustomerIdAndLogSession(String id, Context context) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
        log("setCustomerIdAndLogSession", id, context);
        if (heldLaunch != null) {
            log("launch", heldLaunch);
            heldLaunch = null;
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("logEvent", eventName, eventValues);
    }
}
