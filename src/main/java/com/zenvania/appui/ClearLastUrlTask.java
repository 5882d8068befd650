package com.zenvania.appui;

final class ClearLastUrlTask implements Runnable
{
    private ScriptWebView webView;
    
    /**
     * Lets the same non-web url be handled again after the 1000 ms block.
     */
    @Override
    public final void run() {
        this.webView.lastOverrideUrl = "";
    }
    
    ClearLastUrlTask(final ScriptWebView webView) {
        this.webView = webView;
    }
}
