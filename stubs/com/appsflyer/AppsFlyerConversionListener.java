package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's attribution callbacks; the stand-in SDK makes up no data, so only a
 * caller of these methods delivers any.
 */
public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
