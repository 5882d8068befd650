/*
 * Float view manager that places views as application windows of the current activity. A lifecycle
 * listener registered in initialize follows that activity. On pause, public calls start to queue
 * and all views are detached. On resume, the new activity becomes current, the stacked views are
 * added back and the queued calls are posted. As all of this runs on one handler thread, the
 * replayed calls run after the resume task.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zenvania.apputils.ScriptEnvironment;
import com.zenvania.shellserver.utils.LogTool;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * 局部悬浮管理类. 此类仅局部管理自身的悬浮窗,均由add产生的坐标参数进行定位,不管其它view的情况.
 */
public class LocalFloatViewManager extends BaseFloatViewManager {
    private static final String TAG = "LocalFloatViewManager";
    private static LocalFloatViewManager sInstance;
    /**
     * Weak so that a finished activity can be collected; set on create and on resume.
     */
    WeakReference mCurrentActivity;

    private LocalFloatViewManager() {
    }

    public static LocalFloatViewManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalFloatViewManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalFloatViewManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void addViewToWindowManager(View view, WindowManager.LayoutParams layoutParams) {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        getWindowManager().addView(view, layoutParams);
    }

    public WeakReference getCurrentActivity() {
        return this.mCurrentActivity;
    }

    @Override
    protected WindowManager getWindowManager() {
        // Returns null when no activity has been recorded or the recorded one has been collected.
        return (this.mCurrentActivity == null || this.mCurrentActivity.get() == null) ? null : ((Activity) this.mCurrentActivity.get()).getWindowManager();
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // The listener keeps this manager's view set in step with activity pauses and resumes.
        ScriptEnvironment.get().addAppLifeCycleDelegate(new LocalLifeCycleListener(this));
    }

    public synchronized void onActivityPaused() {
        // Cleared before posting so calls arriving from now on are queued, not applied to a window
        // that is going away.
        this.mIsCanAddView = false;
        LogTool.i(TAG, "onActivityPaused");
        this.mHandler.post(new ActivityPauseTask(this));
    }

    public synchronized void onActivityResumed(Activity activity) {
        this.mIsCanAddView = true;
        LogTool.i(TAG, "onActivityResumed");
        // The resume task is posted ahead of the queued calls, so they run against the new
        // activity's window manager and the re-added views.
        this.mHandler.post(new ActivityResumeTask(this, activity));
        Iterator it = this.mRunnableQueue.iterator();
        while (it.hasNext()) {
            this.mHandler.post((Runnable) it.next());
        }
        // Cleared after everything was posted, so a later resume does not replay these calls
        // again.
        this.mRunnableQueue.clear();
    }

    /**
     * Called when an activity is created; unlike resume it leaves the views untouched.
     */
    public void setCurrentActivity(Activity activity) {
        this.mCurrentActivity = new WeakReference(activity);
    }

    @Override
    protected void updateViewToWindowManager(View view, WindowManager.LayoutParams layoutParams) {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        getWindowManager().updateViewLayout(view, layoutParams);
    }
}
