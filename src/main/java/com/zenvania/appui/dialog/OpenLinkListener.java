/*
 * Click handler for a link in a FormDialog: before leaving, it shows a system-alert confirmation
 * whose text follows the device language. The link "qq" gets its own message and an
 * OpenQqChatListener on confirm. Any other link shows its address and uses an OpenUrlListener.
 * Both cancel buttons get listeners built from this object.
 */
package com.zenvania.appui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zenvania.apputils.DeviceUtils;

final class OpenLinkListener implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    final String url;
    final Context context;
    private FormDialog owner;
    final String label;
    // </editor-fold>


    @Override
    public final void onClick(View view) {
        // Compared case-sensitively, so "QQ" takes the web-address path.
        if (url.equals("qq")) {
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                // Given a system alert window type so it can appear over other windows; any
                // exception from building or showing it is swallowed, and the tap then does
                // nothing.
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                if (DeviceUtils.isLanguageZh(context)) {
                    alertDialog.setMessage("即将为你打开QQ");
                } else {
                    alertDialog.setMessage("You will be directed to QQ");
                }
                // Confirm and cancel labels are shared static values on FormDialog.
                alertDialog.setButton(FormDialog.okLabel, new OpenQqChatListener(this));
                alertDialog.setButton2(FormDialog.cancelLabel, new NoOpClickListener(this));
                alertDialog.show();
            } catch (Exception e) {
            }
        } else {
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                if (DeviceUtils.isLanguageZh(context)) {
                    alertDialog.setMessage("即将为你打开网址:" + url);
                } else {
                    alertDialog.setMessage("You will be directed to:" + url);
                }
                alertDialog.setButton(FormDialog.okLabel, new OpenUrlListener(this));
                alertDialog.setButton2(FormDialog.cancelLabel, new SilentClickListener(this));
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    OpenLinkListener(FormDialog formDialog, String link, Context context, String label) {
        owner = formDialog;
        url = link;
        this.context = context;
        this.label = label;
    }
}
