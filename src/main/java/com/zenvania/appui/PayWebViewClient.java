package com.zenvania.appui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvania.shellserver.utils.LogTool;

final class PayWebViewClient extends WebViewClient
{
    private ScriptWebView webView;
    
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        LogTool.i("TEngine", "onPageFinished");
    }
    
    public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        LogTool.i("TEngine", "onPageStarted");
    }
    
    /**
     * Load errors are ignored, with no error page and no callback.
     */
    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
    }
    
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // A weixin: url while the com.tencent.mm package is absent shows a toast and is consumed.
        if (url != null && url.startsWith("weixin:") && !this.webView.isInstalled(this.webView.getContext(), "com.tencent.mm")) {
            Toaster.show("\u672a\u5b89\u88c5\u5fae\u4fe1", 1000);
            return true;
        }
        if (this.webView.handleShouldOverrideUrlLoading(url)) {
            return true;
        }
        // Only http urls update the tag, so a rotation reload returns to the last web page, not to
        // an app scheme url.
        if (url != null && url.startsWith("http")) {
            this.webView.setTag(url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
    
    PayWebViewClient(final ScriptWebView webView) {
        super();
        this.webView = webView;
    }
    
}
