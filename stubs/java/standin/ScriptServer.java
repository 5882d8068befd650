/*
 * Stand-in for the engine's script server (the engine host that the keeper starts). The real one
 * is not part of this project. This one speaks the same protocol over the project's own
 * MessageChannel, Tcp sockets and RemoteProxy, and "runs" a plain script: one call a line, each a
 * JSON array ["Class.method", args...]. It relays each call to the app in order and interprets
 * nothing else. Network runs have no script service here: their params are printed and the run
 * ends.
 */
package standin;

import android.graphics.Point;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.apputils.ScreenInfo;
import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.RemoteProxy;
import com.zenvania.utils.TcpClientSocket;
import com.zenvania.utils.TcpServerSocket;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScriptServer {
    private static final String[] PACKAGES = {"com.zenvania.appjni.", "com.zenvania.jni."};

    private final int port;
    private final List<BaseSocket> sockets = Collections.synchronizedList(new ArrayList<BaseSocket>());
    private final List<String> transcript = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean stopped;
    private volatile boolean stopScript;
    private volatile boolean running;
    /** Held from sending heart_break until its reply is handled: a "stop" the app wrote first is seen. */
    private final Object heartbeatLock = new Object();
    /** The app's connect returns before accept does: a run waits until RemoteProxy has the socket. */
    private final CountDownLatch mainAccepted = new CountDownLatch(1);

    private ScriptServer(String pkgName) {
        port = AppUiUtils.computeShellPort(pkgName, 5);
    }

    /** Starts the server of pkgName: main port P, heartbeat P + 1, exit P + 2; the app's IDE port is P + 10. */
    public static ScriptServer start(String pkgName) {
        ScriptServer server = new ScriptServer(pkgName);
        daemon(server::serve, "script-server");
        return server;
    }

    /** Each call line with the app's reply, in order. */
    public List<String> transcript() {
        return new ArrayList<String>(transcript);
    }

    public void stop() {
        stopped = true;
        synchronized (sockets) {
            for (BaseSocket socket : sockets) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void daemon(Runnable body, String name) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private <T extends BaseSocket> T keep(T socket) {
        sockets.add(socket);
        if (stopped) {
            stop();
        }
        return socket;
    }

    private void serve() {
        try {
            // The app's IDE port first: the app sends "run" there once both main connections are up.
            BaseSocket ide = null;
            while (ide == null && !stopped) {
                try {
                    ide = new TcpClientSocket();
                    ide.connect(new InetSocketAddress("127.0.0.1", port + 10));
                } catch (IOException e) {
                    ide = null;
                    Thread.sleep(200);
                }
            }
            if (ide == null) {
                return;
            }
            keep(ide);
            System.out.println("server: " + MessageChannel.readMessage(ide.getInputStream()));
            final BaseSocket main = keep(new TcpServerSocket(port));
            final BaseSocket heartbeat = keep(new TcpServerSocket(port + 1));
            final BaseSocket exit = keep(new TcpServerSocket(port + 2));
            daemon(() -> acceptMain(main), "script-server-main");
            daemon(() -> acceptHeartbeat(heartbeat), "script-server-heartbeat");
            daemon(() -> acceptExit(exit), "script-server-exit");
            readIde(ide);
        } catch (Exception e) {
            if (!stopped) {
                e.printStackTrace();
            }
        }
    }

    private void readIde(BaseSocket ide) throws Exception {
        String msg;
        while ((msg = MessageChannel.readMessage(ide.getInputStream())) != null) {
            JSONObject request = new JSONObject(msg);
            String action = request.optString("action");
            if ("run".equals(action)) {
                daemon(this::runScript, "script");
            } else if ("take_screenshot".equals(action)) {
                // A device's screen capture is not rebuilt: a blank image of the screen's size.
                Point size = ScreenInfo.getScreenSize();
                ImageIO.write(new BufferedImage(size.x, size.y, BufferedImage.TYPE_INT_ARGB), "png",
                        new File(request.getString("path")));
                MessageChannel.writeMessage(ide.getOutputStream(), "{\"type\":\"response_take_screenshot\"}");
            }
        }
    }

    private void acceptMain(BaseSocket listener) {
        try {
            while (true) {
                RemoteProxy.init(keep(listener.accept()));
                mainAccepted.countDown();
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private void acceptHeartbeat(BaseSocket listener) {
        try {
            BaseSocket socket = keep(listener.accept());
            while (!stopped) {
                synchronized (heartbeatLock) {
                    MessageChannel.writeMessage(socket.getOutputStream(),
                            new JSONObject().put("type", "heart_break").put("running", running).toString());
                    String reply = MessageChannel.readMessage(socket.getInputStream());
                    if (reply == null) {
                        return;
                    }
                    if ("stop".equals(new JSONObject(reply).optString("action"))) {
                        stopScript = true;
                    }
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // closed by stop()
        }
    }

    private void acceptExit(BaseSocket listener) {
        try {
            BaseSocket socket = keep(listener.accept());
            MessageChannel.readMessage(socket.getInputStream());
            MessageChannel.writeMessage(socket.getOutputStream(), "{\"result\":\"ok\"}");
            stop();
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private static void callback(String type, int code, int sub, String text) throws Exception {
        RemoteProxy.call(new JSONObject().put("type", type)
                .put("params", new JSONArray().put(code).put(sub).put(text)).toString());
    }

    private void runScript() {
        try {
            mainAccepted.await();
            String params = RemoteProxy.getInitParams();
            if (params == null) {
                return;
            }
            System.out.println("server: run params " + params);
            JSONObject init = new JSONObject(params);
            stopScript = false;
            running = true;
            callback("init_callback", 0, 0, "running " + init.optString("runType"));
            if (!"local".equals(init.optString("runType"))) {
                running = false;
                callback("play_callback", 0, 0, init.optString("runType") + " run of "
                        + init.optString("path", init.optString("bigpath")) + ": no script service here");
                return;
            }
            int code = 0;
            int line = 0;
            String text = "finished";
            try {
                List<String> lines = Files.readAllLines(new File(init.getString("path")).toPath(), StandardCharsets.UTF_8);
                for (line = 1; line <= lines.size(); line++) {
                    String call = lines.get(line - 1).trim();
                    if (call.isEmpty() || call.startsWith("#")) {
                        continue;
                    }
                    synchronized (heartbeatLock) {
                        if (stopScript) {
                            code = 1;
                            text = "stopped";
                            break;
                        }
                    }
                    String reply = RemoteProxy.call(callMessage(new JSONArray(call)));
                    transcript.add(call + " -> " + reply);
                    System.out.println("server: " + call + " -> " + reply);
                }
            } catch (Exception e) {
                code = 2;
                text = String.valueOf(e);
            }
            running = false;
            callback("play_callback", code, code == 2 ? line : 0, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The "call" message for ["Class.method", args...]: the public static method with that many arguments. */
    static String callMessage(JSONArray call) throws Exception {
        String name = call.getString(0);
        int dot = name.lastIndexOf('.');
        int argc = call.length() - 1;
        for (String pkg : PACKAGES) {
            Class cls;
            try {
                cls = Class.forName(pkg + name.substring(0, dot));
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(name.substring(dot + 1)) && m.getParameterTypes().length == argc
                        && Modifier.isStatic(m.getModifiers())) {
                    JSONArray params = new JSONArray();
                    for (int i = 1; i <= argc; i++) {
                        params.put(call.get(i));
                    }
                    return new JSONObject().put("type", "call").put("class", cls.getName().replace('.', '/'))
                            .put("func", m.getName()).put("signature", signature(m)).put("params", params).toString();
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + argc + " arguments");
    }

    private static String signature(Method m) {
        StringBuilder sig = new StringBuilder("(");
        for (Class p : m.getParameterTypes()) {
            sig.append(descriptor(p));
        }
        return sig.append(')').append(descriptor(m.getReturnType())).toString();
    }

    private static String descriptor(Class c) {
        if (c.isArray()) {
            return "[" + descriptor(c.getComponentType());
        }
        if (!c.isPrimitive()) {
            return "L" + c.getName().replace('.', '/') + ";";
        }
        String[][] codes = {{"int", "I"}, {"long", "J"}, {"boolean", "Z"}, {"byte", "B"}, {"char", "C"},
                {"short", "S"}, {"float", "F"}, {"double", "D"}, {"void", "V"}};
        for (String[] code : codes) {
            if (code[0].equals(c.getName())) {
                return code[1];
            }
        }
        throw new IllegalArgumentException(c.getName());
    }
}
