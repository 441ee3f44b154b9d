package com.zeus.core.api.plugin;

import android.content.Context;

/**
 * A plug-in that the SDK creates by name from the settings and starts at init.
 */
public interface IPlugin {

    /**
     * PluginManager calls this once, right after it creates the class.
     */
    void init(Context context);

    void destroy();
}
