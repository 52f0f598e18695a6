package com.meldaro.framework;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA OAID SDK for the device's identifiers and hands the OAID, which the SDK gives as
 * "" where the device has none, to the AppIdsUpdater.
 */
public class DemoHelper implements IIdentifierListener {

    private final AppIdsUpdater appIdsUpdater;

    public DemoHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        appIdsUpdater.onIdsValid(supplier.getOAID());
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
