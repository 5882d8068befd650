/*
 * Selects all of the field's text. It is given no frame to remove, so the edit menu stays open for
 * a following action.
 */
package com.zenvania.appui;

import android.view.View;
import android.widget.EditText;

final class SelectAllClickListener implements View.OnClickListener {
	
	private EditText text;
	private EditTextLongClickListener parent;

	SelectAllClickListener(EditTextLongClickListener parent, EditText widget) {
		this.parent = parent;
		this.text = widget;
	}

	@Override
	public void onClick(View view) {
		this.text.selectAll();
	}
}
