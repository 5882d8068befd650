/*
 * Posted when the activity pauses. On the handler thread it detaches every tracked float view from
 * the window but keeps each bundle on the stack, so a later resume can add the same views back.
 */
package com.zenvania.apputils.ingame.float_view.model;

import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager.FloatViewBundle;
import com.zenvania.shellserver.utils.LogTool;

import java.util.Iterator;

final class ActivityPauseTask implements Runnable {
    private LocalFloatViewManager manager;

    ActivityPauseTask(LocalFloatViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        LogTool.i("LocalFloatViewManager", "onActivityPaused runnable run");
        Iterator it = this.manager.mFloatViewBundles.iterator();
        while (it.hasNext()) {
            this.manager.doToRemoveViewInternal((FloatViewBundle) it.next());
        }
    }
}
