package com.zenvania.plugin;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/** The plugin class that the test APKs name; Robolectric finds it through the app's class loader. */
public class SamplePlugin implements SeniorPlugin {
    /**
     * Static so the test can read what the plugin saw after the loader builds the instance itself.
     */
    static Application created;
    private final Context context;

    /**
     * The loader passes a Context here, and the plugin's view is built with it.
     */
    public SamplePlugin(Context context) {
        this.context = context;
    }

    public void beforeApplicationAttach(Class applicationClass, Context context) {
    }

    public void beforeApplicationCreate(Application application) {
    }

    public void onApplicationCreated(Application application) {
        created = application;
    }

    /**
     * A UI that does not hide itself stays on screen for the test to find.
     */
    public boolean isPluginHasUI() {
        return true;
    }

    public View onPluginUIShow() {
        TextView view = new TextView(context);
        view.setText("plugin ui");
        return view;
    }

    public boolean isPluginAutoHide() {
        return false;
    }

    public void setOnUIHideListener(OnUIHideListener listener) {
    }

    /**
     * Returns the params unchanged, so the view uses the host's layout as given.
     */
    public WindowManager.LayoutParams onHookLayoutParam(WindowManager.LayoutParams layoutParams) {
        return layoutParams;
    }

    public void setOnUIStateChangeListener(OnUIStateChangeListener listener) {
    }
}
