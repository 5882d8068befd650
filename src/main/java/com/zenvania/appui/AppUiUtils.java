package com.zenvania.appui;

import android.content.Context;
import android.os.Environment;

import com.zenvania.apputils.ContextFinder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * File, port and package helpers shared by the engine helpers.
 */
public final class AppUiUtils {
    /**
     * The keeper listens on one port when it runs as root and on another without root. Both lie
     * below the range computeShellPort hands out.
     */
    private static final int KEEPER_PORT_ROOT = 9600;
    private static final int KEEPER_PORT_USER = 9601;

    /**
     * "" until setPackageName is called.
     */
    private static String sPackageName = "";

    public static String getAppDataDir() {
        return ContextFinder.getApplication().getCacheDir().getParent();
    }

    /**
     * With ownerOnly true each permission applies to the owner only; with false it applies to
     * everyone. The File results are ignored.
     */
    public static void makeFilePublic(File f, boolean readable, boolean writable, boolean executable, boolean ownerOnly) {
        f.setReadable(readable, ownerOnly);
        f.setWritable(writable, ownerOnly);
        f.setExecutable(executable, ownerOnly);
    }

    /**
     * A port that depends only on the package name and n. Ports are 20 apart per package, so P to
     * P + 10 (server, heartbeat, exit and IDE ports) stay within 10000 to 60000.
     */
    public static int computeShellPort(String pkg, int n) {
        // The remainder lies in -2499..2499 and abs maps it to 0..2499. Taking abs after the
        // modulus never meets Integer.MIN_VALUE.
        int slot = Math.abs(pkg.hashCode() % 2500);
        // Slot 0 gives 10000 + n and slot 2499 gives 59980 + n. n must stay below 20 or packages
        // overlap.
        return 10000 + slot * 20 + n;
    }

    public static int getServerPort(boolean isRoot) {
        return isRoot ? KEEPER_PORT_ROOT : KEEPER_PORT_USER;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    /**
     * The external storage path, or "" when none is mounted.
     */
    public static String getSdcardPath() {
        // Every state other than mounted gives "", read-only mounted included.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean writeFileText(String path, String text, boolean append) {
        // Always UTF-8. Reading it back needs readFileText(path, "UTF-8").
        return writeFileBytes(path, text.getBytes(StandardCharsets.UTF_8), append);
    }

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readFileText(String path, String charset) {
        byte[] data = readFileBytes(path);
        try {
            // An unknown charset name also gives null, the same as an unreadable file.
            return data == null ? null : new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads to end of stream and leaves the stream open for the caller to close.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    public static boolean copyFile(String dest, String src) {
        byte[] data = readFileBytes(src);
        // Argument order is dest first. An unreadable source leaves dest untouched.
        return data != null && writeFileBytes(dest, data, false);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    private static byte[] readFileBytes(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            return readBytes(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeInputStream(fis);
        }
    }

    private static boolean writeFileBytes(String path, byte[] data, boolean append) {
        FileOutputStream fos = null;
        try {
            // With append false an existing file is truncated first.
            fos = new FileOutputStream(path, append);
            fos.write(data);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeOutputStream(fos);
        }
    }

    public static void closeInputStream(InputStream is) {
        close(is);
    }

    public static void closeOutputStream(OutputStream os) {
        close(os);
    }

    /**
     * Null is accepted because opening may fail before the stream is assigned.
     */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static float pxToSp(Context context, int px) {
        // scaledDensity includes the user's font scale, unlike density.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
