/*
 * Handler that, on its looper's thread, puts the text given at construction onto the primary
 * clipboard as plain text whenever it handles a message, whatever the message holds.
 */
package com.zenvania.apputils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ClipboardTextHandler extends Handler {

    private Context context;
    private String text;

    ClipboardTextHandler(Looper looper, Context context, String text) {
        super(looper);
        this.context = context;
        this.text = text;
    }

    @Override
    public final void handleMessage(Message message) {
        // The service is looked up again for each message rather than read from
        // DeviceUtils.clipboard.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null, so the clip carries only the text.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
    }
}
