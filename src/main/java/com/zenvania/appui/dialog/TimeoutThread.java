/*
 * Closes an ActionPopup with result -1 after timeoutSeconds. A value of zero or less ends the
 * thread at once and leaves the popup open.
 */
package com.zenvania.appui.dialog;

final class TimeoutThread extends Thread {
    private ActionPopup popup;

    TimeoutThread(ActionPopup host) {
        this.popup = host;
    }

    @Override
    public final void run() {
        if (this.popup.timeoutSeconds > 0) {
            try {
                // The millisecond product uses int arithmetic, exact only up to 2,147,483 seconds.
                // An interrupt ends the wait early, and the popup is still dismissed.
                sleep(this.popup.timeoutSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.popup.selectedIndex = -1;
            this.popup.dismiss();
        }
    }
}
