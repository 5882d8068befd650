/*
 * Runs on the main looper after BasePopup.dismiss, hiding the popup's view and removing it through
 * UiViewManager; it does nothing while view is null.
 */
package com.zenvania.appui.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.zenvania.appui.UiViewManager;

final class RemoveViewTask implements Runnable {
    private BasePopup popup;

    RemoveViewTask(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        if (this.popup.view != null) {
            this.popup.view.setVisibility(View.GONE);
            // The cast is inside the try, so a view that isn't a ViewGroup is only printed, like
            // any other failure to remove.
            try {
                UiViewManager.removeView((ViewGroup) this.popup.view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
