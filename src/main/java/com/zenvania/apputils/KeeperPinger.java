package com.zenvania.apputils;

import android.util.Log;

import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.TEngineLog;
import com.zenvania.utils.TcpClientSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;

final class KeeperPinger extends Thread {
    private boolean alive = false;
    private int port;

    public final boolean isRunning() {
        return this.alive;
    }

    KeeperPinger(int port) {
        this.port = port;
    }

    @Override
    public final void run() {
        try {
            BaseSocket socket = new TcpClientSocket();
            socket.connect(new InetSocketAddress("127.0.0.1", this.port));
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            JSONObject obj = new JSONObject();
            obj.put("type", "ping");
            MessageChannel.writeMessage(out, obj.toString());
            String reply = MessageChannel.readMessage(in);
            socket.close();
            // Any non-null reply counts as alive; its content is not checked.
            this.alive = reply != null;
        } catch (Exception e) {
            TEngineLog.e("%s", Log.getStackTraceString(e));
            // A failed connect, write or read leaves the flag false, and the result is logged
            // either way.
            this.alive = false;
        }
        TEngineLog.w("keeper is Running " + this.alive);
    }
}
