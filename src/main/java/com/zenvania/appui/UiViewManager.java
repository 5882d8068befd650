package com.zenvania.appui;

import android.view.View;
import android.view.WindowManager;

import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the engine's overlays through the float view manager of the current mode, and remembers
 * them so that removeAllViews (dismissUI) can take them all away.
 */
public final class UiViewManager {
    /**
     * Guarded by its own lock. The window manager calls are made outside it.
     */
    private static final List sViews = new ArrayList();

    public static void addView(View view, WindowManager.LayoutParams layoutParams) {
        synchronized (sViews) {
            sViews.add(view);
        }
        FloatViewManagerProxy.getInstance().getFloatViewManager().addView(view, layoutParams);
    }

    public static void updateView(View view, WindowManager.LayoutParams layoutParams) {
        // Does not touch the recorded list.
        FloatViewManagerProxy.getInstance().getFloatViewManager().updateView(view, layoutParams);
    }

    public static void removeView(View view) {
        synchronized (sViews) {
            // An unrecorded view still goes to the float view manager.
            sViews.remove(view);
        }
        FloatViewManagerProxy.getInstance().getFloatViewManager().removeView(view);
    }

    public static void removeAllViews() {
        List views;
        synchronized (sViews) {
            // Snapshot and clear under the lock, then remove outside it. A view added meanwhile
            // survives, and the loop cannot hit a concurrent change.
            views = new ArrayList(sViews);
            sViews.clear();
        }
        for (Object view : views) {
            FloatViewManagerProxy.getInstance().getFloatViewManager().removeView((View) view);
        }
    }
}
