/*
 * Checks, through the lines the AppLog stub logs, that AppLogTracking passes events on only once
 * init has run.
 */
package com.meldaro.framework;

import static com.meldaro.framework.Launcher.logged;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogTrackingTest {

    @Test
    public void eventsAreDroppedBeforeInitAndSentAfter() throws Exception {
        AppLogTracking tracking = AppLogTracking.getInstance();
        tracking.trackOnlyKey("early");
        tracking.track("early", new JSONObject());
        // Events before init are dropped, not queued: the next assertion shows none of them
        // replayed after init.
        assertEquals(List.of(), logged("AppLog"));
        tracking.init(RuntimeEnvironment.getApplication());
        tracking.trackOnlyKey("level_start");
        tracking.track("level_end", new JSONObject("{\"level\":3}"));
        // trackOnlyKey uses the one-argument onEventV3, track the form with parameters.
        assertEquals(List.of("init aid=your_appid channel=your_channel", "onEventV3 level_start",
                "onEventV3 level_end {\"level\":3}"), logged("AppLog"));
    }
}
