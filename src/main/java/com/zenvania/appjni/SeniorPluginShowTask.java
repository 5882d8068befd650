package com.zenvania.appjni;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenvania.appui.UiViewManager;
import com.zenvania.plugin.SeniorPlugin;
import com.zenvania.plugin.SeniorPluginManager;

/**
 * Shows the current hot plugin's UI as an overlay window. playSeniorScript posts it to the main
 * thread.
 */
final class SeniorPluginShowTask implements Runnable {
        @Override
        public final void run() {
            SeniorPlugin plugin = SeniorPluginManager.getInstance().getHotSeniorPlugin();
            String hotKey = SeniorPluginManager.getInstance().getHotKey();
            // The play count goes up even when there is no plugin or it has no UI.
            SeniorPluginManager.getInstance().addPlayCount(hotKey);

            if (plugin != null && plugin.isPluginHasUI()) {
                View view = plugin.onPluginUIShow();
                if (view != null) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // A system-level window that takes no focus. Touches outside it pass through
                    // to what is beneath.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                    // Auto-hide mode wraps the view in a full-screen transparent frame. A tap on
                    // the frame outside the view removes the whole overlay.
                    if (plugin.isPluginAutoHide()) {
                        // A view with a parent cannot be added to the frame, so it is detached
                        // first.
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }

                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        FrameLayout frameLayout = new FrameLayout(view.getContext());
                        frameLayout.setBackgroundColor(Color.TRANSPARENT);
                        plugin.setOnUIHideListener(new UIHideLayoutListener(this, frameLayout));
                        frameLayout.setOnClickListener(new ClickDismissListener(this));

                        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        frameLayout.addView(view);

                        try {
                            // The plugin may replace the params. If it throws, the defaults built
                            // here are used.
                            layoutParams = plugin.onHookLayoutParam(layoutParams);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        UiViewManager.addView(frameLayout, layoutParams);
                    } else {
                        // Without auto-hide there is one view per hot key. The earlier view for
                        // this key is removed before the new one is added.
                        if (AppJNIHelper.sSeniorViewMap.get(SeniorPluginManager.getInstance().getHotKey()) != null) {
                            UiViewManager.removeView((View) AppJNIHelper.sSeniorViewMap.get(SeniorPluginManager.getInstance().getHotKey()));
                        }

                        AppJNIHelper.sSeniorViewMap.put(SeniorPluginManager.getInstance().getHotKey(), view);

                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        plugin.setOnUIHideListener(new UIHideViewListener(this, view));

                        try {
                            layoutParams = plugin.onHookLayoutParam(layoutParams);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        UiViewManager.addView(view, layoutParams);

                        try {
                            // Only this path gets position updates; the auto-hide frame is
                            // full-screen and is never moved.
                            plugin.setOnUIStateChangeListener(new UIStateChangeListener(this, plugin, view));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
