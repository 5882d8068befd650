/*
 * Adapts an Android LocalSocket to BaseSocket, forwarding streams, timeout, connect, bind, close
 * and the file descriptor to it. The public constructor makes a new unconnected socket, and the
 * package-level one wraps a socket accepted by LocalServerSocketWrapper. Operations it does not
 * override, such as connect with a SocketAddress or accept, keep BaseSocket's throwing behavior.
 */
package com.zenvania.utils;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalClientSocket extends BaseSocket {

    private LocalSocket socket;

    public LocalClientSocket() {
        socket = new LocalSocket();
    }

    LocalClientSocket(LocalSocket sock) {
        socket = sock;
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public final void setTimeout(int timeout) {
        try {
            // A failure to set the timeout is only printed and is not passed to the caller.
            socket.setSoTimeout(timeout);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void connect(LocalSocketAddress sockAddr) throws IOException {
        socket.connect(sockAddr);
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public final FileDescriptor getFileDescriptor() {
        return socket.getFileDescriptor();
    }


    @Override
    public final void bind(LocalSocketAddress sockAddr) throws IOException {
        socket.bind(sockAddr);
    }

    @Override
    public final void close() throws IOException {
        socket.close();
    }
}
