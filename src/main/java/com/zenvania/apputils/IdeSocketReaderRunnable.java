/*
 * Accepts connections from the IDE on the client's command server socket in an endless loop, one
 * connection at a time. After each accept it sends an "init" message carrying the product, the
 * script environment mode and the input service info. It then reads messages until the peer
 * disconnects, and it counts down the shared screenshot latch for each screenshot response. A
 * disconnect closes the socket and returns to accept, while any other exception ends the thread.
 */
package com.zenvania.apputils;

import android.util.Log;

import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.TEngineLog;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

final class IdeSocketReaderRunnable implements Runnable {

    private ShellClient client;

    IdeSocketReaderRunnable(ShellClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // count is used only to number accept attempts in the log.
        int count = 0;
        do {
            try {
                count++;
                TEngineLog.w("IDECommandServerSocket before accept " + count);
                // Blocks until an IDE connects; the socket is stored on the client, and
                // RunCommandSenderRunnable writes its run command to this same socket.
                client.IDECommandSocket = client.IDECommandServerSocket.accept();
                TEngineLog.w("IDECommandServerSocket after accept " + count);

                // send message to ide(server)
                InputStream is = client.IDECommandSocket.getInputStream();
                // A failed init write is only logged, and the loop still goes on to read from the
                // socket.
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "init");
                    json.put("product", client.m_product);
                    json.put("script_env_mode", ShellClient.sScriptEnvironmentMode);
                    json.put("input_service_info", ShellClient.getInputServiceInfo());
                    OutputStream os = client.IDECommandSocket.getOutputStream();
                    MessageChannel.writeMessage(os, json.toString());
                } catch (Exception e) {
                    TEngineLog.w("IDECommandSocket write ex: " + e.getMessage());
                }

                while (true) {
                    // read from ide(server)
                    String strMsg = MessageChannel.readMessage(is);
                    TEngineLog.w("IDECommandSocket after read " + strMsg);

                    // readMessage returning null is treated as the peer disconnecting.
                    if (strMsg != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(strMsg);
                            // Only screenshot responses are acted on; counting down the latch
                            // releases whoever waits for the screenshot. A message that is not JSON
                            // or has no type is skipped.
                            if (jsonObj.getString("type").equals("response_take_screenshot")) {
                                TEngineLog.w("IDECommandSocket mTakeScreenShotCountDownLatch.countDown();");
                                ShellClient.mTakeScreenShotCountDownLatch.countDown();
                            }
                        } catch (JSONException e) {
                            TEngineLog.w("IDECommandSocket bad message: " + e.getMessage());
                        }
                    } else {
                        TEngineLog.w("IDECommandSocket server offline, break current client-socket");
                        // if server disconnected, break and wait for new one.
                        ShellClient.closeSocketAndSetNull(client.IDECommandSocket);
                        // break leaves only the inner read loop; the outer do-while goes back to
                        // accept the next connection.
                        break;
                    }
                }
            } catch (Exception e) {
                // A failed accept or a read that throws, rather than returning null, ends the
                // thread for good; no further connections are accepted.
                TEngineLog.e(Log.getStackTraceString(e));
                return;
            }
        } while (true);
    }
}
