package com.zenvania.utils;

import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketAddress;

/**
 * Common base of the local and TCP socket wrappers; unsupported operations throw
 */
abstract public class BaseSocket{

    /**
     * Sets SO_TIMEOUT value: non-zero is an actual value, 0 is none
     * A read will block for only this amount of time until a
     * {@link java.io.InterruptedIOException} is thrown.
     *
     * @param timeout non-negative time in milliseconds
     */
    public void setTimeout(int timeout){
        // Every base operation throws; a subclass overrides only what its socket type supports.
        throw new RuntimeException("stub!");
    }

    /**
     * Connects to the given local address
     */
    public void connect(LocalSocketAddress sockAddr) throws IOException{
        // Only LocalClientSocket overrides this.
        throw new RuntimeException("stub!");
    }

    /**
     * Connects to the given address
     */
    public void connect(SocketAddress sockAddr) throws IOException{
        // Only TcpClientSocket overrides this.
        throw new RuntimeException("stub!");
    }

    /**
     * Returns the output stream
     */
    public OutputStream getOutputStream() throws IOException{
        throw new RuntimeException("stub!");
    }



    /**
     * Returns the input stream
     */
    public InputStream getInputStream() throws IOException{
        throw new RuntimeException("stub!");
    }

    /**
     * Returns the file descriptor
     */
    public FileDescriptor getFileDescriptor(){
        // Only LocalClientSocket overrides this; any other wrapper throws.
        throw new RuntimeException("stub!");
    }

    /**
     * Close the socket
     */
    public void close() throws IOException{
        throw new RuntimeException("stub!");
    }

    /**
     * Binds to the given local address
     */
    public void bind(LocalSocketAddress sockAddr) throws IOException{
        // Only LocalClientSocket overrides this.
        throw new RuntimeException("stub!");
    }

    /**
     * Accepts a connection on a server socket
     */
    public BaseSocket accept() throws IOException{
        // Only the two server wrappers override this; client wrappers throw.
        throw new RuntimeException("stub!");
    }
}
