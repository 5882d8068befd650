/*
 * Gathers static helpers: directory paths under app data or external storage, locale and process
 * info, blocking HTTP and network-time calls, and bitmap load and save. Each blocking call starts
 * a worker thread, then polls that thread's atomic holders every 100 ms for up to 30 seconds. Two
 * volatile flags let engineCommonFini end those waits early, and engineCommonInit clears them.
 * Failures in the bitmap and file helpers are printed and turn into a null or missing result
 * instead of an exception.
 */
package com.zenvania.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.core.TEngineEnv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class JNIHelper extends TEngineEnv
{
    /**
     * Volatile so that a flag set by engineCommonFini on one thread is seen by a polling loop on
     * another; a flag set while no wait is pending stays set until the next wait clears it.
     */
    private static volatile boolean sHttpCancelFlag = false;
    private static volatile boolean sHttpNetTimeCancelFlag = false;

    /**
     * Result of httpRequest: statusCode is 200 with the body on success and -2 on timeout;
     * otherwise it is usually -1 with null data, for a failed request, another status, or a cancel
     * before the worker wrote anything.
     */
    public static class HttpResponseWrapper
    {
        public int statusCode;
        public byte responseData[];

        public HttpResponseWrapper( int statusCode, byte responseData[] )
        {
            this.statusCode = statusCode;
            this.responseData = responseData;
        }
    }

    /**
     * Creates <app data>/tengine on first use with mkdir, which makes only the last level, so the
     * app data directory must already exist; the path is returned even if creation failed.
     */
    public static String getTempDir()
    {
        File tengineDir = new File( AppUiUtils.getAppDataDir(), "tengine" );
        if ( !tengineDir.exists() )
        {
            tengineDir.mkdir();
            AppUiUtils.makeFilePublic( tengineDir, true, true, true, false );
        }
        return tengineDir.getAbsolutePath();
    }

    public static int GetShellServerVersion()
    { return 109; }

    public static int GetSocketPort( int version )
    { return AppUiUtils.computeShellPort( AppUiUtils.getPackageName(), version ); }

    /**
     * Makes a pending getNetTime wait return early, and also an httpRequest wait that was called
     * with cancellable true.
     */
    public static int engineCommonFini()
    {
        sHttpCancelFlag = true;
        sHttpNetTimeCancelFlag = true;
        return 0;
    }

    public static int engineCommonInit()
    {
        sHttpCancelFlag = false;
        sHttpNetTimeCancelFlag = false;
        return 0;
    }

    public static Bitmap getBitmap( String filePath )
    {
        Bitmap bitmap = null;

        try ( FileInputStream in = new FileInputStream( filePath ) )
        { bitmap = BitmapFactory.decodeStream( in ); }
        catch ( FileNotFoundException e )
        { e.printStackTrace(); }
        catch ( Exception e )
        { }

        return bitmap;
    }

    /**
     * Prefers <sdcard>/<package>/tengine/tesseract_3.02.02/tessdata, deleting a plain file at that
     * path so mkdirs can create the directory; with no sdcard path it returns the same subpath
     * under getTempDir without creating it.
     */
    public static String getExternalTessdataDir()
    {
        File tessdataDir = null;

        if ( !AppUiUtils.getSdcardPath().isEmpty() )
        {
            tessdataDir = new File( AppUiUtils.getSdcardPath() + File.separator +
                AppUiUtils.getPackageName() + File.separator + "tengine" + File.separator +
                "tesseract_3.02.02", "tessdata" );
            if ( tessdataDir.isFile() )
            { tessdataDir.delete(); }
            if ( !tessdataDir.exists() )
            { tessdataDir.mkdirs(); }
        }
        else
        { tessdataDir = new File( getTempDir() + File.separator + "tesseract_3.02.02", "tessdata" ); }

        return tessdataDir.getAbsolutePath();
    }

    /**
     * Joins language and country, so en and US give en-US, and an empty country gives en-.
     */
    public static String getLocalInfo()
    { return String.format( "%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry() ); }

    /**
     * Makes the same sdcard-or-temp choice as the tessdata path, but here the log directory is
     * created in both cases.
     */
    public static String getLogDir()
    {
        File logDir = null;
        if ( !AppUiUtils.getSdcardPath().isEmpty() )
        { logDir = new File( AppUiUtils.getSdcardPath() + File.separator + AppUiUtils.getPackageName() + File.separator + "tengine", "log" ); }
        else
        { logDir = new File( getTempDir(), "log" ); }
        if ( logDir.isFile() )
        { logDir.delete(); }
        if ( !logDir.exists() )
        { logDir.mkdirs(); }
        return logDir.getAbsolutePath();
    }


    public static native Method jniSignatureToMethod( String theClass, String theName, String theSignature, boolean isStatic );


    /**
     * Returns server time in seconds since the epoch, or 0 when the worker has not finished, has
     * failed, or got no Date from the server.
     */
    public static int getNetTime()
    {
        AtomicInteger atomicTime = new AtomicInteger( 0 );
        AtomicBoolean atomicBoolean = new AtomicBoolean( false );
        new NetTimeThread( atomicTime, atomicBoolean ).start();

        // Wait up to 30 seconds for the time request, unless it is cancelled
        for ( long pauseTime = 0; pauseTime < 30000L; pauseTime += 100 )
        {
            // 300 checks of 100 ms each make the 30 seconds, a little more in practice; a worker
            // still running after that is left to finish on its own, and its late result is never
            // read.
            if ( sHttpNetTimeCancelFlag || atomicBoolean.get() )
            break;
            try
            { Thread.sleep( 100 ); }
            catch ( InterruptedException e )
            { e.printStackTrace(); }
        }
        // The flag is cleared after every wait, whether or not it ended that wait, so one cancel
        // from engineCommonFini affects at most one wait.
        sHttpNetTimeCancelFlag = false;
        return atomicTime.get();
    }

    public static String getPackageName()
    { return AppUiUtils.getPackageName(); }

    public static int getProcessUID()
    { return android.os.Process.myUid(); }

    public static String getTessdataDir()
    { return getExternalTessdataDir(); }

    public static String getUserLogDir()
    { return AppUiUtils.getSdcardPath(); }

    /**
     * Blocking wrapper around HttpRequestThread: requestMethod 0 is GET and 1 is POST, and content
     * is the POST body; the call returns after about 30 seconds at most, whatever the worker does.
     */
    public static HttpResponseWrapper httpRequest( int requestMethod, byte content[], String url, String extraHeader, boolean cancellable )
    {
        AtomicReference responseData = new AtomicReference( null );
        AtomicInteger statusCode = new AtomicInteger( -1 );
        AtomicBoolean requestDone = new AtomicBoolean( false );
        HashMap headers = new HashMap();
        // Headers come as "name:value" pairs separated by '#'
        String headerLines[] = extraHeader.split( "#" );
        for ( String headPair : headerLines )
        {
            // For example, "Accept:text/plain#X-Id:7" yields two headers; a part whose value holds
            // another colon, such as "Time:10:30", splits into three pieces and is dropped, as is
            // the single empty part that an empty extraHeader gives.
            String nameAndVal[] = headPair.split( ":" );
            if ( nameAndVal != null && nameAndVal.length == 2 )
            { headers.put( nameAndVal[0], nameAndVal[1] ); }
        }
        new HttpRequestThread( requestMethod, url, headers, content, statusCode, responseData, requestDone ).start();
        long pauseTime;
        for ( pauseTime = 0; pauseTime < 30000L; pauseTime += 100 )
        {
            // The cancel flag only ends the wait when cancellable is true, but it is cleared after every
            // wait either way.
            if ( ( sHttpCancelFlag && cancellable ) || requestDone.get() )
            break;
            try
            { Thread.sleep( 100 ); }
            catch ( InterruptedException e )
            { e.printStackTrace(); }
        }
        sHttpCancelFlag = false;
        // -2 marks a request that timed out
        if ( pauseTime >= 30000L && !requestDone.get() )
        { statusCode.set( -2 ); }
        return new HttpResponseWrapper( statusCode.get(), (byte[])responseData.get() );
    }

    /**
     * Returns null when the bytes are not a decodable image, because decodeStream returns null
     * rather than throwing.
     */
    public static Bitmap parseBitmap( byte data[] )
    {
        Bitmap bitmap = null;
        try
        {
            ByteArrayInputStream is = new ByteArrayInputStream( data );
            bitmap = BitmapFactory.decodeStream( is );
        }
        catch ( Exception e )
        { e.printStackTrace(); }
        return bitmap;
    }

    /**
     * Replaces any existing file. A path ending in jpg (case-sensitive) is written as JPEG;
     * anything else, jpeg included, is written as PNG, which ignores quality.
     */
    public static void saveBitmap( Bitmap bitmap, String destStr, int quality )
    {
        File file = new File( destStr );
        if ( file.exists() )
        { file.delete(); }

        try
        {
            FileOutputStream stream= new FileOutputStream( file );
            if ( destStr.endsWith( "jpg" ) )
            {
                bitmap.compress( Bitmap.CompressFormat.JPEG, quality, stream );
            }
            else
            {
                bitmap.compress( Bitmap.CompressFormat.PNG, quality, stream );
            }
            stream.flush();
            stream.close();
        }
        catch ( FileNotFoundException e )
        { e.printStackTrace(); }
        catch ( IOException e )
        { e.printStackTrace(); }
    }

    /**
     * Each consecutive triple in data becomes one pixel, so data needs 3 × width × height values;
     * one or two values after the last full triple are ignored, and too few values make
     * createBitmap throw, which is caught and printed.
     */
    public static void saveBitmapFromData( int data[], String destStr, int quality, int width, int height )
    {
        try
        {
            int colors[] = new int[ data.length / 3 ];
            for ( int i = 0; i < colors.length; i++ )
            {
                int red   = data[ i * 3 ];
                int green = data[ i * 3 + 1 ];
                int blue  = data[ i * 3 + 2 ];
                // Adds 256 to values taken from signed bytes, so -1 becomes 255 and -128 becomes
                // 128.
                if ( red < 0 )
                { red = red + 256; }
                if ( green < 0 )
                { green = green + 256; }
                if ( blue < 0 )
                { blue = blue + 256; }
                // The first value of each triple goes into the blue channel and the third into
                // red, so data is read in blue, green, red order.
                colors[ i ] = Color.rgb( blue, green, red );
            }
            Bitmap bitmap = Bitmap.createBitmap( colors, width, height, Bitmap.Config.ARGB_8888 );
            saveBitmap( bitmap, destStr, quality );
        }
        catch ( Exception e )
        { e.printStackTrace(); }
    }
}
