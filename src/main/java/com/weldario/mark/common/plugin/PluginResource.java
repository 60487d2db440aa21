/*
 * Lazily created process-wide singleton that keeps the Resources of whichever Activity last called
 * initPluginResource; resources stays null until that first call.
 */
package com.weldario.mark.common.plugin;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 插件资源：保存宿主页面的资源
 */
public class PluginResource {

    private static PluginResource instance;

    public Resources resources;

    public static synchronized PluginResource getInstance() {
        if (instance == null) {
            instance = new PluginResource();
        }
        return instance;
    }

    public void initPluginResource(Activity activity) {
        resources = activity.getResources();
    }
}
