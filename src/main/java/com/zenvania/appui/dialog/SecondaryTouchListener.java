/*
 * Pressed-state feedback for a FormDialog's cancel button: it shows a light grey rounded
 * background while pressed and restores white on release or cancel.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zenvania.utils.AssetImageLoader;

final class SecondaryTouchListener implements View.OnTouchListener {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private FormDialog owner;
    private Context context;
    // </editor-fold>


    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the third radius argument is 15, mirroring the fourth used for the OK button.
            owner.cancelButton.setBackgroundDrawable(AssetImageLoader.getInstance(context)
                    .createRoundedDrawable(0.0f, 0.0f, 15.0f, 0.0f, 0xFFE9E9E9));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.cancelButton.setBackgroundDrawable(AssetImageLoader.getInstance(context)
                    .createRoundedDrawable(0.0f, 0.0f, 15.0f, 0.0f, 0xFFFFFFFF));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.cancelButton.setBackgroundDrawable(AssetImageLoader.getInstance(context)
                    .createRoundedDrawable(0.0f, 0.0f, 15.0f, 0.0f, 0xFFFFFFFF));
        }
        // Returning false leaves the event unconsumed, so the button's click handling still runs.
        return false;
    }

    SecondaryTouchListener(FormDialog formDialog, Context ctx) {
        owner = formDialog;
        context = ctx;
    }
}
