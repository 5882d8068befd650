package com.zenvania.appjni;

import android.widget.FrameLayout;

import com.zenvania.appui.UiViewManager;
import com.zenvania.plugin.SeniorPlugin;

/**
 * Removing the frame also removes the plugin view inside it when the plugin hides its UI.
 */
final class UIHideLayoutListener implements SeniorPlugin.OnUIHideListener {
    private SeniorPluginShowTask owner;
    private FrameLayout layout;

    UIHideLayoutListener(SeniorPluginShowTask owner, FrameLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    public final void onUIHide() {
        UiViewManager.removeView(layout);
    }
}
