package com.zenvania.appui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvania.apputils.ContextFinder;
import com.zenvania.apputils.ScreenInfo;
import com.zenvania.apputils.ScriptEnvironment;
import com.zenvania.appui.dialog.BasePopup;
import com.zenvania.utils.AssetImageLoader;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Popup holding a ScriptWebView with a close button. Its result is the web view's result code as a
 * decimal string.
 */
public final class FloatWebView extends BasePopup {
    private String url;
    private int flags;
    /**
     * Holds the ScriptWebView once createView has run, and is empty before that.
     */
    private AtomicReference pageRef;

    /**
     * Returns "" if no page was created. Reading the result also unregisters the page's rotation
     * listener through cleanup.
     */
    @Override
    public final String getResult() {
        final ScriptWebView page = (ScriptWebView) this.pageRef.get();
        final String format;
        if (page != null) {
            format = String.format("%d", page.getResultCode());
            page.cleanup();
        } else {
            format = "";
        }
        return format;
    }

    public FloatWebView(final String url, final int flags) {
        this.pageRef = new AtomicReference();
        this.url = url;
        this.flags = flags;
    }

    @Override
    protected final View createView(final WindowManager.LayoutParams layoutParams) {
        Log.i("TEngine", "showWebView " + this.url);
        final Context context = ContextFinder.getApplication();
        final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final RelativeLayout relativeLayout = new RelativeLayout(context);
        final ScriptWebView scriptWebView = new ScriptWebView(this, context);
        // The delegate sees the web view before any url is loaded.
        if (ScriptEnvironment.get().getWebViewDelegate() != null) {
            ScriptEnvironment.get().getWebViewDelegate().onWebViewCreate(scriptWebView);
        }
        this.pageRef.set(scriptWebView);
        final RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The close button is 26 dp. The web view is inset by half of it on top and sides, so the
        // button overlaps its corner. At density 2.0 the button is 52 px and the insets 26 px.
        final int closeSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0f, displayMetrics);
        webViewParams.setMargins(closeSize / 2, closeSize / 2, closeSize / 2, 0);
        relativeLayout.addView(scriptWebView, webViewParams);
        final RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.height = closeSize;
        closeParams.width = closeSize;
        final ImageView closeButton = new ImageView(context);
        closeButton.setImageDrawable(AssetImageLoader.getInstance(context).getDrawable("webview_close"));
        closeButton.setAdjustViewBounds(true);
        closeButton.setOnClickListener(new CloseClickListener(this));
        relativeLayout.addView(closeButton, closeParams);
        final Point screenSize = ScreenInfo.getScreenSize();
        // Caller flags are added to whatever flags the base popup set.
        layoutParams.flags |= this.flags;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is 80% of the screen each way, so 1080x1920 gives 864x1536.
        layoutParams.width = (int)(screenSize.x * 0.8);
        layoutParams.height = (int)(screenSize.y * 0.8);
        // WebViewRotateListener reads these params from the root's tag to resize the window on
        // rotation.
        relativeLayout.setTag(layoutParams);
        // The tag holds the url to reload after a rotation, and PayWebViewClient updates it on
        // http navigation.
        scriptWebView.setTag(this.url);
        scriptWebView.loadUrl(this.url);
        return relativeLayout;
    }
}
