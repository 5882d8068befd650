/*
 * Sends request strings to a peer over one shared BaseSocket and returns the peer's replies. init
 * installs the socket and wakes a caller waiting in call. call writes a framed message and keeps
 * reading through read timeouts. When the peer is gone, call closes the socket, waits for the next
 * init and resends the same data. getInitParams sends a get_params request on the current socket
 * and remoteClose closes it; init has to run first, since the others read s_sock directly.
 */
package com.zenvania.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteProxy {
    /**
     * The current connection. Only init assigns it, and remoteClose closes it without clearing it.
     */
    private static BaseSocket s_sock;
    private static String Tag = "TEngineServer";
    private static final Object s_init_sockMutex = new Object();
    private static final Object s_getInitParam_sockMutex = new Object();
    private static final Object s_call_sockMutex = new Object();
    private static final Object s_close_sockMutex = new Object();
    private RemoteProxy(){

    }

    /**
     * Returns the peer's reply, or "" when getting a stream or closing throws IOException. It
     * never returns null and keeps waiting across peer failures.
     */
    public static String call(String data){
        while(true){
            synchronized (s_call_sockMutex) {
                // The socket this try writes to; init() may install the next one meanwhile.
                BaseSocket sock = s_sock;
                try {
                    MessageChannel.writeMessage(sock.getOutputStream(), data);
                    InputStream is = sock.getInputStream();
                    String res = null;
                    while (true) {
                        res = MessageChannel.readMessage(is);
                        if (res != null) {
                            break;
                        }
                        // The status is per-thread, so this is the outcome of the read just made.
                        // Status 2 (timeout) reads again, while end of stream or an error gives up
                        // on this socket.
                        if (MessageChannel.getStatus() != 2) {
                            break;
                        }
                    }
                    if (res != null) {
                        return res;
                    } else {
                        Log.i(Tag, "client is dead!!!");
                        sock.close();
                        try {
                            Log.i(Tag, "waiting for client alive!!!");
                            // wait releases s_call_sockMutex so init can take it and notify. After
                            // waking, the outer loop rereads s_sock and sends data again; an
                            // interrupt also leads to the resend.
                            s_call_sockMutex.wait();
                            Log.i(Tag, "client is alive, try to resend!!!");
                        } catch (InterruptedException e) {
                            // 由于发生的中断而抛出
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
    }

    /**
     * Sends {"type":"get_params"}, framed as 21;{"type":"get_params"}, and returns the reply. It
     * returns null when the peer closes or errors, after closing the socket, or when getting a
     * stream or building the JSON throws.
     */
    public static String getInitParams(){
        try {
            while(true){
                synchronized (s_getInitParam_sockMutex) {
                    BaseSocket sock = s_sock;
                    InputStream is = sock.getInputStream();
                    OutputStream os = sock.getOutputStream();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "get_params");
                    MessageChannel.writeMessage(os, jsonObject.toString());
                    String res;
                    while (true) {
                        res = MessageChannel.readMessage(is);
                        if (res != null) {
                            break;
                        } else {
                            if (MessageChannel.getStatus() == 2) {
                                // 读超时，继续读
                            } else {
                                break;
                            }
                        }
                    }
                    if (res == null) {
                        Log.i(Tag, "getInitParams client close unexcepted " + MessageChannel.getStatus());
                        sock.close();
                    }
                    return res;
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Installs the new socket before notifying, so the woken call reads it. notify wakes at most
     * one thread waiting in call, and any other waiters keep waiting.
     */
    public static void init(BaseSocket from_sock){
        synchronized (s_init_sockMutex){
            Log.i(Tag, "client is in position!");
            s_sock = from_sock;

            synchronized (s_call_sockMutex) {
                //再通知 call
                s_call_sockMutex.notify();
            }

            Log.i(Tag, "client is in position2!");

        }
    }

    public static void remoteClose(){
        Log.i(Tag, "remoteClose");
        try {
            synchronized (s_close_sockMutex) {
                s_sock.close();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
