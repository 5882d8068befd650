/*
 * Handles WebView downloads by sending the URL to whichever activity can view it, through an
 * ACTION_VIEW intent started from the WebView's context.
 */
package com.zenvania.appui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class ViewDownloadListener implements DownloadListener {
	
	private ConfiguredWebView webView;

	ViewDownloadListener(ConfiguredWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is used. If no activity handles it, the download is dropped.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starting an activity from a context that is not an activity throws unless
		// FLAG_ACTIVITY_NEW_TASK is set, and the WebView's context may be of either kind.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			webView.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
