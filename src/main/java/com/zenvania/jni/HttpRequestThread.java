/*
 * Runs one HTTP GET or POST on its own thread and hands the result back through atomic holders
 * that the starting thread polls. The caller creates the holders, passes them in, starts the
 * thread, then waits until finished turns true. A status code and the response bytes are written
 * only for a 200 reply, so any other outcome leaves the caller's initial values in place. finished
 * is set in the finally block, after the stream is closed and the client is shut down.
 */
package com.zenvania.jni;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpRequestThread extends Thread
{
    /**
     * 0 selects GET and 1 selects POST; any other value sends nothing, so finished is set with the
     * holders untouched.
     */
    private int requestMethod;
    private String url;
    /**
     * Raw map whose keys and values are read as strings; setHeader replaces any earlier header of
     * the same name on the request.
     */
    private HashMap headers;
    private byte[] body;
    /**
     * These holders are owned by the caller; this thread only writes them, and the caller reads
     * them while or after polling finished.
     */
    private AtomicInteger statusCode;
    private AtomicReference responseData;
    private AtomicBoolean finished;

    HttpRequestThread( int requestMethod, String url, HashMap headers,
                       byte[] body, AtomicInteger statusCode, AtomicReference responseData,
                       AtomicBoolean finished )
    {
        this.requestMethod = requestMethod;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.statusCode = statusCode;
        this.responseData = responseData;
        this.finished = finished;
    }

    @Override
    public final void run()
    {
        HttpClient httpClient = new DefaultHttpClient();
        BufferedInputStream bufInput = null;
        try
        {
            HttpResponse response = null;
            if ( requestMethod == 0 )
            {
                HttpGet httpGet = new HttpGet( this.url );
                Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
                while ( iter.hasNext() )
                {
                    Map.Entry<String, String> header = iter.next();
                    httpGet.setHeader( header.getKey(), header.getValue() );
                }
                response = httpClient.execute( httpGet );
            }
            else if ( requestMethod == 1 )
            {
                HttpPost httpPost = new HttpPost( this.url );
                httpPost.setEntity( new ByteArrayEntity( body ) );
                Iterator iter = headers.entrySet().iterator();
                while ( iter.hasNext() )
                {
                    Map.Entry header = (Map.Entry)iter.next();
                    httpPost.setHeader( (String)header.getKey(), (String)header.getValue() );
                }
                response = httpClient.execute( httpPost );
            }
            // A status other than 200, or a method value that sent no request, skips the read, so
            // statusCode and responseData keep the caller's initial values.
            if ( response != null && response.getStatusLine().getStatusCode() == 200 )
            {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                bufInput = new BufferedInputStream( response.getEntity().getContent() );
                byte[] buffer = new byte[1024];
                while ( true )
                {
                    // read returns -1 at end of stream, so a 2500-byte body arrives as 1024, 1024
                    // and 452 bytes before the -1 ends the loop.
                    int nReadsize = bufInput.read( buffer );
                    if ( nReadsize <= 0 )
                    { break; }
                    outStream.write( buffer, 0, nReadsize );
                }
                // Both holders are written before finished is set in the finally block, so a
                // caller that waits for finished sees them together.
                statusCode.set( response.getStatusLine().getStatusCode() );
                responseData.set( outStream.toByteArray() );
            }
        }
        catch ( ClientProtocolException e )
        { e.printStackTrace(); }
        catch ( IOException e )
        { e.printStackTrace(); }
        catch ( IllegalStateException e )
        { e.printStackTrace(); }
        catch ( Exception e )
        { e.printStackTrace(); }
        finally
        {
            if ( bufInput != null )
            {
                try
                { bufInput.close(); }
                catch ( IOException e )
                { e.printStackTrace(); }
            }
            // Releases the connection, read or not, and the client's sockets.
            httpClient.getConnectionManager().shutdown();
            finished.set( true );
        }
    }
}
