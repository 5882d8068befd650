package com.zenvania.appui;

final class SyncRunnable implements Runnable
{
    private Object lock;
    private Runnable runnable;
    private MainThreadExecutor outer;
    
    /**
     * Runs first, then notifies under the same lock the poster waits on.
     */
    @Override
    public final void run() {
        runnable.run();
        synchronized (lock) {
            lock.notify();
        }
    }
    
    SyncRunnable(final MainThreadExecutor outer, final Runnable runnable, final Object lock) {
        this.outer = outer;
        this.runnable = runnable;
        this.lock = lock;
    }
}
