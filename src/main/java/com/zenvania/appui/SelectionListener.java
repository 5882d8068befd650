package com.zenvania.appui;

/**
 * Callback notified after an audio entry of the panel has been chosen.
 */
public interface SelectionListener {
	/**
	 * Called once an entry has been chosen and the panel removed.
	 */
	public void getResult();
}
