package com.zenvania.plugin;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A plugin loaded from an APK (LoadPluginHelper). It follows the app's lifecycle and may show a UI
 * as an overlay (playSeniorScript).
 */
public interface SeniorPlugin {
    void beforeApplicationAttach(Class applicationClass, Context context);

    void beforeApplicationCreate(Application application);

    void onApplicationCreated(Application application);

    boolean isPluginHasUI();

    View onPluginUIShow();

    boolean isPluginAutoHide();

    void setOnUIHideListener(OnUIHideListener listener);

    WindowManager.LayoutParams onHookLayoutParam(WindowManager.LayoutParams layoutParams);

    void setOnUIStateChangeListener(OnUIStateChangeListener listener);

    interface OnUIHideListener {
        /**
         * The plugin calls this to have its overlay hidden.
         */
        void onUIHide();
    }

    interface OnUIStateChangeListener {
        /**
         * x and y are the overlay's new position.
         */
        void onPositionUpdate(int x, int y);
    }
}
