/*
 * Robolectric tests of GameActivity's start-up and the calls it makes out: each starts the
 * activity through Launcher, which signs the package and waits for the identifier thread, then
 * reads the log lines of the SDK stubs, Robolectric shadows or the activity's own state. Tests
 * marked sdk = 28 cover the phone-state permission and IMEI paths; the rest run at Robolectric's
 * configured default level.
 */
package com.meldaro.framework;

import static android.Manifest.permission.READ_PHONE_STATE;
import static com.meldaro.framework.Launcher.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.WebViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The package Launcher signs; the activity logs under it, and the process name and
     * FileProvider authority below are built from it.
     */
    private static final String PACKAGE = "com.goodsmatch3d.find.puzzle.cn";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Test
    public void startSetsCutoutInstanceKeyHashAndAdSdk() throws Exception {
        // Cleared first, so the assertSame below passes only if this start sets the field.
        GameActivity.instance = null;
        GameActivity activity = Launcher.start().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertSame(activity, GameActivity.instance);
        // The key hash is the SHA-1 of the certificate Launcher installs, Base64-encoded with
        // DEFAULT flags, which end the text with a newline.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Launcher.CERTIFICATE);
        assertEquals(List.of(Base64.encodeToString(sha1, Base64.DEFAULT)), logged("KeyHash:"));
        assertEquals(List.of("initialize appId=YOUR_PANGLE_APP_ID appName=超市拼消消"), logged("TTMediationAdSdk"));
    }

    @Test
    public void oaidFromTheDeviceReachesAppsFlyer() throws Exception {
        // The OAID stub returns ANDROID_ID, so this value is the OAID the activity hands to
        // AppsFlyer.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Launcher.start();
        assertEquals(List.of("setOaidData[9774d56d682e549c]"), logged("AppsFlyerLib"));
    }

    @Test
    public void noOaidIsLoggedAsFailure() throws Exception {
        Launcher.start();
        // With no ANDROID_ID the stub gives an empty OAID, which is logged under the package tag
        // as a failure and not passed to AppsFlyer.
        assertEquals(List.of("getOaid Fail: not oaid"), logged(PACKAGE));
        assertEquals(List.of(), logged("AppsFlyerLib"));
        // Passes only if getOaid returns without throwing when its second argument is null.
        OaidSdkUtil.getInstance().getOaid(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void otherProcessGetsItsNameAsWebViewSuffix() throws Exception {
        // Gives the current pid a process name that differs from the package name.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(PACKAGE + ":ads", Process.myPid(), null);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(List.of(process));
        Launcher.start();
        // The whole process name becomes WebView's data directory suffix; WebViewFactory is hidden
        // API, so the suffix is read by reflection.
        assertEquals(PACKAGE + ":ads", ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }

    @Test
    public void onlyFinalizerWatchdogTimeoutsAreDropped() throws Exception {
        List<Throwable> reached = new ArrayList<>();
        // Installed before start, so the handler in place after start can pass on to this one what
        // it does not drop.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.add(e));
        Launcher.start();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException());
        RuntimeException other = new RuntimeException();
        handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), other);
        TimeoutException elsewhere = new TimeoutException();
        handler.uncaughtException(new Thread("main"), elsewhere);
        // Only a TimeoutException on the FinalizerWatchdogDaemon thread is dropped: another
        // exception on that thread and a TimeoutException on main both reach the earlier handler.
        assertEquals(List.of(other, elsewhere), reached);
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void countryZipCodeIsTheLocaleCountry() throws Exception {
        // The fr-rCA qualifier gives the locale country CA, which is what comes back.
        assertEquals("CA", Launcher.start().get().getCountryZipCode());
    }

    @Test
    public void lifecycleEventsReachListeners() throws Exception {
        ActivityController<GameActivity> controller = Launcher.start();
        GameActivity activity = controller.get();
        List<String> events = new ArrayList<>();
        LifeCycle.getInstance().addListener(new LifeCycle.Listener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode + " " + resultCode + " " + data.getAction());
            }

            @Override
            public void onPause(Activity paused) {
                events.add("pause " + (paused == activity));
            }

            @Override
            public void onResume(Activity resumed) {
                events.add("resume " + (resumed == activity));
            }

            @Override
            public void onDestroy(Activity destroyed) {
                events.add("destroy " + (destroyed == activity));
            }

            @Override
            public void onBackPressed() {
                events.add("back");
            }
        });
        // The listener is added after Launcher resumed the activity, so that first resume is not
        // recorded; events start with this pause.
        controller.pause().resume();
        activity.onBackPressed();
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent("picked"));
        controller.pause().stop().destroy();
        // stop has no Listener method and so adds nothing; RESULT_OK is -1.
        assertEquals(List.of("pause true", "resume true", "back", "result 7 -1 picked", "pause true",
                "destroy true"), events);
    }

    @Test
    public void authenticationReachesUnityFromTheMainLooper() throws Exception {
        GameActivity activity = Launcher.start().get();
        activity.sendToUnity_Authentication("token-1");
        // The message is posted to the main looper, so nothing reaches Unity until the looper is
        // idled.
        assertEquals(List.of(), logged("UnityPlayer"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("LoginManager.LoginCall(token-1)"), logged("UnityPlayer"));
    }

    @Test
    @Config(sdk = 28)
    public void installOpensTheInstallerThroughFileProvider() throws Exception {
        GameActivity activity = Launcher.start().get();
        activity.InstallNewApp(activity, new File(activity.getFilesDir(), "update.apk").getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://" + PACKAGE + ".fileProvider/files/update.apk", intent.getData().toString());
        assertEquals(APK_TYPE, intent.getType());
        // The flags are exactly these two: read access to the content URI and a new task.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    /**
     * The permission outcome is kept in this preferences file, keyed by the permission name.
     */
    private static SharedPreferences appsflyerData(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    @Test
    @Config(sdk = 28)
    public void grantedPhoneStateIsKeptAndLetsAppsFlyerCollectImei() throws Exception {
        GameActivity activity = Launcher.start().get();
        // On the first start at API 28 the activity asks for READ_PHONE_STATE alone.
        assertArrayEquals(new String[]{READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, new String[]{READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting turns on IMEI collection, then logs one session with the minimum gap set to 0
        // and sets it back to 5 afterwards.
        assertEquals(List.of("setCollectIMEI[true]", "setMinTimeBetweenSessions[0]", "logSession[" + activity + "]",
                "setMinTimeBetweenSessions[5]"), logged("AppsFlyerLib"));
        assertTrue(appsflyerData(activity).getBoolean(READ_PHONE_STATE, false));
    }

    @Test
    @Config(sdk = 28)
    public void deniedPhoneStateIsKeptAndNotAskedAgain() throws Exception {
        GameActivity activity = Launcher.start().get();
        activity.onRequestPermissionsResult(1, new String[]{READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denial logs the same session sequence without setCollectIMEI.
        assertEquals(List.of("setMinTimeBetweenSessions[0]", "logSession[" + activity + "]",
                "setMinTimeBetweenSessions[5]"), logged("AppsFlyerLib"));
        assertFalse(appsflyerData(activity).getBoolean(READ_PHONE_STATE, true));
        // Stored as false, the answer stops a second start from asking again.
        assertNull(shadowOf(Launcher.start().get()).getLastRequestedPermission());
    }

    @Test
    @Config(sdk = 28)
    public void phoneStateAlreadyGrantedIsKeptWithoutAsking() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        GameActivity activity = Launcher.start().get();
        // Already granted: no request is made and true is stored at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(appsflyerData(activity).getBoolean(READ_PHONE_STATE, false));
    }

    @Test
    @Config(sdk = 28)
    public void imeiOnlyOnceGranted() throws Exception {
        GameActivity activity = Launcher.start().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        // An IMEI is set on the telephony shadow, yet without the permission GetDeviceIMEI gives
        // an empty string.
        assertEquals("", GameActivity.GetDeviceIMEI());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        assertEquals("356938035643809", GameActivity.GetDeviceIMEI());
    }

    @Test
    public void noImeiFromQ() throws Exception {
        Launcher.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        // Without the sdk = 28 config, GetDeviceIMEI gives an empty string even with the
        // permission granted.
        assertEquals("", GameActivity.GetDeviceIMEI());
    }
}
