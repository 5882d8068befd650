/*
 * A dialog button listener with an empty onClick, leaving only the dialog's default handling of
 * the press.
 */
package com.zenvania.appui.dialog;

import android.content.DialogInterface;

final class SilentClickListener implements DialogInterface.OnClickListener {

    private OpenLinkListener host;

    SilentClickListener(OpenLinkListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
