package com.zenvania.appui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the link alert: opens the link in whatever app views it.
 */
final class OpenUrlListener implements DialogInterface.OnClickListener {
    private OpenLinkListener host;

    OpenUrlListener(OpenLinkListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // If parsing fails or no app can view the link, the error is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(host.url));
            // NEW_TASK lets host.context be a non-activity context, such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
