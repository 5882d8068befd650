/*
 * Replaces the selection with the clipboard text, or appends it when the field has no cursor, then
 * closes the edit menu overlay. With a bare cursor the start and end offsets are equal, so the
 * replace inserts the text at the cursor.
 */
package com.zenvania.appui;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvania.apputils.ContextFinder;

final class PasteClickListener implements View.OnClickListener {
	
	private EditText text;
	private FrameLayout frameLayout;
	private EditTextLongClickListener parent;

	PasteClickListener(EditTextLongClickListener parent, EditText widget,
			FrameLayout frameLayout) {
		this.parent = parent;
		this.text = widget;
		this.frameLayout = frameLayout;
	}
	
	@Override
	public void onClick(View view) {
		try {
			Editable content = this.text.getText();
			ClipboardManager manager = (ClipboardManager) ContextFinder.getApplication()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Offsets of -1 mean there is no cursor, so the clipboard text goes at the end.
			if (this.text.getSelectionStart() == -1 || this.text.getSelectionEnd() == -1) {
				content.append(manager.getText());
			} else {
				// A selection made backwards has its start after its end.
				content.replace(Math.min(this.text.getSelectionStart(), this.text.getSelectionEnd()),
						Math.max(this.text.getSelectionStart(), this.text.getSelectionEnd()), manager.getText());
			}
			this.text.setText(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Outside the try, so the overlay closes even if pasting threw.
		UiViewManager.removeView(frameLayout);
	}

}
