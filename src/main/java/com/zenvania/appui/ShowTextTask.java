/*
 * Creates or updates one floating TextView for a FloatTextManager id. run looks the id up in the
 * shared views map and reuses a live view or registers a new one. It then applies the text, size,
 * colour and background, builds window layout params, and either updates the existing window or
 * adds a new one through UiViewManager. All values come from the constructor, so one task applies
 * one fixed set of settings.
 */
package com.zenvania.appui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.zenvania.apputils.ContextFinder;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

final class ShowTextTask implements Runnable {
    private FloatTextManager manager;

    private long viewId;
    private String text;
    private int textSize;
    private int textColor;
    private String backgroundImage;
    private int backgroundColor;
    private int gravityOption;
    private int width, height;
    private int posX, posY;

    ShowTextTask(FloatTextManager host, long viewId, String text, int textSize, int textColor, String backgroundImage, int backgroundColor, int gravityOption, int width, int height, int posX, int posY) {
        this.manager = host;
        this.viewId = viewId;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundImage = backgroundImage;
        this.backgroundColor = backgroundColor;
        this.gravityOption = gravityOption;
        this.width = width;
        this.height = height;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public final void run() {
        Context context = ContextFinder.getApplication();
        context.getSystemService(Context.WINDOW_SERVICE);
        boolean exists = false;
        TextView txt = null;
        // A cleared reference means the old view was collected, so the stale entry is dropped and
        // a new view is built below, with exists still false.
        if (manager.views.containsKey(viewId)) {
            WeakReference v = (WeakReference) manager.views.get(viewId);
            if (v.get() != null) {
                txt = (TextView) v.get();
                exists = true;
            } else {
                manager.views.remove(viewId);
            }
        }

        if (txt == null) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(viewId);
            // Only a WeakReference is stored, so the map itself doesn't keep the view alive.
            manager.views.put(viewId, new WeakReference(textView));
            txt = textView;
        }

        txt.setText(text);
        // setTextSize(float) reads its argument as sp, so the caller's size passes through
        // AppUiUtils.pxToSp first.
        txt.setTextSize(AppUiUtils.pxToSp(context, textSize));
        txt.setTextColor(textColor);

        // An empty string selects the solid backgroundColor. Any other value is treated as Base64
        // image data, so backgroundImage must be non-null and decode to a bitmap. FILL gravity
        // stretches the bitmap over the whole view.
        if (!backgroundImage.equals("")) {
            byte[] icon = Base64.decode(backgroundImage, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(icon);
            BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromStream(bis, null);
            bd.setGravity(Gravity.FILL);
            txt.setBackground(bd);
        } else {
            txt.setBackgroundColor(backgroundColor);
        }

        int gravity;
        // Maps the option to window gravity: 0 is top-left, 1 is centre, 2 is top-centre, 3 is the
        // left edge vertically centred, and anything else is centre. posX and posY are offsets
        // from that anchor: option 0 with 10,20 places the view 10px right of and 20px below the
        // top-left corner, while option 1 with 0,0 centres it.
        switch (gravityOption) {
            case 0:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 3:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }

        LayoutParams lp = new LayoutParams();
        lp.width = width;
        lp.height = height;
        // Not touchable and not focusable, so taps and key input go to whatever lies beneath. The
        // manager's flags are ORed in on top and can't clear these two.
        lp.flags = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.flags |= this.manager.windowFlags;

        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = gravity;
        lp.x = posX;
        lp.y = posY;

        // A reused view was added by an earlier run, so it only gets new params; a fresh view is
        // added.
        if (exists) {
            UiViewManager.updateView(txt, lp);
        } else {
            UiViewManager.addView(txt, lp);
        }
    }
}
