/*
 * Posted by removeViewByIndex. On the handler thread it removes the bundle at the index and
 * detaches its view, reading the index against the stack as it is when the task runs.
 */
package com.zenvania.apputils.ingame.float_view.model;

import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager.FloatViewBundle;

final class RemoveViewByIndexTask implements Runnable {
    private BaseFloatViewManager manager;
    private int index;

    RemoveViewByIndexTask(BaseFloatViewManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public final void run() {
        FloatViewBundle floatViewBundle = (FloatViewBundle) this.manager.mFloatViewBundles.remove(this.index);
        this.manager.doToRemoveViewInternal(floatViewBundle);
    }
}
