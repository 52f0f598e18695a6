/*
 * Receives an OAID lookup's outcome: the id and limit flag, or an error message.
 */
package com.meldaro.framework;

public interface OaidCallback {
    //获取oaid成功之后的回调
    void onSuccuss(String oaid, boolean isLimitAdTrackingEnabled);

    //获取oaid失败之后的回调
    void onFail(String errMsg);
}
