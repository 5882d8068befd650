/*
 * Cancel handler for a FormDialog: it stops any running countdown, records result code 0, and
 * dismisses the dialog.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private FormDialog dialog;
    // </editor-fold>


    NegativeClickListener(FormDialog formDialog) {
        dialog = formDialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.countdownTimer != null) {
            // Cancelling first stops the timer from clicking OK once the dialog has closed.
            dialog.countdownTimer.cancel();
        }
        dialog.resultCode = 0;
        dialog.dismiss();
    }
}
