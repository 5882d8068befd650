/*
 * Root RelativeLayout of an InputDialog; it keeps a reference to its dialog and passes every touch
 * event to the default dispatch unchanged.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class InputDialogLayout extends RelativeLayout {
    private InputDialog dialog;

    InputDialogLayout(InputDialog inputDialog, Context ctx) {
        super(ctx);
        dialog = inputDialog;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
