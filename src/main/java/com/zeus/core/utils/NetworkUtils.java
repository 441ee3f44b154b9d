package com.zeus.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * The SIM operator's MCC+MNC code, or "" without a SIM.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service and a null operator both give "", so callers never get null.
        return manager == null || manager.getSimOperator() == null ? "" : manager.getSimOperator();
    }
}
