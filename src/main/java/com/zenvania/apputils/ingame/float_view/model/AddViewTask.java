/*
 * Runs on the manager's handler: it records the view and its params on the bundle stack, then adds
 * the view to the window. Because the record comes first, the view stays on the stack even if the
 * add fails, and a later resume adds it again.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.view.View;
import android.view.WindowManager;

import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager.FloatViewBundle;

final class AddViewTask implements Runnable {
    private BaseFloatViewManager manager;
    private WindowManager.LayoutParams layoutParams;
    private View view;

    AddViewTask(BaseFloatViewManager manager, WindowManager.LayoutParams layoutParams, View view) {
        this.manager = manager;
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public final void run() {
        FloatViewBundle floatViewBundle = new FloatViewBundle().setLayoutParams(this.layoutParams).setView(this.view);
        this.manager.mFloatViewBundles.push(floatViewBundle);
        // peek returns the bundle just pushed, as this runs on the one handler thread.
        this.manager.doToAddViewInternal((FloatViewBundle) this.manager.mFloatViewBundles.peek());
    }
}
