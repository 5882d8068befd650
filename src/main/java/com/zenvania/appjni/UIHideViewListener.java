package com.zenvania.appjni;

import android.view.View;

import com.zenvania.appui.UiViewManager;
import com.zenvania.plugin.SeniorPlugin;

/**
 * Removes the bare plugin view, from the path without auto-hide, when the plugin hides its UI.
 */
final class UIHideViewListener implements SeniorPlugin.OnUIHideListener {
        private SeniorPluginShowTask owner;
        private View view;

        UIHideViewListener(SeniorPluginShowTask owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public final void onUIHide() {
            UiViewManager.removeView(view);
        }
    }
