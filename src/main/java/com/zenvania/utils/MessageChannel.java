/*
 * Frames strings over byte streams as the payload's byte count in decimal, then ';', then the
 * payload, so writeMessage(os, "hello") sends "5;hello" and readMessage gives back "hello". Both
 * sides use the platform default charset. readMessage reports why it returned null through a
 * per-thread status rather than an exception.
 */
package com.zenvania.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

public final class MessageChannel {

    /**
     * Kept per thread: 0 ok, 1 end of stream, 2 read timeout, 3 bad header or I/O error. Read it
     * right after readMessage on the same thread.
     */
    private static final ThreadLocal<Integer> status = ThreadLocal.withInitial(() -> 0);

    /**
     * Returns the calling thread's last status, which is 0 before any read on that thread.
     */
    public static int getStatus() {
        return status.get();
    }

    /**
     * Reads one message framed as "length;payload"
     */
    @SuppressWarnings("resource")
    public static String readMessage(InputStream ins) {
        String result = null;
        try {
            // Holds the header bytes, so a header reaching 2048 bytes without a ';' is rejected.
            // It is reused afterwards as the chunk buffer for the payload.
            byte[] buffer = new byte[2048];
            int n = 0;
            while (true) {
                if (n >= buffer.length) {
                    Log.e("TEngineChannel", "message header too long");
                    status.set(3);
                    return null;
                }
                // Reads one byte at a time so that no payload byte past the ';' is consumed here.
                int tmp = ins.read(buffer, n, 1);
                if (tmp != -1) {
                    // 59 is ASCII ';'. It is not counted in n, so "12;" gives n = 2 and the header
                    // string "12".
                    if (buffer[n] == 59) {
                        break;
                    }
                    n++;
                } else {
                    Log.w("TEngineChannel", "read eof,peer close !!!");
                    status.set(1);
                    return null;
                }
            }
            String s = new String(buffer, 0, n);
            int len;
            try {
                // An empty header, non-digits or a value beyond int range end with status 3. A
                // sign is accepted by the parse, so negative values are checked next.
                len = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                Log.e("TEngineChannel", "invalid message length", e);
                status.set(3);
                return null;
            }
            if (len < 0) {
                Log.e("TEngineChannel", "invalid message length " + len);
                status.set(3);
                return null;
            }
            ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream(Math.min(len, buffer.length));
            int pos = 0;
            // Short reads are fine; the loop stops after exactly len bytes. A length of 0 skips
            // the loop and returns an empty string, and end of stream mid-payload sets status 1.
            while (pos < len) {
                int nret = ins.read(buffer, 0, Math.min(buffer.length, len - pos));
                if (nret == -1) {
                    status.set(1);
                    return null;
                }
                tempBuffer.write(buffer, 0, nret);
                pos += nret;
            }
            status.set(0);
            //读
            result = new String(tempBuffer.toByteArray(), 0, pos);
        } catch (SocketTimeoutException e) {
            // Any header or payload bytes already read in this call are not kept.
            status.set(2);
        } catch (IOException e) {
            Log.i("TEngineChannel", "socket exception!");
            status.set(3);
            Log.e("TEngineChannel", "error", e);
        }

        return result;
    }

    public static void writeMessage(OutputStream os, String m) {
        // Counts bytes, not characters: under UTF-8, "é" is 2 bytes, giving "2;é".
        int len = m.getBytes().length;
        String s = String.format("%d;%s", len, m);
        byte[] buffer = s.getBytes();

        try {
            os.write(buffer);
            os.flush();
        } catch (IOException e) {
            Log.e("TEngineChannel", "write error", e);
        }
    }
}
