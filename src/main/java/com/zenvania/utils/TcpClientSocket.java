/*
 * Adapts a java.net.Socket to BaseSocket, forwarding streams, timeout, connect and close. The
 * public constructor makes an unconnected socket that is then connected with a SocketAddress, and
 * the package-level one wraps a socket from TcpServerSocket.accept. The local-address overloads,
 * bind, getFileDescriptor and accept are not overridden and throw.
 */
package com.zenvania.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public final class TcpClientSocket extends BaseSocket {

    private Socket socket;

    public TcpClientSocket() {
        socket = new Socket();
    }

    TcpClientSocket(Socket sock) {
        socket = sock;
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public final void setTimeout(int timeout) {
        try {
            // A timeout of 0 means reads block with no limit; a failure to set it is only printed.
            socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void connect(SocketAddress sockAddr) throws IOException {
        socket.connect(sockAddr);
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public final void close() throws IOException {
        socket.close();
    }
}
