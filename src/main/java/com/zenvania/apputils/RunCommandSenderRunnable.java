package com.zenvania.apputils;

import android.util.Log;

import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.TEngineLog;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

final class RunCommandSenderRunnable implements Runnable {

    private ShellClient client;

    @Override
    public final void run() {
        TEngineLog.w("before sendRunCommand lock");
        // Installs a fresh one-count latch before looking at prepared, so a launch that ends in
        // between counts it down. When not prepared, blocks until another thread counts it down.
        // An interrupt also falls through to the send.
        CountDownLatch latch = new CountDownLatch(1);
        ShellClient.mRunCountDownLatch = latch;
        if (client.mPrepareThread == null || !client.mPrepareThread.prepared) {
            TEngineLog.w("sendRunCommand not prepare, lock");
            try {
                latch.await();
            } catch (Exception e) {
                TEngineLog.w("sendRunCommand prepared, unlock");
                e.printStackTrace();
            }
        }

        TEngineLog.w("after sendRunCommand lock");
        // Sends {"action":"run"} on the current IDE socket; a missing socket or write failure is
        // only logged.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "run");
            OutputStream os = client.IDECommandSocket.getOutputStream();
            MessageChannel.writeMessage(os, json.toString());
        } catch (Exception e) {
            TEngineLog.w(Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    RunCommandSenderRunnable(ShellClient client) {
        this.client = client;
    }
}
