package com.zenvania.apputils.ingame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver of configuration changes for all listeners. A listener hears of a change only when
 * the display's rotation differs from the one last seen.
 */
public final class ScreenRotateReceiver extends BroadcastReceiver {
    /**
     * Created and registered once, on the application context. Nothing here ever unregisters it.
     */
    private static ScreenRotateReceiver sReceiver;
    private static final List sListeners = new ArrayList();
    private int lastRotation;

    private ScreenRotateReceiver(Context context) {
        lastRotation = rotation(context);
    }

    private static int rotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public static synchronized void register(Context context, ScreenRotateListener listener) {
        if (sReceiver == null) {
            // The application context outlives any activity passed in, so holding it keeps no
            // activity alive.
            Context app = context.getApplicationContext();
            sReceiver = new ScreenRotateReceiver(app);
            app.registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        }
        // Registering the same listener twice keeps one entry, so it is told once.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregister(ScreenRotateListener listener) {
        // The receiver stays registered; with no listeners left it tells no one.
        sListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int now = rotation(context);
        // Configuration changes that leave rotation alone, such as locale, stop here.
        if (now == lastRotation) {
            return;
        }
        lastRotation = now;
        List listeners;
        synchronized (ScreenRotateReceiver.class) {
            // A copy, so a listener can register or unregister from onRotate without disturbing
            // this loop.
            listeners = new ArrayList(sListeners);
        }
        for (Object listener : listeners) {
            ((ScreenRotateListener) listener).onRotate(context);
        }
    }
}
