/*
 * Builds a full-screen input popup with a title, zero to two text fields and a confirm button, and
 * keeps what was typed as its result. createView splits the '#'-separated hint string to decide
 * which fields show. It hands the fields to an InputConfirmListener, which stores the typed text
 * in result and dismisses. It also fills the window params that the caller passes on when adding
 * the view. getResult returns the stored text, which only holds input once the confirm button has
 * been tapped.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvania.apputils.ContextFinder;
import com.zenvania.apputils.ScreenInfo;
import com.zenvania.appui.SelectableEditText;
import com.zenvania.utils.AssetImageLoader;

public final class InputDialog extends BasePopup {
    /**
     * Shown in the centered text line above the fields.
     */
    private String title;
    /**
     * Taken from the constructor's tip argument; '#' separates the first field's hint from the
     * second's, and text after a second '#' is never shown.
     */
    private String options;
    private String confirmText;
    /**
     * Extra window flags, OR-ed onto FLAG_NOT_TOUCH_MODAL in createView.
     */
    private int flags;
    /**
     * Written only by InputConfirmListener; stays empty until the confirm button is tapped.
     */
    String result = "";


    public InputDialog(String title, String tip, String okText, int flags) {
        this.title = title;
        this.options = tip;
        this.confirmText = okText;
        this.flags = flags;
    }

    /**
     * Returns the root layout and fills params as a side effect. With no application context, a
     * null argument or an empty hint string, it calls dismiss and builds no content, yet still
     * fills params and returns the bare root, so the caller gets a view on every path.
     */
    @Override
    protected final View createView(WindowManager.LayoutParams params) {
        final Context context = ContextFinder.getApplication();
        context.getSystemService(Context.WINDOW_SERVICE);
        // The root is made before the argument checks so every path has a view to return.
        RelativeLayout layout = new InputDialogLayout(this, context);

        Context ctx = ContextFinder.getApplication();
        if (ctx == null || title == null || options == null || confirmText == null) {
            dismiss();
        } else {
            if (options.length() == 0) {
                dismiss();
            } else {
                // This local array shadows the field. "Name#Code" gives two hints and two fields,
                // "Name" gives one, and "#" gives none, because split drops trailing empty
                // strings.
                final String options[] = this.options.split("#");
                double density = ctx.getResources().getDisplayMetrics().density;

                // Panel width is 70% of the screen width, capped at 280 dp; e.g. a 1080 px wide
                // screen at density 3 gives 756 px, which is below the 840 px cap.
                int width = (int) (0.7 * ScreenInfo.getScreenSize().x);
                int maxWidth = (int) (280 * density);
                if (width > maxWidth) {
                    width = maxWidth;
                }

                RelativeLayout mask = new RelativeLayout(ctx);
                // Translucent black mask over the whole window, with the panel centered on it.
                mask.setBackgroundColor(0x99000000);
                layout.addView(mask, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                RelativeLayout dialog = new RelativeLayout(ctx);
                dialog.setBackgroundColor(0xFFF2F2F2);
                RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mask.addView(dialog, dialogParams);

                TextView messageText = new TextView(ctx);
                RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                messageText.setMinimumHeight((int) (density * 30));
                messageParams.setMargins((int) (density * 15), (int) (density * 20), (int) (density * 15), (int) (density * 10));
                // Ids 1 to 4 chain the views through BELOW rules: title, first field, second
                // field, confirm button.
                messageText.setId(1);
                messageText.setTextColor(0xFF000000);
                messageText.setTextSize(16);
                messageText.setEllipsize(TextUtils.TruncateAt.END);
                messageText.setText(title);
                messageText.setGravity(Gravity.CENTER);
                dialog.addView(messageText, messageParams);

                LinearLayout firstInputLayout = new LinearLayout(ctx);
                LinearLayout.LayoutParams firstInputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                firstInputLayoutParams.setMargins((int) (density * 15), (int) (density * 10), (int) (density * 15), 0);
                firstInputLayout.setId(2);
                firstInputLayout.setLayoutParams(firstInputLayoutParams);
                firstInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                firstInputLayout.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).loadDrawable("bg_editview.9"));

                SelectableEditText firstEditText = new SelectableEditText(ctx);
                LinearLayout.LayoutParams firstEditTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                firstEditText.setLayoutParams(firstEditTextParams);
                // Guarded because a hint string made only of '#' characters yields an empty array.
                if (options.length > 0) {
                    firstEditText.setHint(options[0]);
                }
                firstEditText.setTextColor(0xFF000000);
                firstEditText.setTextSize(15);
                firstEditText.setBackgroundDrawable(null);
                firstInputLayout.addView(firstEditText);

                RelativeLayout.LayoutParams firstInputRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                firstInputRL.setMargins((int) (density * 10), 0, (int) (density * 10), 0);
                firstInputRL.addRule(RelativeLayout.BELOW, 1);
                dialog.addView(firstInputLayout, firstInputRL);

                LinearLayout secondInputLayout = new LinearLayout(ctx);
                LinearLayout.LayoutParams secondInputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                secondInputLayoutParams.setMargins((int) (density * 15), (int) (density * 10), (int) (density * 15), 0);
                secondInputLayout.setId(3);
                secondInputLayout.setLayoutParams(secondInputLayoutParams);
                secondInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                secondInputLayout.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).loadDrawable("bg_editview.9"));

                SelectableEditText secondEditText = new SelectableEditText(ctx);
                LinearLayout.LayoutParams secondEditTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                secondEditText.setLayoutParams(secondEditTextParams);
                if (options.length >= 2) {
                    secondEditText.setHint(options[1]);
                }
                secondEditText.setTextColor(0xFF000000);
                secondEditText.setTextSize(15);
                secondEditText.setBackgroundDrawable(null);
                secondInputLayout.addView(secondEditText);

                RelativeLayout.LayoutParams secondInputRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                secondInputRL.setMargins((int) (density * 10), (int) (density * 10), (int) (density * 10), 0);
                secondInputRL.addRule(RelativeLayout.BELOW, 2);
                dialog.addView(secondInputLayout, secondInputRL);

                // Unused fields are hidden rather than left out, so the views with ids 2 and 3,
                // which later BELOW rules name, still exist in the layout.
                if (options.length < 2) {
                    secondInputLayout.setVisibility(View.GONE);
                }
                // With no hints, only the title and the button stay visible.
                if (options.length <= 0) {
                    firstInputLayout.setVisibility(View.GONE);
                }

                TextView okButton = new TextView(ctx);
                okButton.setId(4);
                // Button is half the panel width and 40 dp tall; for the 756 px example that is
                // 378 px wide.
                RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams((int) (width * 0.5), (int) (density * 40));
                okButtonParams.setMargins(0, (int) (density * 10), 0, 0);
                okButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                okButtonParams.addRule(RelativeLayout.BELOW, 3);
                okButton.setBackgroundDrawable(AssetImageLoader.getInstance(ctx).loadDrawable("bg_ok_btn.9"));
                okButton.setText("" + confirmText);
                okButton.setTextColor(0xFFFFFFFF);
                okButton.setTextSize(16);
                okButton.setGravity(Gravity.CENTER);
                okButton.setEllipsize(TextUtils.TruncateAt.END);
                dialog.addView(okButton, okButtonParams);
                // The listener gets the split hints so it knows whether to read one field or join
                // two.
                okButton.setOnClickListener(new InputConfirmListener(this, options, firstEditText, secondEditText));

                // An empty 10 dp spacer under the button serves as the panel's bottom padding.
                TextView bottomSpaceView = new TextView(ctx);
                RelativeLayout.LayoutParams bottomSpaceRL = new RelativeLayout.LayoutParams((int) (width * 0.5), (int) (density * 10));
                bottomSpaceRL.addRule(RelativeLayout.BELOW, 4);
                dialog.addView(bottomSpaceView, bottomSpaceRL);

            }
        }


        // 进行屏幕的整屏适配,在不同分辨率的情况下,view都是整屏显示
        Point point = ScreenInfo.getScreenSize();
        int screenWidth = point.x;
        int screenHeight = point.y;
        // Reached on every path, including the dismiss ones. FLAG_NOT_TOUCH_MODAL lets touches
        // outside this window go to windows behind it, and the constructor's flags are added on
        // top.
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
        // Yields the stored text, or an empty string when the confirm button was never tapped.
        return "" + result;
    }
}
