/*
 * Records 2 as ActionPopup's selection and then dismisses it, so the thread released from getFlags
 * sees the new index.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class ThirdButtonListener implements View.OnClickListener {
    private ActionPopup popup;

    ThirdButtonListener(ActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.selectedIndex = 2;
        this.popup.dismiss();
    }
}
