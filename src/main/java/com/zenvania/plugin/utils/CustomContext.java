/*
 * Wraps a context so that resources, assets, theme and layout inflation come from a separately
 * supplied Resources object instead of the wrapped context. setCustomResources must be called
 * first; until then getResources and getTheme return null and getAssets fails on the null field.
 */
package com.zenvania.plugin.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

public class CustomContext extends ContextWrapper {

    private LayoutInflater mLayoutInflater;

    private Resources.Theme mTheme;

    private Resources mCustomResources;

    public CustomContext(Context context) {
        super(context);
    }

    // Unwraps nested ContextWrappers down to the innermost base context
    private Context getBaseContextInner(Context context) {
        // Recurses until it reaches a context that is not a ContextWrapper.
        return context instanceof ContextWrapper ? getBaseContextInner(((ContextWrapper) context).getBaseContext()) : context;
    }

    @Override
    public AssetManager getAssets() {
        return this.mCustomResources.getAssets();
    }

    @Override
    public Context getBaseContext() {
        return getBaseContextInner(super.getBaseContext());
    }

    @Override
    public Resources getResources() {
        return this.mCustomResources;
    }

    @Override
    public final Object getSystemService(String name) {
        Object systemService = super.getSystemService(name);
        // Only the layout inflater service is replaced; every other service comes from the wrapped
        // context.
        if (!"layout_inflater".equals(name)) {
            return systemService;
        }
        if (this.mLayoutInflater == null) {
            // Cloned into this context and cached, so inflated views resolve resources and theme
            // through these overrides.
            this.mLayoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
        }
        return this.mLayoutInflater;
    }

    @Override
    public Resources.Theme getTheme() {
        return this.mTheme;
    }

    public void setCustomResources(Resources resources) {
        this.mCustomResources = resources;
        this.mTheme = this.mCustomResources.newTheme();
        // Copies the base theme's attributes, then applies Holo Light with force set to true, so
        // its values overwrite any that were copied.
        this.mTheme.setTo(getBaseContext().getTheme());
        this.mTheme.applyStyle(android.R.style.Theme_Holo_Light, true);
    }
}
