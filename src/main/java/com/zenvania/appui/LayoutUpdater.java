package com.zenvania.appui;

import android.view.ViewGroup;
import android.view.WindowManager;

final class LayoutUpdater implements Runnable
{
    private WebViewRotateListener outer;
    private WindowManager wm;
    private ViewGroup wp;
    private WindowManager.LayoutParams lp;
    
    @Override
    public final void run() {
        wm.updateViewLayout(wp, lp);
        outer.webView.loadUrl((String)outer.webView.getTag());
    }
    
    LayoutUpdater(final WebViewRotateListener outer, final WindowManager wm, final ViewGroup wp, final WindowManager.LayoutParams lp) {
        this.outer = outer;
        this.wm = wm;
        this.wp = wp;
        this.lp = lp;
    }
}
