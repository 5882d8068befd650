/*
 * Builds a full-screen dimmed popup with a centred panel that holds a title and three stacked
 * buttons, and records which button was chosen. createView lays out the panel and wires
 * FirstButtonListener, SecondButtonListener and ThirdButtonListener, which store 0, 1 or 2 in
 * selectedIndex and then dismiss. It also starts a TimeoutThread that stores -1 and dismisses
 * after timeoutSeconds. BasePopup's getFlags blocks until dismiss is called, after which getResult
 * reports the index.
 */
package com.zenvania.appui.dialog;

import android.content.Context;
import android.graphics.Color;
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
import com.zenvania.utils.AssetImageLoader;

/**
 * Full-screen popup with a title and up to three buttons. getResult reports 0, 1 or 2 for the
 * button pressed, or -1 after the timeout or when no button was pressed.
 */
public final class ActionPopup extends BasePopup {
    private String title;
    private String firstButtonText;
    private String secondButtonText;
    private String thirdButtonText;
    /**
     * Read by TimeoutThread; zero or less means the popup stays open until a button is pressed.
     */
    int timeoutSeconds;
    private int windowFlags;
    /**
     * Written by the button listeners and by TimeoutThread; stays -1 if none of them runs.
     */
    int selectedIndex = -1;

    @Override
    protected final View createView(WindowManager.LayoutParams params) {
        Context context = ContextFinder.getApplication();
        context.getSystemService(Context.WINDOW_SERVICE);

        RelativeLayout rootLayout = new PopupRootLayout(this, context);

        context = ContextFinder.getApplication();
        // All three button texts must be non-null. Otherwise no content is built and the popup
        // dismisses itself at once, which releases any caller waiting in getFlags.
        if (context != null && this.firstButtonText != null && this.secondButtonText != null && this.thirdButtonText != null) {
            double density = context.getResources().getDisplayMetrics().density;
            // The panel width is 70% of the screen width, capped at 280dp. A 1080px screen at
            // density 3 gives min(756, 840) = 756px; a 1440px screen at density 2 gives min(1008,
            // 560) = 560px.
            int panelWidth = (int) (ScreenInfo.getScreenSize().x * 0.7);
            int maxWidth = (int) (280.0 * density);
            if (panelWidth > maxWidth) {
                panelWidth = maxWidth;
            }

            RelativeLayout blackLayout = new RelativeLayout(context);
            blackLayout.setBackgroundColor(-1728053248);
            // This layer covers the whole root.
            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(blackLayout, childParams);

            RelativeLayout panel = new RelativeLayout(context);
            panel.setBackgroundColor(-855310);
            childParams = new RelativeLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            blackLayout.addView(panel, childParams);

            TextView titleTxt = new TextView(context);
            childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTxt.setMinimumHeight((int) (density * 30.0));
            childParams.setMargins((int) (15.0 * density), (int) (20.0 * density), (int) (15.0 * density), (int) (10.0 * density));
            // Ids 1 to 4 chain the layout: each button sits BELOW the view with the previous id,
            // and the spacer sits below id 4.
            titleTxt.setId(1);
            titleTxt.setTextColor(Color.BLACK);
            titleTxt.setTextSize(16.0f);
            titleTxt.setEllipsize(TextUtils.TruncateAt.END);
            // The concatenation shows a null title as the text "null" instead of throwing.
            titleTxt.setText("" + this.title);
            titleTxt.setGravity(Gravity.CENTER);
            panel.addView(titleTxt, childParams);

            TextView firstButton = new TextView(context);
            firstButton.setId(2);
            // Each button is at least half the panel wide and 40dp tall, and grows wider with its
            // text.
            firstButton.setMinimumWidth((int) (panelWidth * 0.5));
            childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 40.0));
            childParams.setMargins(0, (int) (density * 10.0), 0, (int) (0.0 * density));
            childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            childParams.addRule(RelativeLayout.BELOW, 1);
            firstButton.setBackgroundDrawable(AssetImageLoader.getInstance(context).loadDrawable("bg_ok_btn.9"));
            firstButton.setText(this.firstButtonText);
            firstButton.setTextColor(Color.WHITE);
            firstButton.setTextSize(16.0f);
            firstButton.setGravity(Gravity.CENTER);
            firstButton.setEllipsize(TextUtils.TruncateAt.END);
            panel.addView(firstButton, childParams);
            firstButton.setOnClickListener(new FirstButtonListener(this));

            TextView secondButton = new TextView(context);
            secondButton.setId(3);
            secondButton.setMinimumWidth((int) (panelWidth * 0.5));
            childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 40.0));
            childParams.setMargins(0, (int) (density * 10.0), 0, (int) (0.0 * density));
            childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            childParams.addRule(RelativeLayout.BELOW, 2);
            secondButton.setBackgroundDrawable(AssetImageLoader.getInstance(context).loadDrawable("bg_ok_btn.9"));
            secondButton.setText(this.secondButtonText);
            secondButton.setTextColor(Color.WHITE);
            secondButton.setTextSize(16.0f);
            secondButton.setGravity(Gravity.CENTER);
            secondButton.setEllipsize(TextUtils.TruncateAt.END);
            panel.addView(secondButton, childParams);
            secondButton.setOnClickListener(new SecondButtonListener(this));

            TextView thirdButton = new TextView(context);
            thirdButton.setId(4);
            thirdButton.setMinimumWidth((int) (panelWidth * 0.5));
            childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 40.0));
            childParams.setMargins(0, (int) (density * 10.0), 0, (int) (0.0 * density));
            childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            childParams.addRule(RelativeLayout.BELOW, 3);
            thirdButton.setBackgroundDrawable(AssetImageLoader.getInstance(context).loadDrawable("bg_ok_btn.9"));
            thirdButton.setText(this.thirdButtonText);
            thirdButton.setTextColor(Color.WHITE);
            thirdButton.setTextSize(16.0f);
            thirdButton.setGravity(Gravity.CENTER);
            thirdButton.setEllipsize(TextUtils.TruncateAt.END);
            panel.addView(thirdButton, childParams);
            thirdButton.setOnClickListener(new ThirdButtonListener(this));

            // An empty label hides its button with GONE. RelativeLayout resolves a BELOW anchor
            // that is GONE through that anchor's own BELOW rule, so the visible buttons still
            // stack under the title.
            if (this.firstButtonText.length() == 0) {
                firstButton.setVisibility(View.GONE);
            } if (this.secondButtonText.length() == 0) {
                secondButton.setVisibility(View.GONE);
            } if (this.thirdButtonText.length() == 0) {
                thirdButton.setVisibility(View.GONE);
            }

            // The countdown starts when the view is created, not when it is shown, and each
            // createView call starts its own thread.
            new TimeoutThread(this).start();
            TextView bottomView = new TextView(context);
            // A 10dp empty view below the last button adds space at the bottom of the panel.
            childParams = new RelativeLayout.LayoutParams((int) (panelWidth * 0.5), (int) (density * 10.0));
            childParams.addRule(RelativeLayout.BELOW, 4);
            panel.addView(bottomView, childParams);
        } else {
            dismiss();
        }

        Point point = ScreenInfo.getScreenSize();
        // NOT_TOUCH_MODAL lets touches outside this window's bounds reach the windows behind it.
        // The caller's flags are ORed in afterwards, and these params are set even when the popup
        // has just dismissed itself.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= windowFlags;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.RGBA_8888;
        // The window spans the whole screen, so the dim layer covers everything behind the panel.
        params.width = point.x;
        params.height = point.y;
        rootLayout.setTag(params);
        return rootLayout;
    }

    /**
     * Nothing is built here; the layout and the timeout thread wait until createView.
     */
    public ActionPopup(String title, String firstButtonText, String secondButtonText, String thirdButtonText, int timeoutSeconds, int windowFlags) {
        this.title = title;
        this.timeoutSeconds = timeoutSeconds;
        this.firstButtonText = firstButtonText;
        this.secondButtonText = secondButtonText;
        this.thirdButtonText = thirdButtonText;
        this.windowFlags = windowFlags;
    }

    /**
     * The result is selectedIndex as text: "0", "1", "2", or "-1" after a timeout. It is "-1" if
     * the popup closed without a button.
     */
    @Override
    public final String getResult() {
        return "" + selectedIndex;
    }
}
