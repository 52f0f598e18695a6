package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK, which asks a device service for the OAID: here the OAID is the
 * device's Settings.Secure ANDROID_ID, "" where none is set, handed to the listener at once.
 */
public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = androidId == null ? "" : androidId;
        listener.onSupport(() -> oaid);
    }
}
