/*
 * Stand-in for the keeper, the daemon a user starts once (through adb or root) that launches the
 * engine's script server for an app. The real keeper is not part of this project. This one runs
 * in the app's JVM under Robolectric: it answers pings and starts the ScriptServer stand-in where
 * the real keeper would run app_process.
 */
package standin;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.TcpServerSocket;

import java.io.IOException;

import org.json.JSONObject;

public final class Keeper {
    private final BaseSocket listener;
    private final String pkgName;
    private ScriptServer server;

    private Keeper(BaseSocket listener, String pkgName) {
        this.listener = listener;
        this.pkgName = pkgName;
    }

    /**
     * Listens on the keeper port for isRoot and starts the script server of pkgName, as the
     * keeper started for a package does.
     */
    public static Keeper start(boolean isRoot, String pkgName) throws IOException {
        final Keeper keeper = new Keeper(new TcpServerSocket(AppUiUtils.getServerPort(isRoot)), pkgName);
        keeper.startServer(pkgName);
        Thread acceptor = new Thread(keeper::acceptLoop, "keeper");
        acceptor.setDaemon(true);
        acceptor.start();
        return keeper;
    }

    private synchronized void startServer(String pkg) {
        if (server != null) {
            server.stop();
        }
        server = ScriptServer.start(pkg);
    }

    public synchronized ScriptServer server() {
        return server;
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void acceptLoop() {
        while (true) {
            final BaseSocket client;
            try {
                client = listener.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(() -> serve(client), "keeper-client");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(BaseSocket client) {
        try {
            String msg;
            while ((msg = MessageChannel.readMessage(client.getInputStream())) != null) {
                JSONObject request = new JSONObject(msg);
                if ("run".equals(request.optString("type"))) {
                    // On a device cmd runs app_process; here the stand-in server starts instead.
                    System.out.println("keeper: run \"" + request.optString("cmd") + "\" -> starting the script server stand-in for "
                            + request.optString("pkgName", pkgName));
                    startServer(request.optString("pkgName", pkgName));
                }
                MessageChannel.writeMessage(client.getOutputStream(), "{\"result\":\"ok\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
