package com.zenvania.appjni;

import android.view.View;

import com.zenvania.appui.UiViewManager;

/**
 * The clicked view is the full-screen frame, so removing it closes the auto-hide overlay.
 */
final class ClickDismissListener implements View.OnClickListener {
        private SeniorPluginShowTask owner;

        ClickDismissListener(SeniorPluginShowTask owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {
            UiViewManager.removeView(view);
        }
    }
