/*
 * Prepares loopback TCP connections to a per-package server on a background thread. With
 * forceRestart, it first asks any server listening on the exit port to exit. It then connects to a
 * keeper process and, with forceRestart, asks the keeper to run the launch command, then connects
 * the server and heartbeat ports, repeating this up to five times. On success the two sockets stay
 * open for the caller, prepared is set and ShellClient's run latch is counted down. On failure it
 * logs the process list and reports the last error through the shell client's init callback.
 */
package com.zenvania.apputils;

import android.util.Log;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.TEngineLog;
import com.zenvania.utils.TcpClientSocket;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;

final class ServerLauncher extends Thread {
    private String cmd;
    private String pkgName;
    private boolean forceRestart;
    // port on which an already running server accepts the exit request
    private int exitPort;
    private InetSocketAddress serverAddr;
    private InetSocketAddress heartbeatAddr;
    private InetSocketAddress keeperAddr;
    private ShellClient shellClient;
    /**
     * Written by this thread and read by others, hence volatile; true only once both the server
     * and heartbeat sockets have connected in the same attempt.
     */
    volatile boolean prepared = false;
    /**
     * Left open for the caller once prepared is true; this class does not close them on success.
     */
    BaseSocket serverSocket;
    BaseSocket heartbeatSocket;

    @Override
    public final void run() {
        BaseSocket sockKeeper = null;
        String errorMsg = "";
        int errorCode = 0;
        try {
            // Any failure while asking the old server to exit is only logged, so a missing server
            // never stops the launch. The 500 ms pause gives the old process a moment to shut down
            // before the keeper starts a new one.
            if (forceRestart) {
                BaseSocket oldServer = null;
                try {
                    // A single try: if nothing listens on the exit port, no server is running and
                    // there is nothing to wait for.
                    oldServer = tryConnectSocket(new InetSocketAddress("127.0.0.1", exitPort), 1);
                    if (oldServer != null) {
                        OutputStream os = oldServer.getOutputStream();
                        InputStream is = oldServer.getInputStream();
                        JSONObject obj = new JSONObject();
                        obj.put("action", "exit");
                        MessageChannel.writeMessage(os, obj.toString());
                        TEngineLog.w("exit return " + MessageChannel.readMessage(is));
                        TEngineLog.w("old server is running, tell it to exit.");
                        Thread.sleep(500L);
                    } else {
                        TEngineLog.w("living server is not found");
                    }
                } catch (Exception e) {
                    TEngineLog.w("living server is not found 2");
                }
                // Placed after the try so the old-server socket is released on both the normal and
                // the exception path.
                ShellClient.closeSocketAndSetNull(oldServer);
            }
            // Up to five attempts. A failed server or heartbeat connection moves on to the next
            // attempt, but an unreachable keeper ends the loop at once, since tryConnectSocket has
            // already spent 30 tries on it.
            int retry = 0;
            while (retry < 5) {
                // Reset at the start of each attempt, so prepared can only become true when this
                // attempt connects both sockets.
                this.prepared = false;
                TEngineLog.w("while retry=%d", retry);
                retry++;
                // The keeper socket is reused across attempts unless it was dropped after an empty
                // reply below.
                if (sockKeeper == null) {
                    TEngineLog.w("sockKeeper == null, try conn to keeper");
                    sockKeeper = tryConnectSocket(keeperAddr, 30);
                }
                if (sockKeeper == null) {
                    TEngineLog.w("sockKeeper is null, break");
                    errorMsg = "can't connect keeper";
                    errorCode = 1;
                    break;
                }
                TEngineLog.w("sockKeeper is not null, set timeout");
                sockKeeper.setTimeout(10000);
                // With forceRestart, the run request is sent on every attempt, so each retry asks
                // the keeper to launch the server again. Without it, the keeper connection is only
                // opened and later closed.
                if (forceRestart) {
                    TEngineLog.w("try to start server by keeper");
                    JSONObject launchCmd = new JSONObject();
                    launchCmd.put("type", "run");
                    launchCmd.put("cmd", cmd);
                    launchCmd.put("pkgName", pkgName);
                    launchCmd.put("is_run_in_background", true);
                    OutputStream keeperOut = sockKeeper.getOutputStream();
                    InputStream keeperIn = sockKeeper.getInputStream();
                    MessageChannel.writeMessage(keeperOut, launchCmd.toString());
                    TEngineLog.w("has sent [start server cmd] to keeper");
                    String returnCmd = MessageChannel.readMessage(keeperIn);
                    TEngineLog.w("Keeper return " + returnCmd);
                    // A null reply means the keeper connection is unusable; dropping it makes the
                    // next attempt reconnect.
                    if (returnCmd == null) {
                        try {
                            sockKeeper.close();
                            sockKeeper = null;
                        } catch (Exception e) {
                            TEngineLog.w(e.getMessage());
                        }
                    }
                }
                TEngineLog.w("!try connect server");
                // Ten tries about a second apart, giving a freshly launched server time to start
                // listening.
                serverSocket = tryConnectSocket(serverAddr, 10);
                if (serverSocket == null) {
                    errorMsg = "can't connect server";
                    TEngineLog.e("can't connect server");
                    errorCode = 2;
                    continue;
                }
                TEngineLog.w("server is connected");
                TEngineLog.w("!try connect heartbeat");
                heartbeatSocket = tryConnectSocket(heartbeatAddr, 10);
                // The server socket is closed so a failed attempt leaves neither socket open
                // before the next try.
                if (heartbeatSocket == null) {
                    serverSocket.close();
                    serverSocket = null;
                    errorMsg = "can't connect heartbeat";
                    TEngineLog.e("can't connect heartbeat");
                    errorCode = 3;
                    continue;
                }
                TEngineLog.w("heartbeat is connected");
                this.prepared = true;
                break;
            }
        } catch (Exception ex) {
            this.prepared = false;
            TEngineLog.e(Log.getStackTraceString(ex));
        }
        // The keeper connection is needed only during preparation and is closed whether or not
        // preparation succeeded.
        if (sockKeeper != null) {
            TEngineLog.w("try to close keeper socket client");
            try {
                sockKeeper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On success, the latch, if one is set, releases whoever waits for preparation, and the
        // failure callback is skipped.
        if (this.prepared) {
            TEngineLog.w("has prepare is ok, go on");
            if (ShellClient.mRunCountDownLatch != null) {
                ShellClient.mRunCountDownLatch.countDown();
            }
            return;
        }
        // errorMsg and errorCode hold the last connect failure (1 keeper, 2 server, 3 heartbeat),
        // or their initial values if an exception came before any connect failed.
        TEngineLog.e(errorMsg);
        ServerLauncher.printProcessList();
        this.shellClient.m_initCb.OnCallback(13, errorCode, errorMsg);
    }

    /**
     * Derives three adjacent ports from the package name: server p, heartbeat p+1, exit p+2. For
     * example, p = 20000 gives 20001 and 20002. The keeper port depends only on whether the shell
     * client runs as root.
     */
    public ServerLauncher(ShellClient shellClient, String cmd, String pkgName, boolean forceRestart) {
        this.shellClient = shellClient;
        this.cmd = cmd;
        this.pkgName = pkgName;
        this.forceRestart = forceRestart;
        int port = AppUiUtils.computeShellPort(this.pkgName, 5);
        TEngineLog.i("connect server port " + port);
        int heartbeatPort = port + 1;
        this.exitPort = heartbeatPort + 1;
        int keeperPort = AppUiUtils.getServerPort(shellClient.m_isRoot);
        this.serverAddr = new InetSocketAddress("127.0.0.1", port);
        this.heartbeatAddr = new InetSocketAddress("127.0.0.1", heartbeatPort);
        this.keeperAddr = new InetSocketAddress("127.0.0.1", keeperPort);
    }

    /**
     * Tries up to maxRetry times, pausing about 1000 ms between tries but not after the last, and
     * returns the connected socket or null. A maxRetry of 1 gives one try with no pause; 0 or less
     * behaves the same, because the limit is checked only after a failure.
     */
    private static BaseSocket tryConnectSocket(InetSocketAddress addr, int maxRetry) {
        TEngineLog.w("_tryConnectSock, addr = %s, maxRetry=%d", addr.toString(), maxRetry);
        int retry = 0;
        BaseSocket sockClient;
        while (true) {
            // A fresh socket is made for each try rather than reusing one whose connect failed.
            sockClient = new TcpClientSocket();
            try {
                sockClient.connect(addr);
                TEngineLog.w("_tryConnectSock ok after %d try", retry);
                break;
            } catch (Exception e) {
                String e_trace = Log.getStackTraceString(e);
                TEngineLog.w("retry fail, retry = %d", retry);
                TEngineLog.w(e_trace);
                retry++;
                if (retry >= maxRetry) {
                    TEngineLog.w("_tryConnectSock failed after retry: " + retry + " times, last trace:");
                    TEngineLog.w(e_trace);
                    sockClient = null;
                    break;
                }
                // An interruption during the pause is caught and the loop goes on to the next try.
                try {
                    Thread.sleep(1000);
                } catch (Exception e2) {
                    Log.getStackTraceString(e);
                }
            }
        }
        return sockClient;
    }

    /**
     * Logs the output of ps, with stderr merged, for diagnosing a failed launch. The output is
     * read to its end before waiting for the process to exit, so a long list can't fill the pipe.
     */
    private static void printProcessList() {
        ProcessBuilder pb = new ProcessBuilder(new String[]{"ps"});
        pb.redirectErrorStream(true);
        try {
            Process process = pb.start();
            BufferedReader bir = new BufferedReader(new InputStreamReader(process.getInputStream()));
            TEngineLog.e("error connect in server or keeper, process list:");
            while (true) {
                String line = bir.readLine();
                if (line != null) {
                    TEngineLog.e("%s", line);
                } else {
                    process.waitFor();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
