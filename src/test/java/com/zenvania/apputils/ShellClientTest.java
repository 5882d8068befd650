package com.zenvania.apputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.zenvania.core.ITEngineCallback;
import com.zenvania.testing.Host;
import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.NativeLoader;
import com.zenvania.utils.TcpClientSocket;
import com.zenvania.utils.TcpServerSocket;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Keeper;

/** The SDK's main job, running a script, against the engine side's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShellClientTest {
    /**
     * Each callback's code, sub-code and text, joined by spaces, queued for the test thread to
     * take in order.
     */
    private final LinkedBlockingQueue<String> inits = new LinkedBlockingQueue<String>();
    private final LinkedBlockingQueue<String> plays = new LinkedBlockingQueue<String>();
    private Keeper keeper;
    private ShellClient client;

    /**
     * The keeper starts before ShellClientEnv.init, since init reports false when no keeper runs.
     */
    private void start() throws Exception {
        Host.forgetOverlays();
        keeper = Keeper.start(false, RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(ShellClientEnv.init("standin.ScriptServer", null, false, true));
        ITEngineCallback initCb = (code, sub, text) -> inits.add(code + " " + sub + " " + text);
        ITEngineCallback playCb = (code, sub, text) -> plays.add(code + " " + sub + " " + text);
        client = new ShellClient("test", new HashMap(), false, initCb, playCb);
        client.init(false);
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            // The launcher retries for a while: it must not reach the next test's server.
            client.mPrepareThread.join(60000);
        }
        if (keeper != null) {
            keeper.stop();
        }
        if (client != null) {
            client.stop();
            // The command server socket is closed here so it is not still bound when the next test
            // starts its client.
            ShellClient.closeSocketAndSetNull(client.IDECommandServerSocket);
        }
        // What the app's threads still post as the connections close runs in this test.
        long end = System.currentTimeMillis() + 300;
        Host.until(() -> System.currentTimeMillis() > end);
    }

    /**
     * Writes one script line per string and returns the file's path.
     */
    private static String script(String... lines) throws Exception {
        File file = File.createTempFile("script", ".txt");
        Files.write(file.toPath(), Arrays.asList(lines));
        return file.getPath();
    }

    /**
     * Turns the main looper while waiting, since the app may post UI work before it reports.
     */
    private String played() throws Exception {
        Host.until(() -> !plays.isEmpty());
        return plays.take();
    }

    @Test
    public void scriptCallsAreAnsweredByTheApp() throws Exception {
        start();
        // The "#" line is not sent to the engine: the transcript holds only the two calls.
        assertTrue(client.runLocal(script("[\"AppJNIHelper.toast\", \"hello\"]", "# a comment", "[\"JNIHelper.getLocalInfo\"]")));
        assertEquals("0 0 finished", played());
        assertEquals("0 0 running local", inits.take());
        assertEquals(Arrays.asList("[\"AppJNIHelper.toast\", \"hello\"] -> {}", "[\"JNIHelper.getLocalInfo\"] -> {\"result\":\"en-US\"}"),
                keeper.server().transcript());
        // The toast shows, and goes, within this test.
        Host.until(() -> Host.findText("hello") != null);
        Host.until(() -> Host.findText("hello") == null);
    }

    @Test
    public void stopEndsTheScriptAndDismissesItsUi() throws Exception {
        start();
        // The first dialog waits 60 s, so stop arrives while it is still shown.
        client.runLocalSync(script("[\"AppJNIHelper.dialog\", \"waiting\", 60]", "[\"AppJNIHelper.dialog\", \"again\", 60]",
                "[\"JNIHelper.getLocalInfo\"]"));
        Host.until(() -> Host.findText("waiting") != null && client.isRunning());
        client.stop();
        assertEquals("1 0 stopped", played());
        Host.until(() -> Host.findText("waiting") == null && Host.findText("again") == null);
        // The app wrote "stop" before the dismissed dialog's reply: no later line reaches it.
        assertEquals(1, keeper.server().transcript().size());
        Host.until(() -> !client.isRunning());
    }

    @Test
    public void aFailingLineEndsTheRunWithItsNumber() throws Exception {
        start();
        client.runLocal(script("[\"JNIHelper.getLocalInfo\"]", "[\"AppJNIHelper.noSuchCall\"]", "[\"JNIHelper.getLocalInfo\"]"));
        // A failed line ends the run with code 2 and its line number, 2, as the sub-code.
        assertTrue(played().startsWith("2 2 "));
        assertEquals(1, keeper.server().transcript().size());
    }

    @Test
    public void networkRunsHandTheirOwnParamsToTheServer() throws Exception {
        start();
        assertTrue(client.runNetwork(new byte[]{1, 2}, 7, "key", "/net/script", 3, "pc"));
        assertEquals("0 0 network run of /net/script: no script service here", played());
        assertTrue(client.runNetworkXsp3(new byte[]{1}, 7, "key", "/big", "/small", 3));
        assertEquals("0 0 network_xsp3 run of /big: no script service here", played());
    }

    @Test
    public void screenshotReturnsOnceTheServerHasWrittenIt() throws Exception {
        start();
        // The screenshot goes over the command socket, so wait until it is connected.
        Host.until(() -> client.IDECommandSocket != null);
        final File png = File.createTempFile("shot", ".png");
        // The file is deleted first, so an image found later was written by the server.
        png.delete();
        // takeScreenShot blocks, so it runs off the test thread while the main looper keeps
        // turning.
        Host.call(() -> {
            client.takeScreenShot(png.getPath(), 0);
            return null;
        });
        BufferedImage image = ImageIO.read(png);
        Point size = ScreenInfo.getScreenSize();
        assertEquals(size.x + "x" + size.y, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void callsReachOnlyTheEnginesHelperClasses() throws Exception {
        NativeLoader.load("com.zenvania");
        TcpServerSocket app = new TcpServerSocket(0);
        // Port 0 binds any free port, and the chosen one is read from the wrapped ServerSocket.
        Field field = TcpServerSocket.class.getDeclaredField("serverSocket");
        field.setAccessible(true);
        TcpClientSocket engine = new TcpClientSocket();
        engine.connect(new InetSocketAddress("127.0.0.1", ((ServerSocket) field.get(app)).getLocalPort()));
        BaseSocket accepted = app.accept();
        // _handleMessage serves calls in a blocking loop, so it gets its own thread. The test
        // plays the engine's end.
        new Thread(() -> new ShellClient("test", new HashMap(), false, null, null)._handleMessage(accepted, null, null)).start();

        String call = "{\"type\":\"call\",\"class\":\"%s\",\"func\":\"%s\",\"signature\":\"()%s\",\"params\":[]}";
        MessageChannel.writeMessage(engine.getOutputStream(), String.format(call, "com/zenvania/jni/JNIHelper", "getLocalInfo", "Ljava/lang/String;"));
        assertEquals("{\"result\":\"en-US\"}", MessageChannel.readMessage(engine.getInputStream()));
        // ShellClient is not one of the engine helper classes, so the call is answered with an
        // empty message.
        MessageChannel.writeMessage(engine.getOutputStream(), String.format(call, "com/zenvania/apputils/ShellClient", "getScriptEnvironmentMode", "I"));
        assertEquals("", MessageChannel.readMessage(engine.getInputStream()));
        engine.close();
        app.close();
    }

    @Test
    public void initTellsWhetherTheKeeperRuns() throws Exception {
        // No keeper was started here, so init reports false and a local run cannot start.
        assertFalse(ShellClientEnv.init("standin.ScriptServer", null, false, true));
        ShellClient idle = new ShellClient("idle", new HashMap(), false, null, null);
        assertFalse(idle.runLocal("/none"));
    }
}
