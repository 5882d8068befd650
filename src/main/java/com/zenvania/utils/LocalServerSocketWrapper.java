/*
 * Listens on an already-bound local socket given by its file descriptor and wraps each accepted
 * connection as a LocalClientSocket. Apart from close and accept, BaseSocket operations throw.
 */
package com.zenvania.utils;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.FileDescriptor;
import java.io.IOException;

public final class LocalServerSocketWrapper extends BaseSocket {

    private LocalServerSocket serverSocket;

    public LocalServerSocketWrapper(FileDescriptor fd) throws IOException {
        serverSocket = new LocalServerSocket(fd);
    }

    @Override
    public final void close() throws IOException {
        this.serverSocket.close();
    }

    @Override
    public final BaseSocket accept() throws IOException {
        // Blocks until a peer connects.
        LocalSocket sock = this.serverSocket.accept();
        if (sock != null) {
            return new LocalClientSocket(sock);
        }
        return null;
    }
}
