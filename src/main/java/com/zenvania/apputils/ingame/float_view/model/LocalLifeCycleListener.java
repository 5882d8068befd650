/*
 * Passes the app's lifecycle callbacks on to LocalFloatViewManager: a created activity becomes
 * current, pause and resume are forwarded, and all other callbacks do nothing. initialize
 * registers one instance with the script environment.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zenvania.apputils.delegate.AppLifeCycleDelegate;

final class LocalLifeCycleListener implements AppLifeCycleDelegate {
    private LocalFloatViewManager manager;

    LocalLifeCycleListener(LocalFloatViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void beforeApplicationAttach(Class cls, Context context) {
    }

    @Override
    public final void beforeApplicationCreate(Application application) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Only records the activity; views are added back on resume, not here.
        this.manager.setCurrentActivity(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.manager.onActivityPaused();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.manager.onActivityResumed(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onApplicationCreated(Application application) {
    }
}
