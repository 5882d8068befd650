/*
 * Waits for the client's prepare thread to finish and, only if it succeeded, hands its server
 * socket and the client's init and play callbacks to the client's _handleMessage.
 */
package com.zenvania.apputils;

final class PrepareWaitRunnable implements Runnable {

    private ShellClient client;

    PrepareWaitRunnable(ShellClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        try {
            client.mPrepareThread.join();
            if (client.mPrepareThread.prepared) {
                client._handleMessage(client.mPrepareThread.serverSocket, client.m_initCb, client.m_playCb);
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting skips the handling entirely.
            e.printStackTrace();
        }
    }
}
