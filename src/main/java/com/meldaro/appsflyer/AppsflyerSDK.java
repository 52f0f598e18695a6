/*
 * Bridges the AppsFlyer SDK to Unity through a lazily created singleton. initialize configures
 * AppsFlyerLib by Android version and starts it with this object as conversion listener. Each of
 * the four attribution callbacks forwards its result to the Unity object "AppsflyerSDK" by
 * UnitySendMessage, with maps turned into JSON strings. Because initialize turns on
 * waitForCustomerUserId, setCustomerUserId is the call that lets the first session go out;
 * sendEvent logs in-game events after that.
 */
package com.meldaro.appsflyer;

import android.os.Build;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerSDK implements AppsFlyerConversionListener {

    /**
     * Static, so one listener object serves the whole process.
     */
    private static AppsflyerSDK _instance = null;

    public static AppsflyerSDK getInstance() {

        if (_instance == null) {
            _instance = new AppsflyerSDK();
        }

        return _instance;
    }

    public void initialize(String key) {
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        // API 23 through 28 enable IMEI and Android ID collection and set a minimum session gap;
        // API 22 and below enable only the two collections; API 29 and up (e.g. 30) take neither
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
        }

        // Both calls use UnityPlayer.currentActivity, so this must run once the Unity activity
        // exists.
        AppsFlyerLib.getInstance().init(key, this, UnityPlayer.currentActivity);
        AppsFlyerLib.getInstance().start(UnityPlayer.currentActivity);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // Any failure while building the JSON or sending to Unity is logged and not rethrown, so
        // it does not escape into the SDK callback; the other three callbacks follow the same
        // pattern.
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataSuccess", new JSONObject(conversionData).toString());
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onConversionDataSuccess: " + e.toString());
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataFail", errorMessage);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onConversionDataFail: " + e.toString());
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttribution", new JSONObject(attributionData).toString());
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onAppOpenAttribution: " + e.toString());
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        try {
            // The Unity method name here is "OnAppOpenAttributionFailure", not the Java method's
            // name.
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttributionFailure", errorMessage);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onAttributionFailure: " + e.toString());
        }
    }

    public void setCustomerUserId(String userID) {
        // Sets the id only when none is stored under "AppUserId", so later calls with a different
        // id are ignored; setting it releases the launch that initialize holds.
        String cuid = AppsFlyerProperties.getInstance().getString("AppUserId");
        if (cuid == null || cuid.isEmpty()) {
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userID, UnityPlayer.currentActivity);
        }
    }

    /**
     * Copies only top-level keys; nested JSONObject or JSONArray values are put into the map
     * unchanged, and an empty object logs the event with an empty map.
     */
    public void sendEvent(String eventName, JSONObject jsonObject) throws JSONException {
        final Map<String, Object> eventValue = new HashMap<>();
        Iterator<String> jsonKeys = jsonObject.keys();
        while (jsonKeys.hasNext()) {
            String key = jsonKeys.next();
            eventValue.put(key, jsonObject.get(key));
        }

        AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, eventName, eventValue);
    }

}
