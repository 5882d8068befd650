package com.zenvania.appui;

import com.zenvania.shellserver.utils.LogTool;

final class LoadUrlTask implements Runnable
{
    private ScriptWebView webView;
    private String url;
    
    @Override
    public final void run() {
        LogTool.i("TEngine", "loadUrl:" + url + ", mLastUrl:" + webView.lastUrl + ", " + webView.rotated);
        // After a configuration change, the url that was last loaded is not loaded again, so the
        // page keeps its state across rotation.
        if (webView.rotated && webView.lastUrl.equals(url)) {
            LogTool.i("TEngine", "do not reload because of orientation changed");
        }
        else {
            LogTool.i("TEngine", "load web normal");
            webView.superLoadUrl(url);
        }
        // rotated and lastUrl are only updated once every queued load has run.
        --webView.pendingLoads;
        if (webView.pendingLoads == 0) {
            webView.rotated = false;
            webView.lastUrl = url;
        }
    }
    
    LoadUrlTask(final ScriptWebView webView, final String url) {
        this.webView = webView;
        this.url = url;
    }
}
