package com.zenvania.appui;

final class SyncRunnable implements Runnable
{
    private Object obj;
    private Runnable runnable;
    private MainThreadExecutor outer;
    
    @Override
    public final void run() {
        runnable.run();
        synchronized (obj) {
            obj.notify();
        }
    }
    
    SyncRunnable(final MainThreadExecutor outer, final Runnable runnable, final Object obj) {
        this.outer = outer;
        this.runnable = runnable;
        this.obj = obj;
    }
}
