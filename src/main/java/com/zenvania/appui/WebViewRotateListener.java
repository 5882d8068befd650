package com.zenvania.appui;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvania.apputils.ContextFinder;
import com.zenvania.apputils.ScreenInfo;
import com.zenvania.apputils.SettingsStore;
import com.zenvania.apputils.ingame.receiver.ScreenRotateListener;

final class WebViewRotateListener implements ScreenRotateListener
{
    final ScriptWebView webView;
    
    /**
     * Does nothing while the is_paying_script setting is true.
     */
    public final void onRotate(final Context context) {
        final SettingsStore settingsStore = new SettingsStore(ContextFinder.getApplication());
        if (settingsStore.getBoolean("is_paying_script", false)) {
            return;
        }
        final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Point screenSize = ScreenInfo.getScreenSize();
        // The parent is FloatWebView's root layout, whose tag holds the window params set in
        // createView.
        final ViewGroup viewGroup = (ViewGroup)this.webView.getParent();
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)viewGroup.getTag();
        // Resized to 80% of the new screen, so 1920x1080 gives 1536x864.
        layoutParams.width = (int)(screenSize.x * 0.8);
        layoutParams.height = (int)(screenSize.y * 0.8);
        // The window update and reload are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new LayoutUpdater(this, windowManager, viewGroup, layoutParams));
    }
    
    WebViewRotateListener(final ScriptWebView webView) {
        this.webView = webView;
    }
}
