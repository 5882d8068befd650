/*
 * Shows a popup view and blocks the calling thread until the popup is dismissed. getFlags hands a
 * DialogAttacher to the main thread and waits on lock; dismiss posts a RemoveViewTask for the view
 * field and wakes that waiter. Once dismissed is true it is never reset, so getFlags returns 0 at
 * once and a dismissed popup is never attached again.
 */
package com.zenvania.appui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zenvania.appui.MainThreadExecutor;

public abstract class BasePopup implements DialogContent {
    private boolean dismissed = false;
    private final Object lock = new Object();
    View view = null;

    protected abstract View createView(WindowManager.LayoutParams params);

    @Override
    public final void dismiss() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RemoveViewTask(this));

        synchronized (this.lock) {
            this.dismissed = true;
            this.lock.notify();
        }
    }

    @Override
    public final int getFlags() {
        synchronized (this.lock) {
            if (this.dismissed) {
                return 0;
            }
        }
        new MainThreadExecutor().runOnMainThread(new DialogAttacher(this));
        try {
            synchronized (this.lock) {
                // Re-checking under the lock covers a dismiss that happens after the attach is
                // scheduled. notify wakes only threads already waiting, so without this check the
                // waiter would block for good.
                if (!this.dismissed) {
                    this.lock.wait();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
