/*
 * Builds a full-screen message popup: scrollable text and an OK button on a centered panel over a
 * translucent mask, with optional auto-close. createView lays out the views, wires OK to a
 * DismissListener, and starts a MessageDialogTimeoutThread that dismisses after timeoutSeconds. It
 * also fills the window params the caller uses when adding the view. getResult always returns an
 * empty string, as the dialog gathers no input.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvania.apputils.ContextFinder;
import com.zenvania.apputils.ScreenInfo;
import com.zenvania.appui.NoAutoScrollView;
import com.zenvania.utils.AssetImageLoader;

public final class MessageDialog extends BasePopup {
    /**
     * Extra window flags, OR-ed onto FLAG_NOT_TOUCH_MODAL in createView.
     */
    private int flags;
    /**
     * Zero or less means no auto-close. MessageDialogTimeoutThread reads this value.
     */
    int timeoutSeconds;
    /**
     * Text shown in the panel; when it is null, createView builds no content.
     */
    private String message;


    public MessageDialog(String message, int timeout, int flag) {
        this.message = message;
        this.timeoutSeconds = timeout;
        this.flags = flag;
    }

    /**
     * Returns the root layout and fills params as a side effect. With no application context or a
     * null message, it builds no panel and starts no timeout thread, but it still fills params and
     * returns the empty root.
     */
    @Override
    protected final View createView(WindowManager.LayoutParams params) {
        Context context = ContextFinder.getApplication();
        context.getSystemService(Context.WINDOW_SERVICE);
        RelativeLayout layout = new MessageDialogLayout(this, context);

        Context ctx = ContextFinder.getApplication();
        if (ctx != null && message != null) {
            double density = ctx.getResources().getDisplayMetrics().density;

            // Panel width is 70% of screen width, capped at 280 dp; e.g. 1080 px at density 3
            // gives 756 px.
            int width = (int) (0.7 * ScreenInfo.getScreenSize().x);
            int maxWidth = (int) (280 * density);
            if (width > maxWidth) {
                width = maxWidth;
            }

            RelativeLayout mask = new RelativeLayout(ctx);
            mask.setBackgroundColor(0x99000000);
            layout.addView(mask, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout dialog = new RelativeLayout(ctx);
            dialog.setBackgroundColor(0xFFF2F2F2);
            RelativeLayout.LayoutParams dialogRL = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogRL.addRule(RelativeLayout.CENTER_IN_PARENT);
            mask.addView(dialog, dialogRL);

            NoAutoScrollView scrollView = new NoAutoScrollView(ctx);
            // The scroll box has a fixed height of 70% of the panel width, 529 px for a 756 px
            // panel, so long messages scroll inside it.
            RelativeLayout.LayoutParams scrollRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.7));
            scrollRL.setMargins((int) (density * 15), (int) (density * 20), (int) (density * 15), (int) (density * 10));
            scrollView.setId(1);

            TextView messageText = new TextView(ctx);
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Making the text at least as tall as the box lets CENTER gravity put a short message
            // in its middle.
            messageText.setMinimumHeight((int) (width * 0.7));
            txtParams.setMargins((int) (density * 15), (int) (density * 20), (int) (density * 15), (int) (density * 10));
            messageText.setTextColor(0xFF000000);
            messageText.setTextSize(16);
            messageText.setEllipsize(TextUtils.TruncateAt.END);
            messageText.setText(message);
            messageText.setGravity(Gravity.CENTER);
            scrollView.addView(messageText, txtParams);
            dialog.addView(scrollView, scrollRL);

            TextView okButton = new TextView(ctx);
            okButton.setId(2);
            RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams((int) (width * 0.5), (int) (density * 40));
            okButtonParams.setMargins(0, (int) (density * 10), 0, 0);
            okButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Id 1 anchors the button below the scroll view; the spacer further down anchors to
            // the button's id 2.
            okButtonParams.addRule(RelativeLayout.BELOW, 1);
            okButton.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).loadDrawable("bg_ok_btn.9"));
            okButton.setText("OK");
            okButton.setTextColor(0xFFFFFFFF);
            okButton.setTextSize(16);
            okButton.setGravity(Gravity.CENTER);
            okButton.setEllipsize(TextUtils.TruncateAt.END);
            dialog.addView(okButton, okButtonParams);
            okButton.setOnClickListener(new DismissListener(this));

            // the thread itself checks whether a timeout is set
            MessageDialogTimeoutThread thread = new MessageDialogTimeoutThread(this);
            // Started while the view is still being built, so the timeout counts from view
            // creation.
            thread.start();

            TextView bottomSpaceView = new TextView(ctx);
            RelativeLayout.LayoutParams bottomSpaceRL = new RelativeLayout.LayoutParams((int) (width * 0.5), (int) (density * 10));
            bottomSpaceRL.addRule(RelativeLayout.BELOW, 2);
            dialog.addView(bottomSpaceView, bottomSpaceRL);
        }


        // 进行屏幕的整屏适配,在不同分辨率的情况下,view都是整屏显示
        Point point = ScreenInfo.getScreenSize();
        int screenWidth = point.x;
        int screenHeight = point.y;
        // Reached on every path. FLAG_NOT_TOUCH_MODAL lets touches outside this window go to
        // windows behind it, and the constructor's flags are added on top.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags = params.flags | this.flags;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.RGBA_8888;
        // Window size equals the screen size so the mask covers the whole display.
        params.width = screenWidth;
        params.height = screenHeight;
        layout.setTag(params);

        return layout;
    }

    @Override
    public final String getResult() {
        return "";
    }
}
