/*
 * Reads the Date header of a web server on a worker thread, stores it in serverTime as seconds,
 * then sets finished so the waiting caller can stop polling.
 */
package com.zenvania.jni;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class NetTimeThread extends Thread
{
    private AtomicInteger serverTime;
    private AtomicBoolean finished;

    NetTimeThread( AtomicInteger serverTime, AtomicBoolean finished )
    {
        this.serverTime = serverTime;
        this.finished = finished;
    }

    @Override
    public final void run()
    {
        try
        {
            // The system property "tengine.nettime.url" points the request at another server.
            URL url = new URL( System.getProperty( "tengine.nettime.url", "http://www.baidu.com" ) );

            URLConnection conn = url.openConnection();
            conn.connect();
            // getDate gives milliseconds since the epoch, or 0 when the reply has no Date header;
            // dividing by 1000 and casting stores whole seconds.
            long serverDate = conn.getDate();
            serverTime.set( (int)(serverDate / 1000L) );
        }
        catch ( MalformedURLException e )
        { e.printStackTrace(); }
        catch ( IOException e )
        { e.printStackTrace(); }
        finished.set( true );
    }
}
