package com.zenvania.appui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvania.shellserver.utils.LogTool;

final class PayWebViewClient extends WebViewClient
{
    private ScriptWebView webView;
    
    public final void onPageFinished(final WebView webView, final String s) {
        super.onPageFinished(webView, s);
        LogTool.i("TEngine", "onPageFinished");
    }
    
    public final void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        LogTool.i("TEngine", "onPageStarted");
    }
    
    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
    }
    
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        if (s != null && s.startsWith("weixin:") && !this.webView.isInstalled(this.webView.getContext(), "com.tencent.mm")) {
            Toaster.show("\u672a\u5b89\u88c5\u5fae\u4fe1", 1000);
            return true;
        }
        if (this.webView.handleShouldOverrideUrlLoading(s)) {
            return true;
        }
        if (s != null && s.startsWith("http")) {
            this.webView.setTag(s);
        }
        return super.shouldOverrideUrlLoading(webView, s);
    }
    
    PayWebViewClient(final ScriptWebView webView) {
        super();
        this.webView = webView;
    }
    
}
