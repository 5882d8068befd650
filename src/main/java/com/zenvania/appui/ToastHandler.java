package com.zenvania.appui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ToastHandler extends Handler
{
    /**
     * 101 shows the ToastMessage in obj and 102 hides the toast. The handler runs on the main
     * looper, so the views are touched there.
     */
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 101:
                Toaster.display((ToastMessage)message.obj);
                break;
            case 102:
                Toaster.hide();
                break;
            default:
                break;
        }
    }
    
    ToastHandler(final Looper looper) {
        super(looper);
    }
}
