package com.zenvania.appui;

import android.os.Message;

final class ToastThread extends Thread
{
    @Override
    public final void run() {
        super.run();
        while (!Toaster.messageQueue.isEmpty()) {
            final Message obtainMessage = Toaster.handler.obtainMessage();
            obtainMessage.what = 101;
            final ToastMessage obj = (ToastMessage)Toaster.messageQueue.poll();
            obtainMessage.obj = obj;
            Toaster.handler.sendMessage(obtainMessage);
            try {
                Thread.sleep(obj.duration);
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
