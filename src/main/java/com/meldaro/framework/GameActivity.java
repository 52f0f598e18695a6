/*
 * Main Unity activity that starts the app's SDKs and relays events. Before the Unity setup,
 * onCreate may request the phone-state permission (API 23–28) and lets content draw into display
 * cutouts (API 28+). After super.onCreate it loads a native library, sets the WebView data
 * directory for non-main processes, filters uncaught exceptions and logs signing key hashes. It
 * then fetches the OAID on a background thread into AppsFlyer and starts the ad mediation SDK. The
 * permission answer is stored in the "appsflyer-data" preferences, so the request is made once.
 * Lifecycle events go to LifeCycle after the superclass has handled them, and static or public
 * helpers serve Unity calls.
 */
package com.meldaro.framework;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeoutException;

public class GameActivity extends UnityPlayerActivity {

    /**
     * Returns the command line unchanged, so Unity starts with its default arguments.
     */
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    /**
     * The only request code that onRequestPermissionsResult handles.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    /**
     * Set only while null, so after the activity is recreated it still refers to the first
     * instance.
     */
    public static GameActivity instance;

    /**
     * Used as the log tag, as the main process name compared in initWebView and as the package
     * looked up in getKeyHash.
     */
    private static String Tag = "com.goodsmatch3d.find.puzzle.cn";

    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            startIMEILogic();
        }
        // Set before super.onCreate so the window already has the cutout mode when Unity builds
        // its view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
        if (instance == null) {
            instance = this;
        }
        super.onCreate(bundle);
        System.loadLibrary("msaoaidsec");
        initWebView();
        IgnoreUncaughtException();
        getKeyHash();

        // The thread is a per-instance field, so each new activity object starts its own; starting
        // the same Thread twice would throw IllegalThreadStateException.
        getIdentifierThread.start();

        TTMediationAdSdk.initialize(this, buildConfig());
    }


    /**
     * Static and stateless; its result is passed straight to TTMediationAdSdk.initialize in
     * onCreate.
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")//穿山甲媒体ID
                .appName("超市拼消消")//穿山甲媒体名称
                .openAdnTest(false)//流量分组开关
                .isPanglePaid(false)
                .openDebugLog(false)
                .usePangleTextureView(true)//设置穿山甲view类型
                .setPangleTitleBarTheme(1)//设置穿山甲title主题
                .allowPangleShowNotify(true)//设置穿山甲通知
                .allowPangleShowPageWhenScreenLock(true)//设置穿山甲完全锁屏后可见
                .setPangleDirectDownloadNetworkType(4, 3)//设置可以直接下载的网络类型
                .needPangleClearTaskReset()
                .build();
    }

    /**
     * Runs on getIdentifierThread. A successful OAID is handed to AppsFlyer via setOaidData, while
     * a failure is only logged.
     */
    private void getOaid() {
        OaidSdkUtil.getInstance().getOaid(this, new OaidCallback() {
            @Override
            public void onSuccuss(String oaid, boolean isLimitAdTrackingEnabled) {
                Log.d(Tag, "oiad=" + oaid + ", isLimitAdTrackingEnabled=" + isLimitAdTrackingEnabled);
                AppsFlyerLib.getInstance().setOaidData(oaid);
            }

            @Override
            public void onFail(String msg) {
                Log.e(Tag, "getOaid Fail: " + msg);
            }
        });
    }

    /**
     * From API 28, processes of one app may not share a WebView data directory. The main process
     * (name equal to Tag) keeps the default, any other process uses its own name as suffix, and a
     * failed name lookup falls back to "goodsmatch3d".
     */
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!Tag.equals(processName)) {
                WebView.setDataDirectorySuffix(isEmpty(processName) ?
                        "goodsmatch3d" : processName);
            }
        }
    }

    /**
     * Whitespace counts as empty: "  " gives true, as do null and "".
     */
    public boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Finds the running-process entry whose pid equals this process's pid; returns null for a null
     * context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


    /**
     * apkPath is an APK path. From N the authority package name plus ".fileProvider" must match the
     * provider declared for this app.
     */
    public void InstallNewApp(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI; NEW_TASK is needed because the
        // context may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, this.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


    public void sendToUnity_Authentication(String message) {
        // Routes the login result to the Unity object "LoginManager", method "LoginCall".
        sendToUnity("LoginManager", "LoginCall", message);
    }

    private Thread getIdentifierThread = new Thread() {
        @Override
        public void run() {
            getOaid();
        }
    };

    /**
     * Posts to the main looper, so callers on any thread may use it; the message reaches Unity
     * later, not before this returns.
     */
    public void sendToUnity(final String gameObject, final String methodName, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(gameObject, methodName, message);
            }
        });

    }

    private void IgnoreUncaughtException() {
        // The previous default handler is captured first, so everything not filtered out still
        // reaches it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Drops only a TimeoutException raised on the thread named
                // "FinalizerWatchdogDaemon"; a TimeoutException on any other thread is passed on.
                if (t.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
                    // finalizer watchdog timeouts are swallowed
                } else {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }

    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    Tag, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is SHA-1 in the standard Java providers; each signing certificate's digest
                // is logged in Base64.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each lifecycle override calls super first, then forwards to LifeCycle.
        LifeCycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public String getCountryZipCode() {
        // Country part of the current locale, e.g. "US" for en_US; empty when the locale has no
        // country.
        return getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public void onPause() {
        super.onPause();
        LifeCycle.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifeCycle.getInstance().onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycle.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LifeCycle.getInstance().onBackPressed();
    }

    private void startIMEILogic() {

        SharedPreferences prefs = getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        // The key is written with either true or false once the request is resolved, so a user who
        // denied it once is never asked again.
        if (!prefs.contains(Manifest.permission.READ_PHONE_STATE)) {
            requestIMEIPermissions();
        }

    }

    private void requestIMEIPermissions() {
        // If the permission is already granted, true is stored without a prompt; otherwise the
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            SharedPreferences prefs = getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(Manifest.permission.READ_PHONE_STATE, true);
            editor.apply();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        boolean permissionGranted = false;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                prefs = getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
                editor = prefs.edit();

                // An empty grantResults array, as from an interrupted request, counts as denied
                // and still stores false.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppsFlyerLib.getInstance().setCollectIMEI(true);
                    permissionGranted = true;

                }
                // log a session right away so the new permission state is reported
                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0);
                AppsFlyerLib.getInstance().logSession(this);
                // Leaves the minimum session gap at 5; AppsflyerSDK.initialize sets 2 on API
                // 23–28, so whichever runs last decides the value.
                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(5);

                editor.putBoolean(Manifest.permission.READ_PHONE_STATE, permissionGranted);
                editor.apply();
                break;
        }
    }

    /**
     * @return 获取到 IMEI
     */
    public static String GetDeviceIMEI() {
        // Returns "" on API 29+, on API 23–28 without the phone-state permission, or when there is
        // no TelephonyManager; API 26+ reads getImei, older versions getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                return "";
            }
        }

        String ret_imei = "";
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ret_imei = tm.getImei();
            else
                ret_imei = tm.getDeviceId();
        }
        return ret_imei;
    }


}
