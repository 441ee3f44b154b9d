package com.zeus.core.internal.source;

import android.content.Context;

public class SourceUtils {

    /**
     * The package that installed the app, or "" when unknown.
     */
    public static String getSource(Context context) {
        // The platform gives null when no installer is recorded. Returning "" spares callers a
        // null check.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
