/*
 * Handles the confirm tap of an InputDialog: it copies the typed text into the dialog's result
 * field, then dismisses the dialog.
 */
package com.zenvania.appui.dialog;

import android.view.View;

import com.zenvania.appui.SelectableEditText;

final class InputConfirmListener implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private InputDialog dialog;
    private String[] options;
    private SelectableEditText firstInput;
    private SelectableEditText secondInput;
    // </editor-fold>


    @Override
    public final void onClick(View view) {
        // With two or more hints, both fields are joined by a "®" separator, e.g. "ann" and "x1"
        // give "ann®x1"; hints after the second are ignored.
        if (options.length >= 2) {
            dialog.result = firstInput.getText().toString() + "®" + secondInput.getText().toString();
        }
        // With zero hints neither branch runs, so result keeps its previous value.
        if (options.length == 1) {
            dialog.result = firstInput.getText().toString();
        }
        dialog.dismiss();
    }

    InputConfirmListener(InputDialog inputDialog, String[] options, SelectableEditText firstInput, SelectableEditText secondInput) {
        dialog = inputDialog;
        this.options = options;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }
}
