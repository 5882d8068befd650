/*
 * Root RelativeLayout of an ActionPopup; its touch dispatch simply defers to RelativeLayout, so it
 * acts as a plain RelativeLayout.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class PopupRootLayout extends RelativeLayout {
    private ActionPopup popup;

    PopupRootLayout(ActionPopup host, Context context) {
        super(context);
        this.popup = host;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
