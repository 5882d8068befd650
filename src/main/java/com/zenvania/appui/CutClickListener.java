/*
 * Deletes the selected text, or the whole content when the field has no selection, then closes the
 * edit menu overlay. Nothing is copied to the clipboard.
 */
package com.zenvania.appui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

final class CutClickListener implements View.OnClickListener {
	
	private EditText text;
	private FrameLayout frameLayout;
	private EditTextLongClickListener parent;

	CutClickListener(EditTextLongClickListener parent, EditText widget,
			FrameLayout frameLayout) {
		this.parent = parent;
		this.text = widget;
		this.frameLayout = frameLayout;
	}
	
	@Override
	public void onClick(View view) {
		try {
			Editable content = this.text.getText();
			// A selection offset of -1 means the field has no cursor, and then everything is
			// cleared.
			if (this.text.getSelectionStart() == -1 || this.text.getSelectionEnd() == -1) {
				content.clear();
			} else {
				// A selection made backwards has its start after its end.
				content.replace(Math.min(this.text.getSelectionStart(), this.text.getSelectionEnd()),
						Math.max(this.text.getSelectionStart(), this.text.getSelectionEnd()), "");
			}
			this.text.setText(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Outside the try, so the menu closes even if the edit threw.
		UiViewManager.removeView(frameLayout);
	}

}
