/*
 * Closes the edit menu. It is set on the full-screen overlay frame, so a tap on the frame that no
 * menu item handles removes the frame through UiViewManager.
 */
package com.zenvania.appui;

import android.view.View;
import android.widget.FrameLayout;

final class DismissClickListener implements View.OnClickListener {
	
	private FrameLayout frameLayout;
	private EditTextLongClickListener parent;

	DismissClickListener(EditTextLongClickListener parent, 
			FrameLayout frameLayout) {
		this.parent = parent;
		this.frameLayout = frameLayout;
	}
	
	@Override
	public void onClick(View view) {
		UiViewManager.removeView(frameLayout);
	}

}
