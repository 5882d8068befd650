/*
 * Resets the dropdown arrow to the down icon when the popup closes, undoing the up icon that
 * DropdownClickListener sets when it opens.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvania.utils.AssetImageLoader;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private FormDialog owner;

    private View anchorView;
    private Context context;

    PopupDismissListener(FormDialog owner, View anchorView, Context context) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.context = context;
    }

    @Override
    public final void onDismiss() {
        this.anchorView.setBackgroundDrawable(AssetImageLoader.getInstance(this.context).getDrawable("icon_arrow_down"));
    }
}
