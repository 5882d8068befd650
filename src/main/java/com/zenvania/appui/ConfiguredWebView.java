/*
 * Sets up a WebView entirely in its constructor. It turns on JavaScript, DOM storage, databases,
 * app cache, geolocation, zoom support and file and content access, and turns off cross-origin
 * access from file URLs. It then attaches the download, chrome and page clients. Settings that
 * exist only on newer platforms sit behind SDK checks. An exception while configuring is printed,
 * and the view keeps whatever was applied before it.
 */
package com.zenvania.appui;

import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView.
 */
public final class ConfiguredWebView extends WebView {

    /**
     * @param context an instance of {@link android.content.Context}
     */
    public ConfiguredWebView(Context context) {
        super(context);

        // Layout editors build the view in edit mode, where all settings and clients are skipped.
        if (isInEditMode()) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSettings().setAllowContentAccess(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Pages loaded from file URLs cannot read other files or other origins, even
                // though plain file access is turned on below.
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets media start playing without a user tap.
                getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            
            
            getSettings().setDatabaseEnabled(true); 
            
            getSettings().setLightTouchEnabled(true); 
            getSettings().setSaveFormData(true); 
            getSettings().setSupportZoom(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            getSettings().supportMultipleWindows();   
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            getSettings().setAllowFileAccess(true);
            getSettings().setNeedInitialFocus(true);
            getSettings().setLoadsImagesAutomatically(true);
            getSettings().setBuiltInZoomControls(false);
            // Starts at 10 percent scale, together with the wide viewport and overview mode set
            // above.
            setInitialScale(10);
            setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            getSettings().setGeolocationEnabled(true); 
            getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
            getSettings().setGeolocationDatabasePath("/sdcard/temp");	
            getSettings().setDatabasePath("/sdcard/temp");	
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
            getSettings().setDomStorageEnabled(true);
            // 1024 * 1024 * 5 = 5,242,880 bytes, a 5 MiB app cache.
            getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
            getSettings().setAppCacheEnabled(true);
            
            // Downloads go to ViewDownloadListener, which opens the URL in another app rather than
            // saving it here.
            setDownloadListener(new ViewDownloadListener(this));
            setWebChromeClient(new WebChromeClient());
            setWebViewClient(new BridgeWebViewClient(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
