/*
 * Posted when an activity resumes. On the handler thread it makes that activity the one whose
 * window manager hosts float views, then re-adds every bundle on the stack. doToAddViewInternal
 * skips views that already have a parent, so none is added twice.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.app.Activity;

import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager.FloatViewBundle;
import com.zenvania.shellserver.utils.LogTool;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class ActivityResumeTask implements Runnable {
    private LocalFloatViewManager manager;
    private Activity activity;

    ActivityResumeTask(LocalFloatViewManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogTool.i("LocalFloatViewManager", "onActivityResumed runnable run");
        this.manager.mCurrentActivity = new WeakReference(this.activity);
        Iterator it = this.manager.mFloatViewBundles.iterator();
        while (it.hasNext()) {
            this.manager.doToAddViewInternal((FloatViewBundle) it.next());
        }
    }
}
