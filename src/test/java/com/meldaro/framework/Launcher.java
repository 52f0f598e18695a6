package com.meldaro.framework;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts GameActivity as Android does, with Robolectric as the host: mvn -q test -Dtest=Launcher.
 * Its name keeps it out of the plain test run; the tests start GameActivity through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The app's signing certificate, which an installed APK has and Robolectric's package lacks. */
    public static final byte[] CERTIFICATE = "com.meldaro signing certificate".getBytes();

    public static ActivityController<GameActivity> start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.goodsmatch3d.find.puzzle.cn")
                .signatures = new Signature[]{new Signature(CERTIFICATE)};
        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Field lookup = GameActivity.class.getDeclaredField("getIdentifierThread");
        lookup.setAccessible(true);
        ((Thread) lookup.get(controller.get())).join();
        return controller;
    }

    /** The messages logged under the tag so far. */
    public static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        start();
    }
}
