/*
 * Copies the field's whole text to the clipboard, not just the selection, then closes the edit
 * menu by removing its overlay frame through UiViewManager.
 */
package com.zenvania.appui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvania.apputils.ContextFinder;

final class CopyClickListener implements View.OnClickListener {
	
	private EditText text;
	private FrameLayout frameLayout;
	private EditTextLongClickListener parent;

	CopyClickListener(EditTextLongClickListener parent, EditText widget,
			FrameLayout frameLayout) {
		this.parent = parent;
		this.text = widget;
		this.frameLayout = frameLayout;
	}
	
	@Override
	public void onClick(View view) {
		// Uses the legacy android.text clipboard service, taken from the application context that
		// ContextFinder returns.
		ClipboardManager manager = (ClipboardManager) ContextFinder.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(this.text.getText());
		UiViewManager.removeView(frameLayout);
	}

}
