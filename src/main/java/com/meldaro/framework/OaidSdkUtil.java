package com.meldaro.framework;

import android.content.Context;
import android.util.Log;

public class OaidSdkUtil implements DemoHelper.AppIdsUpdater {
    private final static String TAG = "OaidSdkUtil";

    private static OaidSdkUtil instance;

    private OaidCallback oaidCallback;

    public static OaidSdkUtil getInstance() {
        if (instance == null) {
            instance = new OaidSdkUtil();
        }
        return instance;
    }

    // OaidCallback 回调中得到 oaid
    public void getOaid(Context context, OaidCallback callback) {
        // Only the latest callback is kept; an earlier pending lookup reports to the newer one.
        oaidCallback = callback;
        DemoHelper helper = new DemoHelper(this);
        helper.getDeviceIds(context);
    }

    /**
     * 判断OAID是否获取
     *
     * @param oaid 获取到的 ID
     */
    @Override
    public void onIdsValid(String oaid) {
        Log.d(TAG, "onIdsValid: " + oaid);
        // An empty oaid reports onFail("not oaid"); success always passes true as the second
        // argument; without a callback neither is reported.
        if (!oaid.isEmpty() && oaidCallback != null) {
            oaidCallback.onSuccuss(oaid, true);
        } else if (oaidCallback != null) {
            oaidCallback.onFail("not oaid");
        }
    }
}
