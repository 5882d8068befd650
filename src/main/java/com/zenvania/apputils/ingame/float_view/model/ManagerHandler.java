/*
 * Handler bound to the looper given by initialize; it only runs the manager's posted Runnables,
 * and messages get the default handling.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ManagerHandler extends Handler {
    private BaseFloatViewManager manager;

    ManagerHandler(BaseFloatViewManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
