package com.zenvania.appui;

final class CopyToastTask implements Runnable
{
    private ScriptWebView webView;
    private boolean success;
    
    /**
     * Posted to the main thread from the bridge, and shows the copy result for 1000 ms.
     */
    @Override
    public final void run() {
        Toaster.show(success ? webView.copySuccessMsg : webView.copyFailMsg, 1000);
    }
    
    CopyToastTask(final ScriptWebView webView, final boolean success) {
        this.webView = webView;
        this.success = success;
    }
}
