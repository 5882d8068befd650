package com.zenvania.plugin.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zenvania.plugin.SeniorPlugin;
import com.zenvania.plugin.SeniorPluginManager;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin APK. Its manifest names the plugin class in the meta-data "senior_plugin"; the
 * plugin is created with a CustomContext that serves the APK's own resources.
 */
public final class LoadPluginHelper {
    /**
     * Results of loadPlugin. 0 is success; each negative code names the first step that failed.
     */
    public static final int OK = 0;
    public static final int ERR_FILE_MISSING = -1;
    public static final int ERR_NO_CLASS_NAMED = -2;
    public static final int ERR_CLASS_NOT_LOADED = -3;
    public static final int ERR_NOT_A_PLUGIN = -4;
    public static final int ERR_CREATE_FAILED = -5;

    private static final String META_PLUGIN_CLASS = "senior_plugin";

    public static int loadPlugin(Application app, String pluginPath) {
        File apk = new File(pluginPath);
        if (!apk.isFile()) {
            return ERR_FILE_MISSING;
        }

        // Reads the archive without installing it. Without GET_META_DATA, metaData would be null.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_META_DATA);
        String className = null;
        if (info != null && info.applicationInfo != null && info.applicationInfo.metaData != null) {
            className = info.applicationInfo.metaData.getString(META_PLUGIN_CLASS);
        }
        if (className == null || className.length() == 0) {
            return ERR_NO_CLASS_NAMED;
        }

        Class pluginClass;
        try {
            // The optimized dex goes into the app's private plugin_dex directory, which the loader
            // needs to write to.
            File optimizedDir = app.getDir("plugin_dex", Context.MODE_PRIVATE);
            // The app's loader is the parent, so SeniorPlugin resolves to the app's class and the
            // cast below holds.
            DexClassLoader loader = new DexClassLoader(pluginPath, optimizedDir.getAbsolutePath(), null,
                    app.getClassLoader());
            pluginClass = loader.loadClass(className);
        } catch (Throwable e) {
            e.printStackTrace();
            return ERR_CLASS_NOT_LOADED;
        }
        // Checked before construction, so a class of the wrong type never runs its constructor.
        if (!SeniorPlugin.class.isAssignableFrom(pluginClass)) {
            return ERR_NOT_A_PLUGIN;
        }

        SeniorPlugin plugin;
        try {
            // This AssetManager holds only the APK, so the plugin's resource ids resolve against
            // its own table.
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, pluginPath);
            Resources appRes = app.getResources();
            // Uses the app's metrics and configuration, so plugin sizes and qualifiers match the
            // app.
            Resources pluginRes = new Resources(assets, appRes.getDisplayMetrics(), appRes.getConfiguration());
            CustomContext context = new CustomContext(app);
            context.setCustomResources(pluginRes);
            // The plugin class needs a public constructor that takes a single Context.
            plugin = (SeniorPlugin) pluginClass.getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return ERR_CREATE_FAILED;
        }

        // Reached only when every step succeeded; a failure leaves the manager untouched.
        SeniorPluginManager.getInstance().addSeniorPlugin(pluginPath, plugin);
        return OK;
    }
}
