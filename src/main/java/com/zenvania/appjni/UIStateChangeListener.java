package com.zenvania.appjni;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenvania.appui.UiViewManager;
import com.zenvania.plugin.SeniorPlugin;

/**
 * Moves the plugin view when the plugin reports a new position.
 */
final class UIStateChangeListener implements SeniorPlugin.OnUIStateChangeListener {
                private SeniorPluginShowTask owner;
                private SeniorPlugin plugin;
                private View view;

                UIStateChangeListener(SeniorPluginShowTask owner, SeniorPlugin plugin, View view) {
                    this.owner = owner;
                    this.plugin = plugin;
                    this.view = view;
                }

                @Override
                public final void onPositionUpdate(int x, int y) {
                    // A fresh object with the same defaults as the show task, not the params used
                    // at show time. Earlier hook edits persist only if onHookLayoutParam applies
                    // them again.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // With LEFT|TOP gravity, x and y are offsets from the screen's top-left
                    // corner.
                    layoutParams.x = x;
                    layoutParams.y = y;

                    try {
                        layoutParams = plugin.onHookLayoutParam(layoutParams);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // If the hook throws, the position is still applied with the defaults.
                    UiViewManager.updateView(view, layoutParams);

                }
            }
