/*
 * Delayed task from TabClickListener that sets each view in FormDialog.firstItemButtons to GONE
 * and back to VISIBLE, which asks them to be laid out again.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class TabRefreshRunnable implements Runnable {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private TabClickListener listener;
    // </editor-fold>

    TabRefreshRunnable(TabClickListener tabClickListener) {
        listener = tabClickListener;
    }

    @Override
    public final void run() {
        // The static list may be null; nothing happens then.
        if (FormDialog.firstItemButtons != null) {
            for (View view : FormDialog.firstItemButtons) {
                view.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
