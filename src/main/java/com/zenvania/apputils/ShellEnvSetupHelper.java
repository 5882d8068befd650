/*
 * Builds the shell scripts that start and check a server process, in the "noroot" folder under the
 * temp dir. genCommonScripts creates that folder and copies the ABI-matching te_nohup binary out
 * of the assets. It then writes shell_common, which copies the APK to /data/local/tmp, sets
 * CLASSPATH and runs app_process with the given class, and shell_common_nohup, which runs the same
 * command in the background. Last come shellserver and check_shellserver, which call those two
 * with keeper or keepercheck and the server port. genOldStartUpScript rewrites only the last two,
 * so it relies on genCommonScripts having run first.
 */
package com.zenvania.apputils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.appui.FloatTextManager;
import com.zenvania.jni.JNIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class ShellEnvSetupHelper {

    /**
     * mkdir makes only the last level; its result is ignored and the permission calls still run.
     */
    private static void _createDirsProcess() {
        File f = new File(JNIHelper.getTempDir() + "/noroot");
        if (!f.exists()) {
            f.mkdir();
        }

        AppUiUtils.makeFilePublic(f, true, true, true, false);
        _restrictWriteToOwner(f);
    }

    /**
     * Clears write permission for everyone, then grants it back to the owner alone, leaving read
     * and execute bits as they were.
     */
    private static void _restrictWriteToOwner(File f) {
        f.setWritable(false, false);
        f.setWritable(true, true);
    }

    /**
     * Returns false only on an IOException, and genCommonScripts ignores the result. Any non-x86
     * ABI string without "arm64" gets the arm build.
     */
    private static boolean _extractBinProcess() {
        boolean bRet = true;

        Context ctx = ContextFinder.getApplication();
        File rootDir = new File(JNIHelper.getTempDir() + "/noroot");
        AssetManager am = ctx.getAssets();

        String strInAssetRelativePath = null;
        if (FloatTextManager.isX86()) {
            strInAssetRelativePath = String.format("te_nohup-%s", "x86");
        } else {
            String abi = FloatTextManager.readCpuAbi();
            if (abi.contains("arm64")) {
                strInAssetRelativePath = String.format("te_nohup-%s", "arm64");
            } else {
                strInAssetRelativePath = String.format("te_nohup-%s", "arm");
            }
        }

        InputStream is = null;
        FileOutputStream fos = null;

        File fOut = new File(rootDir, "te_nohup");
        try {
            is = am.open(strInAssetRelativePath, AssetManager.ACCESS_BUFFER);
            fos = new FileOutputStream(fOut);
            // If readBytes returns null, the output file is still created empty and its
            // permissions are still set.
            byte[] buf = AppUiUtils.readBytes(is);
            if (buf != null) {
                fos.write(buf);
                fos.flush();
            }
            AppUiUtils.makeFilePublic(fOut, true, true, true, false);
            _restrictWriteToOwner(fOut);
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        } finally {
            AppUiUtils.closeInputStream(is);
            AppUiUtils.closeOutputStream(fos);
        }

        return bRet;
    }

    private static void _genScript(String szFilePath, String szContent) {
        AppUiUtils.writeFileText(szFilePath, szContent, false);
        File fScript = new File(szFilePath);
        AppUiUtils.makeFilePublic(fScript, true, true, true, false);
        _restrictWriteToOwner(fScript);
    }

    /**
     * Gives "nohup" when a system nohup exists and the busybox form when only busybox exists;
     * otherwise it gives null, which makes genCommonScripts fall back to the bundled binary.
     */
    private static String _getNoHupPath() {
        String nohupPath = null;
        if (AppUiUtils.fileExists("/system/bin/nohup")
                || AppUiUtils.fileExists("/system/xbin/nohup")) {
            nohupPath = "nohup";
        } else if (AppUiUtils.fileExists("/system/bin/busybox")) {
            nohupPath = "/system/bin/busybox nohup";
        }
        return nohupPath;
    }

    public static void genCommonScripts(String classPath, String szApkPath) {
        _createDirsProcess();
        _extractBinProcess();

        final Context ctx = ContextFinder.getApplication();
        final String szPackageName = ctx.getPackageName();
        String szSrcApkPath = ctx.getApplicationInfo().sourceDir;
        // A non-empty szApkPath overrides the installed APK's source path.
        if(szApkPath != null && !szApkPath.isEmpty()){
            szSrcApkPath = szApkPath;
        }

        String szCommandTemplate = "cp %s %s\n";

        // Android 9 and later also put the legacy HTTP boot jar on the class path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { /* android 9.0 */
            szCommandTemplate += "export CLASSPATH=%s:/system/framework/input.jar:/system/framework/org.apache.http.legacy.boot.jar\n";
        } else {
            szCommandTemplate += "export CLASSPATH=%s:/system/framework/input.jar\n";
        }

        // Prefers /system/bin/app_process32 when that file exists, otherwise the app_process found
        // on PATH.
        szCommandTemplate += "APP_PRO=app_process\n" +
                "APP_PRO32=/system/bin/app_process32\n" +
                "if [ -f \"$APP_PRO32\" ];then \n" +
                "	APP_PRO=$APP_PRO32\n" +
                "fi\n" +
                "PKG=%s\n";

        final String szSrcApkLocalPath = "/data/local/tmp/" + szPackageName + ".apk";
        // Fills the four %s in order: source APK, local copy as the cp target, local copy again as
        // the CLASSPATH head, package name. For package p this gives cp <src>
        // /data/local/tmp/p.apk, CLASSPATH=/data/local/tmp/p.apk:... and PKG=p.
        final String szHeader = String.format(szCommandTemplate, szSrcApkPath, szSrcApkLocalPath, szSrcApkLocalPath, szPackageName);

        File serverDir = new File(JNIHelper.getTempDir() + "/noroot");
        String szServerDir = serverDir.getAbsolutePath();
        // The server dir is app_process's base directory argument. The script's first argument
        // goes into the nice-name as xx_<arg>_<package>, and all script arguments follow the
        // package.
        String szExecutable = String.format("$APP_PRO %s --nice-name=xx_$1_$PKG %s $PKG $@", szServerDir, classPath);
        {
            String szContent = szHeader + szExecutable + "\n";
            String szFilePath = szServerDir + "/shell_common";
            _genScript(szFilePath, szContent);
        }
        {
            File fNoRoot = new File(szServerDir, "te_nohup");
            String szNoHupBin = fNoRoot.getAbsolutePath();
            String szFile = _getNoHupPath();
            String szContent = szHeader;

            // On Android 8.0 and later, or when no system nohup is found, the bundled te_nohup is
            // copied to /data/local/tmp and made executable (755) before use.
            if (szFile == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0
                szFile = "/data/local/tmp/te_nohup";
                szContent += String.format(Locale.ENGLISH, "cp %s %s\n", szNoHupBin, szFile);
                szContent += String.format(Locale.ENGLISH, "chmod 755 %s\n", szFile);
            }

            // Runs the server detached with output discarded, then sleeps 2 seconds and exits 0,
            // so the exit status does not show whether the server started.
            szContent = szContent + szFile + " " + szExecutable + " >/dev/null 2>&1 &\n" +
                    "sleep 2\n" +
                    "exit 0\n";

            String szFilePath = szServerDir + "/shell_common_nohup";
            _genScript(szFilePath, szContent);
        }
        // The same port is passed to both entry scripts.
        int port = AppUiUtils.getServerPort(false);
        {
            final String szFile = serverDir.getAbsolutePath() + "/shell_common_nohup";
            // shellserver starts through the nohup script, while check_shellserver runs
            // shell_common in the foreground with stderr merged into stdout.
            String szContent = String.format(Locale.ENGLISH, "/system/bin/sh %s keeper %d\n", szFile, port);

            String szFilePath = szServerDir + "/shellserver";
            _genScript(szFilePath, szContent);
        }
        {
            final String szFile = serverDir.getAbsolutePath() + "/shell_common";
            String szContent = String.format(Locale.ENGLISH, "/system/bin/sh %s keepercheck %d 2>&1\n", szFile, port);

            String szFilePath = szServerDir + "/check_shellserver";
            _genScript(szFilePath, szContent);
        }
    }

    /**
     * Writes the older form of the two entry scripts, which call shell_common_nohup with "start
     * shell" and shell_common with "status shell".
     */
    public static void genOldStartUpScript() {
        int port = AppUiUtils.getServerPort(false);
        File serverDir = new File(JNIHelper.getTempDir() + "/noroot");
        String szServerDir = serverDir.getAbsolutePath();
        {
            final String szFile = szServerDir + "/shell_common_nohup";
            String szContent = String.format("/system/bin/sh %s start shell\n", szFile);

            String szFilePath = szServerDir + "/shellserver";
            _genScript(szFilePath, szContent);
        }
        {
            final String szFile = szServerDir + "/shell_common";
            String szContent = String.format(Locale.getDefault(), "/system/bin/sh %s status shell 2>&1\n", szFile, port);

            String szFilePath = szServerDir + "/check_shellserver";
            _genScript(szFilePath, szContent);
        }
    }

    /**
     * The same folder the scripts and te_nohup are written to.
     */
    public static String getCommonScriptDir(){
        File serverDir = new File(JNIHelper.getTempDir() + "/noroot");
        return serverDir.getAbsolutePath();
    }
}
