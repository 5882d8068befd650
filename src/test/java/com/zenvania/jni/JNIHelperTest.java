package com.zenvania.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {
    private HttpServer server;
    private final List<String> received = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, and url() reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so other tests use the default net time URL.
        System.clearProperty("tengine.nettime.url");
    }

    /**
     * Records method, X-Name header and body for each request. "/missing" is answered with 404 and
     * all other paths with 200.
     */
    private void answer(HttpExchange exchange) throws java.io.IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Name")
                + " " + new String(body, "UTF-8"));
        byte[] reply = ("got " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
        exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void netTimeIsTheServersDateOrZero() throws Exception {
        System.setProperty("tengine.nettime.url", url("/time"));
        long now = System.currentTimeMillis() / 1000;
        // getNetTime is in seconds, and a 2 s margin allows for the request's own time.
        assertTrue(Math.abs(JNIHelper.getNetTime() - now) <= 2);

        int closedPort;
        // Bind and close at once, to get a port that nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("tengine.nettime.url", "http://127.0.0.1:" + closedPort + "/");
        // An unreachable server gives 0.
        assertEquals(0, JNIHelper.getNetTime());
    }

    @Test
    public void getBitmapLeavesNoFileOpen() throws Exception {
        File png = File.createTempFile("bitmap", ".png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        assertEquals(4, JNIHelper.getBitmap(png.getPath()).getWidth());
        // Each entry under /proc/self/fd resolves to the file it holds open, so none may be the
        // PNG.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(png.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void httpRequestSendsHeadersAndBody() throws Exception {
        // Method 0 is GET and 1 is POST. Headers are "name:value" pairs joined by "#".
        JNIHelper.HttpResponseWrapper get = JNIHelper.httpRequest(0, null, url("/a"), "X-Name:ann#Other:1", false);
        assertEquals(200, get.statusCode);
        assertArrayEquals("got /a".getBytes("UTF-8"), get.responseData);

        JNIHelper.HttpResponseWrapper post = JNIHelper.httpRequest(1, "data".getBytes("UTF-8"), url("/b"), "X-Name:bob", false);
        assertEquals(200, post.statusCode);
        // The GET recorded "ann" and an empty body. "Other" is not logged, as only X-Name is read.
        assertEquals("[GET ann , POST bob data]", received.toString());

        JNIHelper.HttpResponseWrapper missing = JNIHelper.httpRequest(0, null, url("/missing"), "", false);
        // A non-200 status gives -1 and no data, although the server sent a body.
        assertEquals(-1, missing.statusCode);
        assertNull(missing.responseData);
    }
}
