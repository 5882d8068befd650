package com.zenvania.appui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvania.apputils.ContextFinder;

/**
 * Shows page alerts as toasts instead of dialogs.
 */
final class AlertChromeClient extends WebChromeClient
{
    private ScriptWebView webView;
    
    /**
     * Shows the alert text as a long toast. Confirming at once lets the page script go on, since
     * no dialog is shown.
     */
    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        Toast.makeText(ContextFinder.getApplication(), message, Toast.LENGTH_LONG).show();
        result.confirm();
        return true;
    }
    
    AlertChromeClient(final ScriptWebView webView) {
        super();
        this.webView = webView;
    }
}
