/*
 * Loads the tengine native library once per process, trying locations in order. It first tries a
 * file under <base>/tengine ending in the CPU-matched suffix: _x86.so when FloatTextManager
 * reports x86, else _arm.so. Next it tries libtengine by name when pkg is empty, or
 * <base>/lib/libtengine.so otherwise. Only if that throws does it try the file with the other
 * suffix. When running as uid 0 or 2000, tryLoadLibrary first copies the found file into a
 * per-uid, per-package folder under /data/local/tmp, and a tryLoadLibrary attempt succeeds only
 * once TEngine.getVersionCode() runs without throwing.
 */
package com.zenvania.utils;

import android.util.Log;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.appui.FloatTextManager;
import com.zenvania.core.TEngine;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class NativeLoader {

    /**
     * Returns the file's MD5 as lowercase hex from BigInteger, so leading zero digits are dropped;
     * both copies are formatted alike, so comparing them still works. Returns null for a missing
     * path, a directory or a read error.
     */
    private static String computeMd5(File f) {
        String ret = null;

        if (f.exists() && f.isFile()) {
            int n;
            byte tmp[] = new byte[1024];
            MessageDigest md;

            try {
                md = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(f);
                while (true) {
                    n = in.read(tmp, 0, 1024);
                    if (n == -1) {
                        break;
                    } else {
                        md.update(tmp, 0, n);
                    }
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return ret;
            }

            ret = new BigInteger(1, md.digest()).toString(16);
        }

        return ret;
    }

    /**
     * Set at the end of load; once it is true, later load calls return at once. A failed attempt
     * leaves it false, so the next call tries again.
     */
    private static boolean loaded = false;

    public static void load(String pkg) {
        // Tracks only this attempt; the static flag is written once, after all tries.
        boolean loaded = false;

        if (!NativeLoader.loaded) {
            String base = "/data/data/" + pkg + "/";
            String tryFirstSuffix = "_arm.so";
            String trySecondSuffix = "_x86.so";

            if (FloatTextManager.isX86()) {
                Log.i("TEngine", "x86 cpu try x86 so first");
                tryFirstSuffix = "_x86.so";
                trySecondSuffix = "_arm.so";
            }

            // E.g. on an x86 device with pkg "a.b", this looks under /data/data/a.b/tengine for a
            // name ending in _x86.so.
            loaded = tryLoadLibrary(pkg, base, tryFirstSuffix);

            if (!loaded) {
                try {
                    if (pkg.isEmpty()) {
                    /*
                     * 没有包名时按库名加载
                     */
                        System.loadLibrary("tengine");
                        loaded = true;
                    } else {
                    /*
                     * 使用全路径加载
                     */
                        String sopath = base + "lib/libtengine.so";
                        Log.i("TEngine", "load so " + sopath);
                        System.load(sopath);
                        loaded = true;
                    }
                } catch (Throwable e) {
                    Log.i("TEngine", "loader preform 2nd try");
                    loaded = tryLoadLibrary(pkg, base, trySecondSuffix);
                }
            }

            NativeLoader.loaded = loaded;
        }
    }

    /**
     * Returns true only when a matching file was found, loaded and answered getVersionCode. It
     * returns false when the folder is missing or empty, when no name ends with suffix, or when
     * loading throws.
     */
    private static boolean tryLoadLibrary(String pkg, String base, String suffix) {
        boolean loaded = false;

        File basefile = new File(base, "tengine");
        // listFiles returns null when the folder does not exist, and the next check treats that as
        // no match.
        File[] soFiles = basefile.listFiles(new LibFileFilter());

        if (soFiles != null && soFiles.length > 0) {
            String tengineLibPath = null;

            // When several names end with suffix, the last one in listing order wins, and that
            // order is not defined.
            for (File f : soFiles) {
                if (f.getName().endsWith(suffix)) {
                    tengineLibPath = f.getAbsolutePath();
                    Log.i("TEngine", "find " + tengineLibPath);
                }
            }

            if (tengineLibPath != null) {
                int uid = android.os.Process.myUid();
                Log.i("TEngine", "uid " + uid);

                if (uid == 2000 || uid == 0) {
                /*
                 * 如果是adb shell或者root权限运行：
                 * 1. so文件复制到/data/local/tmp下
                 * 2. 加载/data/local/tmp下的so文件
                 */

                    String targetBasePath = "/data/local/tmp/" + uid + "_" + pkg + "/";
                    // E.g. uid 2000 and pkg a.b give /data/local/tmp/2000_a.b/.
                    File targetBaseFile = new File(targetBasePath);

                    // A plain file occupying the folder path is removed so that mkdirs can create
                    // the directory.
                    if (targetBaseFile.exists() && !targetBaseFile.isDirectory()) {
                        targetBaseFile.delete();
                    }

                    if (!targetBaseFile.exists()) {
                        Log.i("TEngine", "shellBaseFile " + targetBaseFile.mkdirs());
                    }

                    File tengineLibFile = new File(tengineLibPath);
                    String tengineLibFileName = tengineLibFile.getName();
                    File tengineLibFileUnderTmp = new File(targetBasePath, tengineLibFileName);

                    // Starts true so that a missing copy is always made. An existing copy is kept
                    // only when its MD5 matches the source's.
                    boolean needDumpSo = true;
                    boolean isDstFileExists = tengineLibFileUnderTmp.exists();
                    if (isDstFileExists) {
                        String src_md5 = computeMd5(tengineLibFile);
                        String dst_md5 = computeMd5(tengineLibFileUnderTmp);
                        if (!src_md5.equals(dst_md5)) {
                            needDumpSo = true;
                        } else {
                            needDumpSo = false;
                        }
                    }

                    if(needDumpSo) {
                        AppUiUtils.copyFile(tengineLibFileUnderTmp.getAbsolutePath(), tengineLibPath);
                        AppUiUtils.makeFilePublic(tengineLibFileUnderTmp, true, true, true, false);
                    }

                    // From here on, the copy under /data/local/tmp is loaded, whether or not it
                    // was just rewritten.
                    tengineLibPath = tengineLibFileUnderTmp.getAbsolutePath();
                }

                try {
                    Log.i("TEngine", "load so " + tengineLibPath);
                    System.load(tengineLibPath);
                    Log.i("TEngine", "after load so");
                    // Calls into the library right after loading. If this throws, for example
                    // because a native method is not bound, the attempt counts as failed.
                    TEngine.getVersionCode();
                    Log.i("TEngine", "after getVersionCode");
                    loaded = true;
                } catch (Throwable e) {
                    if (e.getMessage() != null) {
                        Log.i("TEngine", "in exception " + e.getMessage());
                    }

                    Log.i("TEngine", "in exception");
                    e.printStackTrace();
                }
            }
        }

        return loaded;
    }
}
