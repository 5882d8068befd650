package com.zenvania.apputils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zenvania.apputils.delegate.AppLifeCycleDelegate;
import com.zenvania.plugin.SeniorPluginManager;

/**
 * Built-in delegate: hands the application stages on to the loaded plugins. Activity events are
 * not theirs.
 */
final class AppLifeCycleListener implements AppLifeCycleDelegate {
    private ScriptEnvironment environment;

    AppLifeCycleListener(ScriptEnvironment environment) {
        this.environment = environment;
    }

    /**
     * SeniorPlugin declares only these three application stages, so only they are passed on to the
     * plugin manager.
     */
    @Override
    public final void beforeApplicationAttach(Class applicationClass, Context context) {
        SeniorPluginManager.getInstance().beforeApplicationAttach(applicationClass, context);
    }

    @Override
    public final void beforeApplicationCreate(Application application) {
        SeniorPluginManager.getInstance().beforeApplicationCreate(application);
    }

    @Override
    public final void onApplicationCreated(Application application) {
        SeniorPluginManager.getInstance().onApplicationCreated(application);
    }

    /**
     * SeniorPlugin has no activity hooks, so these stay empty. Another delegate can handle
     * activity events.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
