/*
 * Click handler that closes its MessageDialog; MessageDialog attaches it to the OK button.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class DismissListener implements View.OnClickListener {
    private MessageDialog dialog;

    DismissListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
