/*
 * Shows a custom floating edit menu when an EditText is long-pressed. It builds a row of four text
 * buttons (select all, copy, paste, delete) inside a frame that fills the screen, and adds that
 * frame as its own window through UiViewManager. Copy, paste and delete get the frame so each can
 * remove it after acting. A tap on the frame elsewhere also removes it. Select all leaves the menu
 * open so another action can follow. Returning true consumes the long press so no other long-click
 * handling runs.
 */
package com.zenvania.appui;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.apputils.ContextFinder;
import com.zenvania.plugin.utils.ScreenUtils;

final class EditTextLongClickListener implements View.OnLongClickListener {
	
	private SelectableEditText editor;

	EditTextLongClickListener(SelectableEditText editor) {
		this.editor = editor;
	}
	
	@Override
	public boolean onLongClick(final View view) {
		// Only EditText views are expected; any other view makes this cast throw.
		final EditText widget = (EditText) view;
		final FrameLayout frameLayout = new FrameLayout(widget.getContext());
		
		final LinearLayout linearLayout = new LinearLayout(widget.getContext());
		
		TextView selectAll = new TextView(widget.getContext());
		TextView copy = new TextView(widget.getContext());
		TextView paste = new TextView(widget.getContext());
		TextView delete = new TextView(widget.getContext());			
		
		selectAll.setOnClickListener(new SelectAllClickListener(this, widget));
		copy.setOnClickListener(new CopyClickListener(this, widget, frameLayout));
		paste.setOnClickListener(new PasteClickListener(this, widget, frameLayout));
		delete.setOnClickListener(new CutClickListener(this, widget, frameLayout));
		
		selectAll.setTextColor(Color.WHITE);
		copy.setTextColor(Color.WHITE);
		paste.setTextColor(Color.WHITE);
		delete.setTextColor(Color.WHITE);
		
		selectAll.setGravity(Gravity.CENTER);
		copy.setGravity(Gravity.CENTER);
		paste.setGravity(Gravity.CENTER);
		delete.setGravity(Gravity.CENTER);
		
		selectAll.setText("全选");
		copy.setText("复制");
		paste.setText("粘贴");
		delete.setText("删除");
		
		// 12 dp gaps: select all gets left padding, copy both sides, paste and delete right
		// padding. Each neighbouring pair is therefore 12 dp apart, and both ends of the row are
		// padded.
		int padding = ScreenUtils.dpToPxInt(ContextFinder.getApplication(), 12);
		selectAll.setPadding(padding, 0, 0, 0);
		copy.setPadding(padding, 0, padding, 0);
		paste.setPadding(0, 0, padding, 0);
		delete.setPadding(0, 0, padding, 0);
		
		// Each button is as wide as its text and 40 dp tall; all four share this one params
		// object.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(ContextFinder.getApplication(), 40)
		);
		
		selectAll.setLayoutParams(layoutParams);
		copy.setLayoutParams(layoutParams);
		paste.setLayoutParams(layoutParams);
		delete.setLayoutParams(layoutParams);
		
		linearLayout.addView(selectAll);
		linearLayout.addView(copy);
		linearLayout.addView(paste);
		linearLayout.addView(delete);
		
		// Black at alpha a0 (160 of 255) with 4 dp corners, so the field shows through the menu.
		linearLayout.setBackground(new RoundedBackgroundDrawable(view.getContext()).setFillColor(
				Color.parseColor("#a0000000")).setCornerRadius(
				ScreenUtils.dpToPxInt(ContextFinder.getApplication(), 4)));
		
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Show the menu one and a half lines above the field
		int[] location = new int[2];
		// Screen coordinates match the window's margins because the window fills the screen from
		// the top-left with FLAG_LAYOUT_IN_SCREEN. Example: a field at y 600 with line height 40
		// puts the menu top at 600 - 60 = 540. A field near the top of the screen gives a negative
		// margin.
		view.getLocationOnScreen(location);
		menuParams.leftMargin = location[0];
		menuParams.topMargin = location[1] - (int) (widget.getLineHeight() * 1.5);
		frameLayout.addView(linearLayout, menuParams);
		
		frameLayout.setOnClickListener(new DismissClickListener(this, frameLayout));
		
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.height = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps input focus, and so the keyboard, with the window holding the
		// field rather than this overlay.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// From KitKat on, translucent status and navigation bars let the overlay extend under
		// them.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
	    }
		windowParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		UiViewManager.addView(frameLayout, windowParams);
        return true;
    }
}
