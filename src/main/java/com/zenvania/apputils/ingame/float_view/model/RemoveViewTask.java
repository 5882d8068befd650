/*
 * Posted by removeView. It finds the bundle holding the given view and removes it through
 * removeViewByIndexInternal; if the view is not on the stack, nothing happens.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.view.View;

import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager.FloatViewBundle;

final class RemoveViewTask implements Runnable {
    private BaseFloatViewManager manager;
    private View view;

    RemoveViewTask(BaseFloatViewManager manager, View view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public final void run() {
        // -1 marks not found. The search stops at the first match, so a view added twice loses
        // only its earliest-pushed entry.
        int iRemove = -1;
        for (int i = 0; i < this.manager.mFloatViewBundles.size(); i++) {
            if (((FloatViewBundle) this.manager.mFloatViewBundles.get(i)).getView().equals(this.view)) {
                iRemove = i;
                break;
            }
        }
        if (iRemove != -1) {
            this.manager.removeViewByIndexInternal(iRemove);
        }
    }
}
