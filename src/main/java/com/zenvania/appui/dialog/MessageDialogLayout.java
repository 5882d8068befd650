/*
 * Root RelativeLayout of a MessageDialog; it holds a reference to its dialog and hands every touch
 * event to the default dispatch unchanged.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class MessageDialogLayout extends RelativeLayout {
    private MessageDialog dialog;

    MessageDialogLayout(MessageDialog messageDialog, Context ctx) {
        super(ctx);
        dialog = messageDialog;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
