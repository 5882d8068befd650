/*
 * Posted by updateView. It stores the new params in the view's bundle, so a later re-add after
 * resume uses them, then applies them to the window if the view is attached.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.view.View;
import android.view.WindowManager;

import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager.FloatViewBundle;
import com.zenvania.shellserver.utils.LogTool;

import java.util.Iterator;

final class UpdateViewTask implements Runnable {
    private BaseFloatViewManager manager;
    private View view;
    private WindowManager.LayoutParams params;

    UpdateViewTask(BaseFloatViewManager manager, View view, WindowManager.LayoutParams params) {
        this.manager = manager;
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            Iterator it = this.manager.mFloatViewBundles.iterator();
            while (it.hasNext()) {
                FloatViewBundle bundle = (FloatViewBundle) it.next();
                if (bundle.getView().equals(this.view)) {
                    bundle.setLayoutParams(this.params);
                    // Only the first matching bundle is changed.
                    break;
                }
            }
            // A detached view, such as one taken down on pause, only gets the stored params.
            if (this.view.getParent() != null) {
                this.manager.updateViewToWindowManager(this.view, this.params);
            }
        } catch (Exception e) {
            LogTool.i("FloatViewManager", "update view exception");
            e.printStackTrace();
        }
    }
}
