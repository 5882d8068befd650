package com.zenvania.appui;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor
{
    private Handler handler;
    private long threadId;
    
    // Runs the runnable on the main thread and waits until it has finished
    public final void runOnMainThread(final Runnable runnable) {
        if (Thread.currentThread().getId() != this.threadId) {
            final Object lock = new Object();
            // The lock is held while posting, and wait releases it, so the notify in SyncRunnable
            // cannot come before this thread waits.
            synchronized (lock) {
                this.handler.post(new SyncRunnable(this, runnable, lock));
                try {
                    lock.wait();
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
        // Already on the main thread, so it runs directly.
        runnable.run();
    }
    
    public final void post(final Runnable runnable) {
        this.handler.post(runnable);
    }
    
    public MainThreadExecutor() {
        this.threadId = 0L;
        final Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper);
        this.threadId = mainLooper.getThread().getId();
    }
}
