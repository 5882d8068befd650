package com.zenvania.appui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the payment link that ScriptWebView hands over in "WX_PAY_PARAMS" (an intent URI), then
 * finishes.
 */
public class WXPayEmtpyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("WX_PAY_PARAMS");
        try {
            // A null or malformed URI throws here. The exception is printed and nothing is
            // started.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached in every case, so this empty activity never stays open.
        finish();
    }
}
