package com.zenvania.appui;

import android.view.ViewGroup;
import android.view.WindowManager;

final class LayoutUpdater implements Runnable
{
    private WebViewRotateListener outer;
    private WindowManager wm;
    private ViewGroup root;
    private WindowManager.LayoutParams lp;
    
    /**
     * Applies the resized params, then reloads the url kept in the web view's tag.
     * ScriptWebView.loadUrl delays a reload of the same url.
     */
    @Override
    public final void run() {
        wm.updateViewLayout(root, lp);
        outer.webView.loadUrl((String)outer.webView.getTag());
    }
    
    LayoutUpdater(final WebViewRotateListener outer, final WindowManager wm, final ViewGroup root, final WindowManager.LayoutParams lp) {
        this.outer = outer;
        this.wm = wm;
        this.root = root;
        this.lp = lp;
    }
}
