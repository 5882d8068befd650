/*
 * Single-method callback interface that is handed a WebView by its caller.
 */
package com.zenvania.apputils.delegate;

import android.webkit.WebView;

public interface WebViewDelegate {
    //WebView初始化完成回调
    void onWebViewCreate(WebView webView);
}
