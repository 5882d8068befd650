/*
 * When a dialog button is pressed, starts a VIEW intent for a chat URI built from the host's
 * label.
 */
package com.zenvania.appui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class OpenQqChatListener implements DialogInterface.OnClickListener {
    private OpenLinkListener host;

    OpenQqChatListener(OpenLinkListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + host.label + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work from a context that isn't an Activity. If no app
            // handles the URI, the exception is caught and a short toast is shown instead.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(host.context, "还没安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
