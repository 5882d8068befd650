package com.zenvania.appui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvania.plugin.utils.ScreenUtils;

import org.json.JSONArray;

/**
 * Small floating button of the audio view. A tap opens the FloatPanel of characters beside it; a
 * second tap, or a pick in the panel, closes it.
 */
public final class FloatButton extends TextView implements View.OnClickListener, SelectionListener {
    /**
     * resetPosition swaps in a new object. The x and y here place the panel.
     */
    public WindowManager.LayoutParams layoutParams;
    private JSONArray characters = new JSONArray();
    private FloatPanel panel;

    public FloatButton(Context context) {
        super(context);
        setText("Audio");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPxInt(context, 8);
        setPadding(padding, padding, padding, padding);
        setBackground(new RoundedBackgroundDrawable(context).setCornerRadius(ScreenUtils.dpToPxInt(context, 4))
                .setFillColor(Color.parseColor("#CC1565C0")));
        setOnClickListener(this);
        resetPosition();
    }

    /**
     * Back to the top-left corner of the screen.
     */
    public void resetPosition() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the app below. Not touch modal, so touches
        // outside pass to windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    /**
     * The characters the panel lists: objects with "character", "display_name_list" and
     * "path_list".
     */
    public void setJsonParams(JSONArray characters) {
        // Stored as given. Only the next opened panel sees it; an open panel keeps its old list.
        this.characters = characters;
    }

    @Override
    public void onClick(View view) {
        // A non-null panel means it is showing, so this tap closes it.
        if (panel != null) {
            UiViewManager.removeView(panel);
            panel = null;
            return;
        }
        panel = new FloatPanel(getContext());
        panel.setCharacters(characters);
        // The panel opens just right of the button. For example, button at x 0 and width 120 puts
        // it at x 120.
        panel.placeWindow(layoutParams.x + getWidth(), layoutParams.y);
        panel.setListener(this);
        UiViewManager.addView(panel, panel.windowParams);
    }

    /**
     * The panel removed itself after a pick.
     */
    @Override
    public void getResult() {
        // The reference is cleared only, so the next tap opens a new panel and does not remove a
        // gone one.
        panel = null;
    }
}
