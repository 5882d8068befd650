/*
 * Background thread that waits timeoutSeconds and then dismisses its MessageDialog; a zero or
 * negative value makes it end at once.
 */
package com.zenvania.appui.dialog;

final class MessageDialogTimeoutThread extends Thread {
    private MessageDialog dialog;

    MessageDialogTimeoutThread(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    @Override
    public final void run() {
        if (dialog.timeoutSeconds > 0) {
            try {
                // 休息指定时间
                sleep(dialog.timeoutSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Also reached after an interrupt, which closes the dialog early.
            dialog.dismiss();
        }
    }
}
