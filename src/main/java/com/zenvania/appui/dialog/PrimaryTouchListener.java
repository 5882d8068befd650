/*
 * Pressed-state feedback for a FormDialog's OK button: it swaps the background to a light grey
 * rounded drawable on press and back to white on release or cancel.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zenvania.utils.AssetImageLoader;

final class PrimaryTouchListener implements View.OnTouchListener {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private FormDialog owner;
    private Context context;
    // </editor-fold>


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the fourth radius argument is 15 here; the cancel button's listener sets the
            // third instead.
            owner.okButton.setBackgroundDrawable(AssetImageLoader.getInstance(context)
                    .createRoundedDrawable(0.0f, 0.0f, 0.0f, 15.0f, 0xFFE9E9E9));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.okButton.setBackgroundDrawable(AssetImageLoader.getInstance(context)
                    .createRoundedDrawable(0.0f, 0.0f, 0.0f, 15.0f, 0xFFFFFFFF));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.okButton.setBackgroundDrawable(AssetImageLoader.getInstance(context)
                    .createRoundedDrawable(0.0f, 0.0f, 0.0f, 15.0f, 0xFFFFFFFF));
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false;
    }

    PrimaryTouchListener(FormDialog formDialog, Context ctx) {
        owner = formDialog;
        context = ctx;
    }
}
