package com.zenvania.appui;

import android.os.Message;

final class ToastThread extends Thread
{
    @Override
    public final void run() {
        super.run();
        // Shows queued toasts one at a time: show, sleep for its duration, then hide.
        while (!Toaster.messageQueue.isEmpty()) {
            final Message message = Toaster.handler.obtainMessage();
            message.what = 101;
            final ToastMessage toast = (ToastMessage)Toaster.messageQueue.poll();
            message.obj = toast;
            Toaster.handler.sendMessage(message);
            try {
                Thread.sleep(toast.duration);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            Toaster.handler.sendEmptyMessage(102);
        }
        Toaster.showing = false;
        // A toast queued after the loop found the queue empty, while showing was still set,
        // started no thread: start one for it.
        if (!Toaster.messageQueue.isEmpty()) {
            Toaster.startThread();
        }
    }
}
