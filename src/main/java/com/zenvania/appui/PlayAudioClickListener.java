/*
 * Plays the audio at one path through the native helper, removes the whole panel, then calls the
 * panel's listener if one is set. The listener therefore runs after the panel is gone.
 */
package com.zenvania.appui;

import android.view.View;

import com.zenvania.appjni.AppJNIHelper;

final class PlayAudioClickListener implements View.OnClickListener {
	
	private FloatPanel panel;
	private String path;

	PlayAudioClickListener(FloatPanel panel, String path) {
		this.panel = panel;
		this.path = path;
	}
	
	@Override
	public void onClick(View view) {
		AppJNIHelper.playAudioOnce(path);
		UiViewManager.removeView(panel);
		if (panel.listener != null) {
			panel.listener.getResult();
		}
	}

}
