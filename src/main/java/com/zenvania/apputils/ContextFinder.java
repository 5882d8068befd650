package com.zenvania.apputils;

import android.content.Context;

/**
 * Finds the process's Application without being handed a Context.
 */
public final class ContextFinder {
    /**
     * Returns null, after logging the trace, when the reflective call fails.
     */
    public static Context getApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
