/*
 * Keeps navigation inside the WebView it serves: shouldOverrideUrlLoading loads each ordinary URL
 * into the same view and drops any URL starting with "wvjbscheme". The page-finished and error
 * callbacks only defer to WebViewClient.
 */
package com.zenvania.appui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BridgeWebViewClient extends WebViewClient {

    private ConfiguredWebView host;

    BridgeWebViewClient(ConfiguredWebView host) {
        this.host = host;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!url.startsWith("wvjbscheme")) {
            webView.loadUrl(url);
        }
        // Returning true tells the WebView that the client handled the URL, so a wvjbscheme URL is
        // neither loaded nor passed on.
        return true;
    }
}
