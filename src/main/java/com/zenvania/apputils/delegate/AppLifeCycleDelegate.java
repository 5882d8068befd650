package com.zenvania.apputils.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The host app calls these on every delegate in ScriptEnvironment.get().getAppLifeCycleDelegate().
 */
public interface AppLifeCycleDelegate {
    /**
     * The Application's class is given before attach, when context is the only handle on the app.
     */
    void beforeApplicationAttach(Class applicationClass, Context context);

    void beforeApplicationCreate(Application application);

    void onApplicationCreated(Application application);

    /**
     * These follow the names and arguments of Application.ActivityLifecycleCallbacks.
     */
    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
