/*
 * Float view manager that puts views into the WindowManager of the context given to initialize as
 * overlay windows, not tied to an activity. The constructor allows adding at once and nothing here
 * clears it, so public calls always post straight to the handler and never queue. initialize must
 * run first to set both the handler and the window manager.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 全局悬浮管理类. 此类仅全局管理自身的悬浮窗,均由add产生的坐标参数进行定位,不管其它view的情况.
 */
public class GlobalFloatViewManager extends BaseFloatViewManager {
    private static GlobalFloatViewManager sInstance;
    protected WindowManager mGlobalWindowManager;

    private GlobalFloatViewManager() {
        this.mIsCanAddView = true;
    }

    public static GlobalFloatViewManager getInstance() {
        if (sInstance == null) {
            synchronized (GlobalFloatViewManager.class) {
                if (sInstance == null) {
                    sInstance = new GlobalFloatViewManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void addViewToWindowManager(View view, WindowManager.LayoutParams layoutParams) {
        // The window type depends on API level: TYPE_APPLICATION_OVERLAY from Android O (API 26)
        // on, TYPE_PHONE before. The overlay permission is needed either way.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        getWindowManager().addView(view, layoutParams);
    }

    @Override
    protected WindowManager getWindowManager() {
        return this.mGlobalWindowManager;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // mGlobalWindowManager stays null until this runs.
        this.mGlobalWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void updateViewToWindowManager(View view, WindowManager.LayoutParams layoutParams) {
        // Set again on update because the params passed in may be a fresh object whose type was
        // never set.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        getWindowManager().updateViewLayout(view, layoutParams);
    }
}
