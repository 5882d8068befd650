package com.zenvania.appui;

final class ResetLoadingTask implements Runnable
{
    private ScriptWebView webView;
    
    /**
     * Ends the 1000 ms window in which payment urls are ignored.
     */
    @Override
    public final void run() {
        this.webView.loading = false;
    }
    
    ResetLoadingTask(final ScriptWebView webView) {
        this.webView = webView;
    }
}
