/*
 * At init, reads the "plugins" object from the settings, builds each named class by reflection,
 * keeps it under its numeric slot, and calls init on those that implement IPlugin. getPlugin and
 * getPlugins then read that map.
 */
package com.zeus.core.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.plugin.IPlugin;
import com.zeus.core.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the plug-in classes that the settings name by slot ("plugins": {"8": "class"}) and
 * starts those that are IPlugins.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static PluginManager instance;
    /**
     * Maps slot number to plug-in object; filled only by init.
     */
    private final Map<Integer, Object> plugins = new HashMap<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void init(Context context) {
        JSONObject names = ZeusSDK.getInstance().getSettings().getJSONObject("plugins");
        if (names == null) {
            return;
        }
        // Each entry is tried on its own, so one bad class or slot is logged and the rest still
        // load.
        for (String slot : names.keySet()) {
            try {
                // Needs a class on the classpath with a public no-argument constructor.
                Object plugin = Class.forName(names.getString(slot)).newInstance();
                // A slot that is not a whole number throws here, so that plug-in is neither kept
                // nor started.
                plugins.put(Integer.valueOf(slot), plugin);
                if (plugin instanceof IPlugin) {
                    ((IPlugin) plugin).init(context);
                }
                LogUtils.d(TAG, "[plugin loaded] " + slot + " " + plugin.getClass().getName());
            } catch (Exception e) {
                LogUtils.e(TAG, "[plugin load failed] " + names.getString(slot), e);
            }
        }
    }

    /**
     * null when no plug-in fills the slot.
     */
    public Object getPlugin(int type) {
        return plugins.get(type);
    }

    public Collection<Object> getPlugins() {
        // A view of the map, so it reflects later loads.
        return plugins.values();
    }
}
