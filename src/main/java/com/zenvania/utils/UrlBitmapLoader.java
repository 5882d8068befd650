/*
 * Downloads and decodes one image on its own thread and reports it to a BitmapCallback. run parses
 * the URL, opens an HTTP connection, decodes the response body with BitmapFactory, then calls the
 * callback on this thread. The bitmap it passes is null when the download fails or the data cannot
 * be decoded. Exceptions thrown by the callback itself are caught and printed.
 */
package com.zenvania.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class UrlBitmapLoader extends Thread {

    private String url;
    private BitmapCallback callback;
    private AssetImageLoader owner;

    UrlBitmapLoader(AssetImageLoader owner, String url, BitmapCallback callback) {
        super();

        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();

        try {
            URL url = null;

            try {
                // A malformed URL gives the callback a null bitmap at once.
                url = new URL(this.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                callback.onBitmapLoaded(null);
                return;
            }

            Bitmap bm = null;

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 0 means waiting indefinitely for the connection to open.
                conn.setConnectTimeout(0);
                conn.setDoInput(true);

                conn.connect();

                InputStream is = conn.getInputStream();
                // decodeStream returns null rather than throwing when the bytes are not an image.
                bm = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Also reached after an IOException, with bm still null.
            callback.onBitmapLoaded(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
