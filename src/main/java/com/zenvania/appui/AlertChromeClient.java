package com.zenvania.appui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvania.apputils.ContextFinder;

final class AlertChromeClient extends WebChromeClient
{
    private ScriptWebView webView;
    
    @Override
    public final boolean onJsAlert(final WebView webView, final String s, final String s2, final JsResult jsResult) {
        Toast.makeText(ContextFinder.getApplication(), s2, Toast.LENGTH_LONG).show();
        jsResult.confirm();
        return true;
    }
    
    AlertChromeClient(final ScriptWebView webView) {
        super();
        this.webView = webView;
    }
}
