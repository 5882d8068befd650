/*
 * Runs the client's heartbeat loop. It waits for the prepare thread to finish, then, only if
 * preparation succeeded, reads messages from the heartbeat socket and answers each "heart_break"
 * message with a "stop" or "normal" action. Each heartbeat also copies the server's "running"
 * value into the client's m_isRunning. A stop reply dismisses the UI and clears m_hasInit. A null
 * read closes the socket and ends the thread, and any exception closes it through
 * ShellClient.closeSocketAndSetNull.
 */
package com.zenvania.apputils;

import android.util.Log;

import com.zenvania.appjni.AppJNIHelper;
import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.TEngineLog;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

final class HeartBeatRunnable implements Runnable {

    private ShellClient client;

    @Override
    public final void run() {
        try {
            // join blocks until the prepare thread ends, so the heartbeat socket is read only
            // after it has been set up; if prepared is false the thread just returns.
            client.mPrepareThread.join();
            if (client.mPrepareThread.prepared) {
                BaseSocket socket = client.mPrepareThread.heartbeatSocket;
                InputStream is = socket.getInputStream();
                OutputStream os = socket.getOutputStream();
                while (true) {
                    String strMsg = MessageChannel.readMessage(is);
                    TEngineLog.w("client read in heart beat thread = " + strMsg);
                    if (strMsg != null) {
                        JSONObject jsonObj = new JSONObject(strMsg);
                        // Messages of any other type are read and dropped without a reply, and the
                        // loop goes on reading.
                        if (jsonObj.getString("type").equals("heart_break")) {
                            client.m_isRunning = jsonObj.getBoolean("running");

                            // send to server
                            JSONObject json = new JSONObject();
                            // Exactly one reply is written for each heart_break message, and it is
                            // written before the UI is dismissed.
                            if (client._isStop()) {
                                TEngineLog.w("client tell server to stop");
                                json.put("action", "stop");
                                MessageChannel.writeMessage(os, json.toString());

                                TEngineLog.w("client tell server to stop before dismissUI");
                                AppJNIHelper.dismissUI();
                                TEngineLog.w("client tell server to stop after dismissUI");
                                client.m_hasInit = false;
                            } else {
                                json.put("action", "normal");
                                MessageChannel.writeMessage(os, json.toString());
                            }
                        }
                    } else {
                        // A null read is taken as the server having gone away.
                        TEngineLog.w("heart break error " + MessageChannel.getStatus());
                        socket.close();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a message that is not JSON, ends the thread and its connection.
            TEngineLog.e(Log.getStackTraceString(e));
            ShellClient.closeSocketAndSetNull(client.mPrepareThread.heartbeatSocket);
        }
    }

    HeartBeatRunnable(ShellClient client) {
        this.client = client;
    }
}
