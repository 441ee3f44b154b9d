package com.zeus.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with the logs. The IMEI and OAID need a permission or a vendor SDK that the
 * app does not have, so they are sent empty.
 */
public class DeviceUtils {

    /**
     * The secure ANDROID_ID setting, as the system reports it; this can be null where the setting
     * is missing.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Always "", and the context is never read.
     */
    public static String getIMEI(Context context) {
        return "";
    }

    /**
     * Always "".
     */
    public static String getOaid() {
        return "";
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
