/*
 * Holds a screen's width, height, rotation and per-axis scale, and finds the device's screen size.
 * getScreenSize uses the script environment's screen delegate when one is set. Otherwise it reads
 * the default display's real size and, on Android 6.0 and later, compares it against each
 * supported display mode's physical size through reflection, taking the first mode that shares a
 * dimension.
 */
package com.zenvania.apputils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.zenvania.apputils.delegate.ScreenDelegate;

import java.lang.reflect.Method;

public class ScreenInfo {
    public int width;
    public int height;
    public int rotation;
    public float scaleX;
    public float scaleY;

    /**
     * Every field starts at zero.
     */
    public ScreenInfo() {
        this(0, 0, 0, 0, 0);
    }

    public ScreenInfo(int width, int height, int rotation, float scaleX, float scaleY) {
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public static Point getScreenSize() {
        ScreenDelegate delegate = ScriptEnvironment.get().getScreenDelegate();
        Point screenSize = new Point();
        if (delegate == null) {
            WindowManager wm = (WindowManager) ContextFinder.getApplication().getSystemService(Context.WINDOW_SERVICE);
            // getRealSize gives the full display size in the current orientation, including system
            // decoration areas.
            wm.getDefaultDisplay().getRealSize(screenSize);

            // align the real size with the physical size of a matching display mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Display display = wm.getDefaultDisplay();
                    // getSupportedModes and the mode getters are reached by reflection, so a
                    // missing method or failed call lands in the catch below and leaves the real
                    // size as read.
                    Method supportedModesMethod = display.getClass().getDeclaredMethod("getSupportedModes");
                    supportedModesMethod.setAccessible(true);
                    Object[] modes = (Object[]) supportedModesMethod.invoke(display);
                    for (Object mode : modes) {
                        Class clazz = mode.getClass();
                        Method getPhysicalWidth = clazz.getDeclaredMethod("getPhysicalWidth");
                        Method getPhysicalHeight = clazz.getDeclaredMethod("getPhysicalHeight");
                        getPhysicalWidth.setAccessible(true);
                        getPhysicalHeight.setAccessible(true);
                        int physicalWidth = (int) getPhysicalWidth.invoke(mode);
                        int physicalHeight = (int) getPhysicalHeight.invoke(mode);
                        boolean matched = false;
                        // The dimension that matches keeps its axis and the other is replaced from
                        // the mode; e.g. real 1080x2200 against mode 1080x2340 fails the first
                        // three checks, then x equals physicalWidth, giving 1080x2340.
                        if (screenSize.y == physicalHeight) {
                            screenSize.x = physicalWidth;
                            screenSize.y = physicalHeight;
                            matched = true;
                        } else if (screenSize.y == physicalWidth) {
                            screenSize.x = physicalHeight;
                            screenSize.y = physicalWidth;
                            matched = true;
                        } else if (screenSize.x == physicalHeight) {
                            screenSize.x = physicalHeight;
                            screenSize.y = physicalWidth;
                            matched = true;
                        } else if (screenSize.x == physicalWidth) {
                            screenSize.x = physicalWidth;
                            screenSize.y = physicalHeight;
                            matched = true;
                        }
                        // The loop stops at the first matching mode, so mode order decides the
                        // result when several share a dimension; with no match the real size is
                        // kept.
                        if (matched) break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The delegate's point replaces the one made above and is returned as it is.
            screenSize = delegate.getScreenSize();
        }
        return screenSize;
    }
}
