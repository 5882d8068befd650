/*
 * A fixed 180 by 200 dp panel with a rounded, translucent scroll area holding a vertical list.
 * setCharacters fills the list with one row per character. Tapping a row lets
 * CharacterClickListener swap in that character's audio entries. Tapping an entry lets
 * PlayAudioClickListener play it, remove the panel and notify the listener. placeWindow builds the
 * window params in windowParams. The last position is kept in static fields shared by all
 * instances, so a later panel can reopen where the previous one was placed.
 */
package com.zenvania.appui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvania.apputils.ScreenInfo;
import com.zenvania.plugin.utils.ScreenUtils;

import org.json.JSONArray;

/**
 * Floating panel that lists characters and, after one is picked, their audio entries.
 */
public final class FloatPanel extends RelativeLayout {

	/**
	 * WindowParams.
	 */
	public WindowManager.LayoutParams windowParams;
	
	/**
	 * Sizes in dp, converted to pixels wherever used, including as the clamping bounds.
	 */
	private final int panelWidth = 180;
	private final int panelHeight = 200;
	
	public FloatPanel(Context context) {
		super(context);
		
		scrollView = new ScrollView(getContext());
		scrollView.setBackground(new RoundedBackgroundDrawable(getContext()).setCornerRadius(
				ScreenUtils.dpToPxInt(getContext(), 3)).setFillColor(Color.parseColor("#99000000")));
		scrollView.setLayoutParams(new LayoutParams(ScreenUtils.dpToPxInt(getContext(), panelWidth),
				ScreenUtils.dpToPxInt(getContext(), panelHeight)));
		addView(scrollView);
		
		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		
		itemContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(itemContainer);
	}
	
	/**
	 * Static, so shared across panels; -1 on both means no position has been chosen yet.
	 */
	private static int lastX = -1;
	private static int lastY = -1;
	
	/**
	 * 放置悬浮窗.
	 * @param xPosition xPosition
	 * @param yPosition yPosition
	 */
	public void placeWindow(int xPosition, int yPosition) {
		// The arguments overwrite the saved position first, so passing negatives for both selects
		// the default placement. Any other pair is clamped onto the screen.
		lastX = xPosition;
		lastY = yPosition;
		windowParams = new WindowManager.LayoutParams();
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; 
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		// The default placement runs only when both coordinates are negative. If just one is
		// negative, clamping turns it into 0.
		if (lastX < 0 && lastY < 0) {
    		int distance = 5;
        	// Steps x by 5 px up to the right-edge limit (screen width minus panel width).
        	// Example: limit 540 gives x 540, while limit 541 gives 545, which clamping returns to
        	// 541. A limit of 0 or less leaves x at 0.
        	while (windowParams.x < ScreenInfo.getScreenSize().x - ScreenUtils.dpToPxInt(getContext(), panelWidth)) { 
        		windowParams.x += distance;
        	}
        	
        	// Half the screen height plus the panel height usually passes the bottom limit, so
        	// clampY pins the panel to the bottom. Example: height 1920 and panel 600 px gives
        	// 1560, clamped to 1320.
        	windowParams.y = ScreenInfo.getScreenSize().y / 2 + ScreenUtils.dpToPxInt(getContext(), panelHeight);
        	
        	windowParams.x = clampX(windowParams.x);
        	windowParams.y = clampY(windowParams.y);
        	lastX = clampX(windowParams.x);
        	lastY = clampY(windowParams.y);
    		
    	} else {
    		lastX = clampX(lastX);
    		lastY = clampY(lastY);
    		windowParams.x = lastX;
    		windowParams.y = lastY;
    	}
	}
	
	/**
	 * Package-private and read by CharacterClickListener. Each element is an object with
	 * "character", "display_name_list" and "path_list".
	 */
	JSONArray characters;
	LinearLayout itemContainer;
	
	private ScrollView scrollView;
	/**
	 * The content itself.
	 * 
	 * @param characters characters
	 */
	public void setCharacters(final JSONArray characters) {
		this.characters = characters;
		try {
			// Clearing first makes repeated calls replace the list. A malformed entry ends the
			// loop, and the rows before it stay.
			itemContainer.removeAllViews();
			for (int i = 0; i < this.characters.length(); i++) {
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.WHITE);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				textView.setPadding(0, ScreenUtils.dpToPxInt(getContext(), 4), 0, 
						ScreenUtils.dpToPxInt(getContext(), 4));
				textView.setText(this.characters.getJSONObject(i).getString("character"));
				final String character = this.characters.getJSONObject(i).getString("character");
				textView.setOnClickListener(new CharacterClickListener(this, character));
				itemContainer.addView(textView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps x within 0 and screen width minus panel width. If the panel is wider than the screen,
	 * the upper bound is negative and every positive x is pulled to it.
	 */
	private int clampX(int x) {
		if (x <= 0) {
			x = 0;
		} else if (x >= ScreenInfo.getScreenSize().x - ScreenUtils.dpToPxInt(getContext(), panelWidth)) {
			x = ScreenInfo.getScreenSize().x - ScreenUtils.dpToPxInt(getContext(), panelWidth);
		}
		return x;
	}
	
	private int clampY(int y) {
		if (y <= 0) {
			y = 0;
		} else if (y >= ScreenInfo.getScreenSize().y - ScreenUtils.dpToPxInt(getContext(), panelHeight)) {
			y = ScreenInfo.getScreenSize().y - ScreenUtils.dpToPxInt(getContext(), panelHeight);
		}
		return y;
	}
	
	/**
	 * Package-private and read by PlayAudioClickListener; it may stay null.
	 */
	SelectionListener listener;
	
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}


}
