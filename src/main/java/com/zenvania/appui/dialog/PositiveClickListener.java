/*
 * OK handler for a FormDialog: it cancels any countdown, sets result code 1, then dismisses the
 * dialog.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private FormDialog dialog;

    PositiveClickListener(FormDialog formDialog) {
        dialog = formDialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.countdownTimer != null) {
            dialog.countdownTimer.cancel();
        }
        dialog.resultCode = 1;
        dialog.dismiss();
    }
}
