/*
 * Swaps a checkbox's button drawable between the selected and normal asset icons whenever its
 * checked state changes.
 */
package com.zenvania.appui.dialog;

import android.os.Build;
import android.widget.CompoundButton;

import com.zenvania.utils.AssetImageLoader;

final class CheckboxIconListener implements CompoundButton.OnCheckedChangeListener {
    private FormDialog owner;

    private AssetImageLoader iconLoader;
    private float iconWidth;
    private float iconHeight;

    CheckboxIconListener(FormDialog owner, AssetImageLoader loader, float iconWidth, float iconHeight) {
        this.owner = owner;
        this.iconLoader = loader;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String iconName= isChecked ? "icon_checkbox_selected" : "icon_checkbox_normal";

        // On Android 9 and later, the icon is sized to the button's text line height. Earlier
        // versions scale it with FormDialog's density and the fixed width and height given at
        // construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            buttonView.setButtonDrawable(this.iconLoader.getResizedDrawable(iconName, buttonView.getLineHeight()));
        } else {
            buttonView.setButtonDrawable(this.iconLoader.getScaledDrawable(iconName, this.owner.density, this.iconWidth, this.iconHeight));
        }
    }
}
