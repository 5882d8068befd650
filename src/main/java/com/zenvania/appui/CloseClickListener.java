package com.zenvania.appui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private FloatWebView owner;
    
    /**
     * Dismisses the whole floating popup, not only the web view.
     */
    public final void onClick(final View view) {
        this.owner.dismiss();
    }
    
    CloseClickListener(final FloatWebView owner) {
        this.owner = owner;
    }
}
