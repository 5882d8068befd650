/*
 * Handler that, on its looper's thread and whatever message arrives, looks up the clipboard
 * service through the stored context and stores it in the shared DeviceUtils.clipboard field.
 */
package com.zenvania.apputils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ClipboardInitHandler extends Handler {

    private Context context;

    ClipboardInitHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public final void handleMessage(Message message) {
        // Each message repeats the lookup and overwrites the field.
        DeviceUtils.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
