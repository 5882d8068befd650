/*
 * Switches a FormDialog's visible page when a tab is tapped. It restyles every tab label, swaps
 * the page view in the root layout and, unless the dialog uses a custom style, schedules a delayed
 * refresh.
 */
package com.zenvania.appui.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TabClickListener implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private FormDialog owner;
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public final void onClick(View view) {
        // Each tab carries its page index as an Integer tag; tapping the current tab does nothing.
        if (owner.currentPage != (Integer) view.getTag()) {
            for (RelativeLayout relativeLayout : owner.tabLayouts) {
                // Each tab's label has id 1; all labels are reset to plain style before the tapped
                // one is made blue, bold and size 14.
                TextView label = relativeLayout.findViewById(1);
                label.setTextColor(0xFF000000);
                label.setTextSize(13);
                label.getPaint().setFakeBoldText(false);
            }
            TextView tappedLabel = view.findViewById(1);
            tappedLabel.setTextColor(0xFF299EFE);
            tappedLabel.setTextSize(14);
            tappedLabel.getPaint().setFakeBoldText(true);
            // The old page must be removed using the old index before currentPage changes.
            owner.rootLayout.removeView(owner.pageViews.get(owner.currentPage));
            owner.currentPage = (Integer) view.getTag();
            owner.rootLayout.addView(owner.pageViews.get(owner.currentPage));

            if (!owner.customStyle) {
                Handler mainHandler = new Handler(owner.rootLayout.getContext().getMainLooper());
                // The refresh runs 100 ms later on the main looper.
                mainHandler.postDelayed(new TabRefreshRunnable(this), 100);
            }
        }
    }
// </editor-fold>

    TabClickListener(FormDialog formDialog) {
        owner = formDialog;
    }
}
