/*
 * Starts GameActivity through Launcher, drives AppsflyerSDK, and compares in order the lines the
 * AppsFlyerLib and UnityPlayer stubs log, so each test checks both which calls are made and that
 * Launcher's activity is the context passed.
 */
package com.meldaro.appsflyer;

import static com.meldaro.framework.Launcher.logged;
import static org.junit.Assert.assertEquals;

import com.meldaro.framework.GameActivity;
import com.meldaro.framework.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerSDKTest {

    @Test
    public void initializeWaitsForTheUserIdThenStartsOnTheActivity() throws Exception {
        GameActivity activity = Launcher.start().get();
        AppsflyerSDK.getInstance().initialize("dev-key");
        // Without the sdk = 28 config no collection settings appear: initialize only waits for the
        // user id, inits with itself as the conversion listener, and starts.
        assertEquals(List.of("waitForCustomerUserId[true]",
                "init" + List.of("dev-key", AppsflyerSDK.getInstance(), activity),
                "start" + List.of(activity)), logged("AppsFlyerLib"));
    }

    @Test
    @Config(sdk = 28)
    public void initializeBeforeQCollectsImeiAndAndroidId() throws Exception {
        GameActivity activity = Launcher.start().get();
        AppsflyerSDK.getInstance().initialize("dev-key");
        // On API 28 the IMEI, Android ID and 2-second session settings come after the wait and
        // before init.
        assertEquals(List.of("waitForCustomerUserId[true]", "setCollectIMEI[true]", "setCollectAndroidID[true]",
                "setMinTimeBetweenSessions[2]", "init" + List.of("dev-key", AppsflyerSDK.getInstance(), activity),
                "start" + List.of(activity)), logged("AppsFlyerLib"));
    }

    @Test
    public void firstCustomerUserIdStaysAndReleasesTheHeldLaunch() throws Exception {
        GameActivity activity = Launcher.start().get();
        AppsflyerSDK.getInstance().initialize("dev-key");
        AppsflyerSDK.getInstance().setCustomerUserId("player-1");
        AppsflyerSDK.getInstance().setCustomerUserId("player-2");
        List<String> calls = logged("AppsFlyerLib");
        // subList(3, …) skips the three calls initialize made; the second id adds nothing, so only
        // player-1 is passed, and the launch the stub held at start is reported with it.
        assertEquals(List.of("setCustomerIdAndLogSession" + List.of("player-1", activity), "launch" + List.of(activity)),
                calls.subList(3, calls.size()));
    }

    @Test
    public void sendEventCopiesTopLevelKeys() throws Exception {
        Launcher.start();
        AppsflyerSDK.getInstance().sendEvent("level_up", new JSONObject("{\"level\":3,\"reward\":{\"coins\":5}}"));
        AppsflyerSDK.getInstance().sendEvent("open", new JSONObject());
        // Each top-level key becomes a map entry: level stays 3, the nested reward object is not
        // flattened into coins, and an empty object gives an empty map.
        assertEquals(List.of("logEvent[level_up, {reward={\"coins\":5}, level=3}]", "logEvent[open, {}]"),
                logged("AppsFlyerLib"));
    }

    @Test
    public void attributionCallbacksReachTheUnityObject() throws Exception {
        Launcher.start();
        AppsflyerSDK sdk = AppsflyerSDK.getInstance();
        sdk.onConversionDataSuccess(Map.of("af_status", "Organic"));
        sdk.onConversionDataFail("timeout");
        sdk.onAppOpenAttribution(Map.of("link", "https://example.com"));
        sdk.onAttributionFailure("no link");
        // Maps reach the AppsflyerSDK game object as JSON, with the slash escaped as org.json
        // does; failure messages pass as they are, and onAttributionFailure goes to
        // OnAppOpenAttributionFailure.
        assertEquals(List.of("AppsflyerSDK.OnConversionDataSuccess({\"af_status\":\"Organic\"})",
                "AppsflyerSDK.OnConversionDataFail(timeout)",
                "AppsflyerSDK.OnAppOpenAttribution({\"link\":\"https:\\/\\/example.com\"})",
                "AppsflyerSDK.OnAppOpenAttributionFailure(no link)"), logged("UnityPlayer"));
    }
}
