/*
 * Receives a loaded bitmap on whatever thread the loader calls it from, and posts a SetBitmapTask
 * to the context's main looper so the ImageView is only touched there. owner and imageView stay
 * package-visible for that task.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.zenvania.utils.BitmapCallback;

final class BitmapLoadCallback implements BitmapCallback {
    final FormDialog owner;
    private Context context;
    final ImageView imageView;

    BitmapLoadCallback(FormDialog owner, Context context, ImageView imageView) {
        this.owner = owner;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        Handler handler = new Handler(this.context.getMainLooper());
        handler.post(new SetBitmapTask(this, bitmap));
    }
}
