/*
 * Applies a loaded bitmap on the main thread. In the default style it becomes the ImageView's
 * image; in FormDialog's custom style it becomes the background drawable, stretched to the view's
 * bounds.
 */
package com.zenvania.appui.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class SetBitmapTask implements Runnable {
    private BitmapLoadCallback callback;
    private Bitmap bitmap;

    SetBitmapTask(BitmapLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (!this.callback.owner.customStyle) {
            this.callback.imageView.setImageBitmap(bitmap);
        } else {
            this.callback.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
