package com.zenvania.appui.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.zenvania.apputils.ContextFinder;
import com.zenvania.appui.UiViewManager;

/**
 * Builds a popup's view and adds it to the window. createView must run first, because it both
 * creates the view and fills the params that addView uses.
 */
final class DialogAttacher implements Runnable {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private BasePopup dialog;
    // </editor-fold>


    @Override
    public final void run() {
        // 弹窗内部view的初始化
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // createView fills params as a side effect, and the same object is handed to addView
        // below.
        dialog.view = dialog.createView(params);
        // view的添加到window
        Context context = ContextFinder.getApplication();
        context.getSystemService(Context.WINDOW_SERVICE);
        UiViewManager.addView(dialog.view, params);
    }

    DialogAttacher(BasePopup basePopup) {
        dialog = basePopup;
    }
}
