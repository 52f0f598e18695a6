/*
 * Wraps ByteDance AppLog in a lazily created singleton. init builds the config and starts AppLog,
 * and both track methods return without doing anything until init has finished.
 */
package com.meldaro.framework;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import org.json.JSONObject;

public class AppLogTracking {

    private static AppLogTracking _instance = null;

    public static AppLogTracking getInstance() {

        if(_instance == null){
            _instance = new AppLogTracking();
            _instance.isInit = false;
        }
        return _instance;
    }

    /**
     * Becomes true only after AppLog.init returns, so if that call throws, tracking stays off.
     */
    private boolean isInit;

    public void init(Context context) {

        InitConfig config = new InitConfig("your_appid" , "your_channel");

        config.setUriConfig(0);
        // Static AppLog setting, applied before init so it is in place when logging starts.
        AppLog.setEncryptAndCompress(true);
        config.setLogEnable(true);
        config.setAutoStart(true);
        config.setAutoTrackEnabled(true);

        AppLog.init(context , config);


        isInit = true;
    }

    public void trackOnlyKey(String eventKey) {

        if(!isInit){
            return;
        }

        AppLog.onEventV3(eventKey);
    }

    public void track(String eventKey, JSONObject jsonObject)
    {
        if(!isInit){
            return;
        }
        AppLog.onEventV3(eventKey, jsonObject);
    }
}
