package com.zenvania.apputils.ingame.receiver;

import android.content.Context;

/**
 * ScreenRotateReceiver calls this when the display rotation changes; context is the one the
 * broadcast arrived with.
 */
public interface ScreenRotateListener {
    void onRotate(Context context);
}
