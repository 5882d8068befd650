/*
 * Records 0 as ActionPopup's selection and then dismisses it. This order lets the thread released
 * from getFlags see the new index.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class FirstButtonListener implements View.OnClickListener {

    private ActionPopup popup;

    FirstButtonListener(ActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.selectedIndex = 0;
        this.popup.dismiss();
    }
}
