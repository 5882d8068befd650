package com.zenvania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private static ByteArrayInputStream in(String s) throws Exception {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }

    @Test
    public void messagesAreFramedByTheirByteLength() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MessageChannel.writeMessage(out, "{\"a\":\"\u00e9\"}");
        MessageChannel.writeMessage(out, "xy");
        // Framing counts bytes, not chars: {"a":"é"} is 9 chars but 10 bytes in UTF-8, since é
        // takes two bytes.
        assertEquals("10;{\"a\":\"\u00e9\"}2;xy", out.toString("UTF-8"));

        ByteArrayInputStream stream = new ByteArrayInputStream(out.toByteArray());
        assertEquals("{\"a\":\"\u00e9\"}", MessageChannel.readMessage(stream));
        assertEquals("xy", MessageChannel.readMessage(stream));
        // Once the stream ends, readMessage gives null, and the status is then 1.
        assertNull(MessageChannel.readMessage(stream));
        assertEquals(1, MessageChannel.getStatus());
    }

    @Test
    public void aBadHeaderOrCutPayloadGivesNothing() throws Exception {
        // A header that is not a number gives null with status 3, as does a negative length.
        assertNull(MessageChannel.readMessage(in("abc;xyz")));
        assertEquals(3, MessageChannel.getStatus());
        assertNull(MessageChannel.readMessage(in("-1;")));
        assertEquals(3, MessageChannel.getStatus());
        // The header asks for 5 bytes but only 2 follow, so this gives null with status 1, the
        // same status as a clean end of stream.
        assertNull(MessageChannel.readMessage(in("5;ab")));
        assertEquals(1, MessageChannel.getStatus());
    }

    @Test
    public void remoteCallIsSentAgainOnceThePeerReconnects() throws Exception {
        TcpServerSocket server = new TcpServerSocket(0);
        // Port 0 lets the OS pick a free port, so the port actually bound is read from the private
        // field.
        java.lang.reflect.Field f = TcpServerSocket.class.getDeclaredField("serverSocket");
        f.setAccessible(true);
        int port = ((java.net.ServerSocket) f.get(server)).getLocalPort();

        TcpClientSocket first = new TcpClientSocket();
        first.connect(new InetSocketAddress("127.0.0.1", port));
        first.setTimeout(10000);
        RemoteProxy.init(server.accept());
        FutureTask<String> call = new FutureTask<String>(() -> RemoteProxy.call("question"));
        Thread caller = new Thread(call);
        caller.start();
        // The pending call goes to the peer as an ordinary framed message.
        assertEquals("question", MessageChannel.readMessage(first.getInputStream()));
        first.close();
        // The caller waits for a new peer once it has seen this one go.
        while (caller.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }

        TcpClientSocket second = new TcpClientSocket();
        second.connect(new InetSocketAddress("127.0.0.1", port));
        second.setTimeout(10000);
        RemoteProxy.init(server.accept());
        assertEquals("question", MessageChannel.readMessage(second.getInputStream()));
        MessageChannel.writeMessage(second.getOutputStream(), "answer");
        // The timeout makes a lost answer fail the test instead of hanging it.
        assertEquals("answer", call.get(10, TimeUnit.SECONDS));

        // A peer that reconnects while a call still waits on the old connection gets the call.
        FutureTask<String> next = new FutureTask<String>(() -> RemoteProxy.call("again"));
        new Thread(next).start();
        assertEquals("again", MessageChannel.readMessage(second.getInputStream()));
        TcpClientSocket third = new TcpClientSocket();
        third.connect(new InetSocketAddress("127.0.0.1", port));
        third.setTimeout(10000);
        BaseSocket accepted = server.accept();
        Thread init = new Thread(() -> RemoteProxy.init(accepted));
        init.start();
        // The old connection is closed only once init is BLOCKED on a monitor, so the new socket
        // arrives while the call still waits.
        while (init.getState() != Thread.State.BLOCKED) {
            Thread.sleep(5);
        }
        second.close();
        assertEquals("again", MessageChannel.readMessage(third.getInputStream()));
        MessageChannel.writeMessage(third.getOutputStream(), "answer 2");
        assertEquals("answer 2", next.get(10, TimeUnit.SECONDS));
        third.close();
        server.close();
    }
}
