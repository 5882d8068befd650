/*
 * Interface a host implements to report the screen size as a Point.
 */
package com.zenvania.apputils.delegate;

import android.graphics.Point;

public interface ScreenDelegate {

    //获取屏幕大小

    Point getScreenSize();

}
