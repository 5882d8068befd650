package com.zenvania.appui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvania.apputils.ingame.receiver.ScreenRotateListener;
import com.zenvania.apputils.ingame.receiver.ScreenRotateReceiver;
import com.zenvania.core.TEngine;
import com.zenvania.shellserver.utils.LogTool;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * Web view exposed to page script as "tengin". It hands non-web url schemes to other apps and
 * reports whether the page called onPayFinish.
 */
final class ScriptWebView extends WebView
{
    private FloatWebView owner;
    private ScreenRotateListener rotateListener;
    public static final String CUR_ACTIVITY_PKG_NAME = "cur_activity_pkg_name";
    public static final String CUR_PKG_NAME = "cur_pkg_name";
    public static final String CUR_CLS_NAME = "cur_cls_name";
    /**
     * Formatted with the package name, so package a.b gives
     * /data/data/a.b/accessibilityServiceInfo.json.
     */
    public static final String JSON_PATH = "/data/data/%s/accessibilityServiceInfo.json";
    public static final String IS_CONNECT = "is_connect";
    /**
     * getResultCode returns only 0 or 1, matching the first two values.
     */
    public static final int WEBVIEW_OP_PAY_SUCCESSFUL = 0;
    public static final int WEBVIEW_OP_CANCEL = 1;
    public static final int WEBVIEW_OP_NULL = -1;
    private boolean paySuccess;
    /**
     * loading stays true for 1000 ms after a url is launched. pendingLoads counts posted
     * LoadUrlTasks that have not run yet.
     */
    volatile boolean loading;
    volatile int pendingLoads;
    /**
     * lastUrl is set only after the last queued load. rotated is set by a configuration change.
     * lastOverrideUrl is cleared 1000 ms after it is set.
     */
    String lastUrl;
    boolean rotated;
    String lastOverrideUrl;
    String copyFailMsg;
    String copySuccessMsg;
    
    /**
     * Page script calls this on the web view's bridge thread, not the main thread.
     */
    @JavascriptInterface
    public final void onClose() {
        this.owner.dismiss();
    }
    
    /**
     * Returns true when the url is consumed. http, https and scheme-less urls are left to the web
     * view. The same other-scheme url again within 1000 ms is swallowed, and any exception means
     * not handled.
     */
    public final boolean handleShouldOverrideUrlLoading(final String url) {
        LogTool.i("TEngine", "handleShouldOverrideUrlLoading:" + url);
        boolean handled;
        try {
            final String scheme = Uri.parse(url).getScheme();
            if (TextUtils.isEmpty(scheme) || scheme.equals("https") || scheme.equals("http")) {
                handled = false;
            }
            else if (!AppUiUtils.isNullOrEmpty(url) && !this.lastOverrideUrl.equals(url)) {
                this.lastOverrideUrl = url;
                this.postDelayed(new ClearLastUrlTask(this), 1000L);
                handled = this.launchPayOrExternal(url);
                // After a successful launch, the accessibility state file is updated 1000 ms
                // later, and only on API 21 or higher.
                if (handled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ConnectStateTask(this), 1000L);
                }
            }
            else {
                LogTool.i("TEngine", "mLastHandlerOverrideUrl.equals(url):" + this.lastOverrideUrl);
                handled = true;
            }
        }
        catch (Exception ex) {
            LogTool.w("TEngine", ex);
            handled = false;
        }
        return handled;
    }
    
    public ScriptWebView(final FloatWebView owner, final Context context) {
        super(context);
        this.copySuccessMsg = "\u5df2\u590d\u5236\u5230\u9ecf\u8d34\u677f";
        this.copyFailMsg = "\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5";
        this.lastUrl = "";
        this.lastOverrideUrl = "";
        this.loading = false;
        this.owner = owner;
        this.paySuccess = false;
        // setupSettings registers a rotation listener, which cleanup or finalize removes.
        this.setupSettings();
    }
    
    /**
     * paySuccess keeps its default of false here.
     */
    public ScriptWebView(final FloatWebView owner, final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.copySuccessMsg = "\u5df2\u590d\u5236\u5230\u9ecf\u8d34\u677f";
        this.copyFailMsg = "\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5";
        this.lastUrl = "";
        this.lastOverrideUrl = "";
        this.loading = false;
        this.owner = owner;
        this.setupSettings();
    }
    
    @SuppressLint({ "SetJavaScriptEnabled" })
    private void setupSettings() {
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setLightTouchEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // A null RELEASE gives an empty sysVersion rather than the text "null".
        final String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        final String version = TEngine.getVersion();
        // This gives something like "sysApi/30 sysVersion/11 productVersion/1.2
        // engineVersion/3.4".
        final String userAgentInfo = String.format("sysApi/%d sysVersion/%s productVersion/%s engineVersion/%s", Build.VERSION.SDK_INT, release, this.getAppVersion(), version);
        LogTool.i("TEngine", userAgentInfo);
        // Append platform and version info to the user agent
        this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + " " + userAgentInfo);
        this.requestFocusFromTouch();
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setClickable(true);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Page script reaches onClose, onCopyText and onPayFinish under the name tengin.
        this.addJavascriptInterface(this, "tengin");
        // Let the script portal, if present, know about the new web view
        try {
            Class.forName("com.fenbevik.portal.CommunicationPortal").getDeclaredMethod("onDexCommand", String.class, Object.class, Method.class).invoke(null, "newWebView", this, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.setWebChromeClient(new AlertChromeClient(this));
        this.setWebViewClient(new PayWebViewClient(this));
        // The listener resizes the owning window on rotation and stays registered until cleanup or
        // finalize.
        this.rotateListener = new WebViewRotateListener(this);
        ScreenRotateReceiver.register(this.getContext(), this.rotateListener);
    }
    
    private boolean launchPayOrExternal(final String url) {
        boolean handled = true;
        // Ignore a payment url while another one is still being launched
        if ((url.startsWith("weixin") || url.startsWith("alipay")) && this.loading) {
            return handled;
        }
        // This is set for every url, so a payment url arriving within 1000 ms of any launch is
        // ignored.
        this.loading = true;
        this.postDelayed(new ResetLoadingTask(this), 1000L);
        this.getAppVersion();
        if (!url.startsWith("weixin") && !url.startsWith("alipay")
                && (!url.startsWith("intent://") || !url.contains("com.tencent.mm"))) {
            Log.i("TEngine", "not wx or alipay");
            handled = this.openExternalUrl(url);
        }
        else {
            try {
                Log.i("TEngine", "Start Activity For Class");
                final Intent intent = new Intent(this.getContext(), WXPayEmtpyActivity.class);
                // NEW_TASK is required because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("WX_PAY_PARAMS", url);
                this.getContext().startActivity(intent);
            }
            catch (Throwable t) {
                t.printStackTrace();
                Log.i("TEngine", "Start Activity URL exception:" + t.getMessage());
                handled = this.openExternalUrl(url);
            }
        }
        return handled;
    }
    
    private void unregisterRotation() {
        try {
            if (rotateListener != null) {
                ScreenRotateReceiver.unregister(rotateListener);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Bypasses the deferred loadUrl, and is called by LoadUrlTask.
     */
    void superLoadUrl(final String url) {
        super.loadUrl(url);
    }
    
    private boolean openExternalUrl(final String url) {
        boolean opened = false;
        try {
            final Intent intent = new Intent();
            // new URI throws on a malformed url, which leaves opened false.
            intent.setData(Uri.parse(new URI(url).toString()));
            if (!(this.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.getContext().startActivity(intent);
            opened = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return opened;
    }
    
    private String getAppVersion() {
        String versionName = "";
        final Context context = this.getContext();
        if (context != null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return versionName;
    }
    
    public final void cleanup() {
        this.unregisterRotation();
    }
    
    protected final void finalize() throws Throwable {
        this.unregisterRotation();
        super.finalize();
    }
    
    /**
     * Returns 1 unless page script called onPayFinish, and then 0.
     */
    public final int getResultCode() {
        int code = 1;
        if (this.paySuccess) {
            code = 0;
        }
        return code;
    }
    
    /**
     * A null or empty name gives false, and so does a package that is not installed.
     */
    public final boolean isInstalled(final Context context, final String packageName) {
        boolean installed = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                installed = context.getPackageManager().getPackageInfo(packageName, 0) != null;
            }
            catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return installed;
    }
    
    /**
     * Null or empty urls are ignored.
     */
    @Override
    public final void loadUrl(final String url) {
        if (!AppUiUtils.isNullOrEmpty(url)) {
            // The count lets LoadUrlTask reset rotated only after the last queued load. Reloading
            // the current url waits 2000 ms, while a new url is posted at once.
            ++this.pendingLoads;
            // Loading the last url again is delayed
            this.postDelayed(new LoadUrlTask(this, url), this.lastUrl.equals(url) ? 2000L : 0L);
        }
    }
    
    protected final void onConfigurationChanged(final Configuration configuration) {
        LogTool.i("TEngine", "onConfigurationChanged");
        // Set before the superclass handles the change, so the next load of the same url is
        // skipped.
        this.rotated = true;
        super.onConfigurationChanged(configuration);
    }
    
    @JavascriptInterface
    public final void onCopyText(final String label) {
        final ClipboardManager clipboardManager = (ClipboardManager)this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null or empty text is not copied, and the failure toast is shown.
        final boolean success = label != null && !label.isEmpty();
        if (success) {
            clipboardManager.setText(label);
        }
        // Bridge calls run off the main thread, so the toast is posted to it.
        new Handler(Looper.getMainLooper()).post(new CopyToastTask(this, success));
    }
    
    @JavascriptInterface
    public final void onPayFinish() {
        // getResultCode reads this flag when the popup result is taken.
        this.paySuccess = true;
    }
    
    protected final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogTool.i("TEngine", "onWindowVisibilityChanged:" + visibility);
    }
    
    @Override
    public final void reload() {
        LogTool.i("TEngine", "reload");
        super.reload();
    }
}
