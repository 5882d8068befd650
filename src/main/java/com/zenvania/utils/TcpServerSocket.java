/*
 * Listens on a TCP port chosen at construction and wraps each accepted connection as a
 * TcpClientSocket.
 */
package com.zenvania.utils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public final class TcpServerSocket extends BaseSocket {

    private ServerSocket serverSocket;

    /**
     * Binds at once; port 0 lets the system pick a free port, and a port already in use throws
     * IOException.
     */
    public TcpServerSocket(int port) throws IOException {
        serverSocket = new ServerSocket(port);
    }

    @Override
    public final void setTimeout(int timeout) {
        try {
            // With a non-zero timeout, accept throws SocketTimeoutException when no client
            // connects in time.
            serverSocket.setSoTimeout(timeout);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void close() throws IOException {
        this.serverSocket.close();
    }

    @Override
    public final BaseSocket accept() throws IOException {
        Socket sock = this.serverSocket.accept();
        if (sock != null) {
            return new TcpClientSocket(sock);
        }
        return null;
    }
}
