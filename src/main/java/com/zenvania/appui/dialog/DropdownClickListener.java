/*
 * Opens an ItemPopupWindow as a dropdown as wide as the anchor layout and turns the arrow icon to
 * point up; PopupDismissListener turns it back down. The list opens below the anchor unless the
 * anchor is near the bottom of FormDialog's root layout, in which case the list is shifted above
 * it.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvania.appui.ItemPopupWindow;
import com.zenvania.utils.AssetImageLoader;

final class DropdownClickListener implements View.OnClickListener {
    private FormDialog owner;

    private RelativeLayout anchorLayout;
    private double density;
    private ItemPopupWindow popupWindow;
    private int offset;
    private float anchorOffset;
    private View arrowView;
    private Context context;

    DropdownClickListener(FormDialog owner, RelativeLayout anchorLayout, double density, ItemPopupWindow popupWindow, int offset, float anchorOffset, View arrowView, Context context) {
        this.owner = owner;
        this.anchorLayout = anchorLayout;
        this.density = density;
        this.popupWindow = popupWindow;
        this.offset = offset;
        this.anchorOffset = anchorOffset;
        this.arrowView = arrowView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        int[] location = new int[2];
        this.anchorLayout.getLocationInWindow(location);
        // Above-or-below test: the anchor's y position in the window plus 100dp must stay above
        // the root's bottom minus 50dp. At density 2 with a 1900px root, y = 1700 gives 1900 >
        // 1800, so the list opens above.
        if (location[1] + (int) (100.0 * this.density) > owner.rootLayout.getHeight() - (int) (this.density * 50.0)) {
            this.popupWindow.setWidth(this.anchorLayout.getWidth());

            // The upward shift is the list height plus an allowance for the anchor: 45dp by
            // default, offset + 10dp in custom style, or anchorOffset + 20dp otherwise when
            // anchorOffset is set. At density 2, the default 90px with a 300px list gives a y
            // offset of -390 from the anchor's bottom edge.
            int height = (int) (45.0 * this.density);
            if (owner.customStyle && this.offset != 0) {
                height = (int) (this.offset + 10.0 * this.density);
            }

            if (!owner.customStyle && this.anchorOffset != 0.0f) {
                height = (int) (this.anchorOffset + this.density * 20.0);
            }

            if (this.anchorOffset == 0.0f) {
                this.popupWindow.showAsDropDown(this.anchorLayout, 0, -(height + this.popupWindow.getListHeight()));
            } else {
                this.popupWindow.showAsDropDown(this.anchorLayout, 0, -(height + this.popupWindow.getListHeight((int) (this.anchorOffset + this.density * 20.0))));
            }
        } else {
            this.popupWindow.setWidth(this.anchorLayout.getWidth());
            // Below the anchor, with a 5dp gap.
            this.popupWindow.showAsDropDown(this.anchorLayout, 0, (int) (5.0 * this.density));
        }

        this.arrowView.setBackgroundDrawable(AssetImageLoader.getInstance(this.context).getDrawable("icon_arrow_up"));
    }
}
