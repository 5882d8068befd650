/*
 * Receives a URL load's decoded Bitmap, or null on failure, on the loading thread.
 */
package com.zenvania.utils;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
