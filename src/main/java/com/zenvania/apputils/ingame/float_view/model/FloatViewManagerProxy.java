/*
 * Process-wide singleton that chooses which float view manager callers get: the activity-bound
 * local one or the overlay-based global one, local by default. init prepares both managers
 * together, so switching mode later needs no further setup. init() uses the application from
 * ContextFinder as the context.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.content.Context;

import com.zenvania.apputils.ContextFinder;

/**
 * 悬浮view管理类代理类
 */
public class FloatViewManagerProxy {
    private static FloatViewManagerProxy sInstance;
    private Mode mMode = Mode.LOCAL;

    private FloatViewManagerProxy() {
    }

    public static FloatViewManagerProxy getInstance() {
        if (sInstance == null) {
            synchronized (FloatViewManagerProxy.class) {
                if (sInstance == null) {
                    sInstance = new FloatViewManagerProxy();
                }
            }
        }
        return sInstance;
    }

    public BaseFloatViewManager getFloatViewManager() {
        if (this.mMode == Mode.LOCAL) {
            return LocalFloatViewManager.getInstance();
        }
        // Returns null only when setMode was given null, since Mode has just the two values.
        return this.mMode == Mode.GLOBAL ? GlobalFloatViewManager.getInstance() : null;
    }

    public void init() {
        init(ContextFinder.getApplication());
    }

    public void init(Context context) {
        LocalFloatViewManager.getInstance().initialize(context);
        GlobalFloatViewManager.getInstance().initialize(context);
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public enum Mode {
        LOCAL,
        GLOBAL
    }
}
