package com.zenvania.appjni;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenvania.appui.FloatButton;
import com.zenvania.appui.FloatTextManager;
import com.zenvania.appui.FloatWebView;
import com.zenvania.appui.MainThreadExecutor;
import com.zenvania.appui.Toaster;
import com.zenvania.appui.UiViewManager;
import com.zenvania.appui.dialog.ActionPopup;
import com.zenvania.appui.dialog.DialogContent;
import com.zenvania.appui.dialog.FormDialog;
import com.zenvania.appui.dialog.InputDialog;
import com.zenvania.appui.dialog.MessageDialog;
import com.zenvania.apputils.ContextFinder;
import com.zenvania.apputils.DeviceUtils;
import com.zenvania.apputils.SettingsStore;
import com.zenvania.jni.JNIHelper;
import com.zenvania.plugin.utils.LoadPluginHelper;
import com.zenvania.utils.TEngineLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * Static entry points for the native engine. Every method gets its Context from
 * ContextFinder.getApplication() and never from the caller.
 */
public class AppJNIHelper {
    private static final String TAG = "TEngine";

    private static FloatButton mSmallPointView;

    /* Jni MediaPlayer object */
    private static MediaPlayer sMediaPlayer = null;

    /**
     * Guards sMediaPlayer. The play, stop and fini paths release or replace the player only while
     * holding this lock, so one player is never released twice by racing calls.
     */
    private static Object sMediaPlayerLock = new Object();

    /**
     * Maps a plugin hot key to the view last shown for it without auto-hide. A repeat show for the
     * same key removes the old view before adding the new one.
     */
    static Map sSeniorViewMap = new HashMap();

    /**
     * Holds only the most recent dialog or web view. dismissUI can dismiss this one alone, because
     * earlier ones are no longer referenced here.
     */
    private static DialogContent m_curDlg;

    /* flags common to all views */
    public static int mFloatViewFlags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

    /**
     * HUD text windows may extend past the screen edges (FLAG_LAYOUT_NO_LIMITS), unlike
     * mFloatViewFlags, which keeps views in the screen. FLAG_TRANSLUCENT_STATUS exists only from
     * API 19, hence the version test.
     */
    private static FloatTextManager sHudMgr = new FloatTextManager(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0));

    static {
        // Runs after the field initializer, so every dialog built later sees the extra flag. Below
        // API 19 the flag is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mFloatViewFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * @param flag 0: 关闭， 1：打开
     * @return 1: 之前为打开, 0: 之前为关闭
     */
    public static int setWifiEnable(int flag) {
        Context ctx = ContextFinder.getApplication();
        int ret;

        // Any non-zero value turns Wi-Fi on.
        boolean enable = flag != 0;

        // Get instance of the WifiManager
        WifiManager mainWifiObj;
        mainWifiObj = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // Read before the change so the caller gets the previous state. The result of
        // setWifiEnabled is not reported.
        ret = mainWifiObj.isWifiEnabled() ? 1 : 0;

        mainWifiObj.setWifiEnabled(enable);

        return ret;
    }

    /**
     * 设备是否正在锁屏
     *
     * @return
     */
    public static boolean deviceIsLock() {
        Context appctx = ContextFinder.getApplication();
        KeyguardManager kgMgr = (KeyguardManager) appctx.getSystemService(appctx.KEYGUARD_SERVICE);
        PowerManager mPowerManager = ((PowerManager) appctx.getSystemService(appctx.POWER_SERVICE));
        // A screen that is off counts as locked even with no keyguard. A screen that is on counts
        // as locked while the keyguard is showing.
        return !mPowerManager.isScreenOn() || kgMgr.inKeyguardRestrictedInputMode();
    }

    //JAVA用于显示消息对话框
    public static void dialog(String message, int duration) {
        // Stored in m_curDlg so dismissUI can dismiss it.
        m_curDlg = new MessageDialog(message, duration, mFloatViewFlags);
        m_curDlg.getFlags();

    }


    /**
     * JAVA用于显示输入对话框
     *
     * @param message       要显示的内容
     * @param hint          输入框中的默认显示内容
     * @param default_value hint 的默认值
     * @return 点击对话框上的按钮后，返回给用户的值
     */
    public static String dialogInput(String message, String hint, String default_value) {
        InputDialog input_dlg = new InputDialog(message, hint, default_value, mFloatViewFlags);
        m_curDlg = input_dlg;
        input_dlg.getFlags();
        return input_dlg.getResult();
    }

    /**
     * JAVA用于显示带选择的对话框
     *
     * @param message
     * @param button1 显示一个按钮（一般为"确定"，也可以自定义）
     * @param button2 显示两个按钮 (一般为"是"）
     * @param button3 显示三个按钮 (一般为"否"）
     * @param timeout
     */
    public static int dialogRet(String message, String button1, String button2, String button3, int timeout) {

        ActionPopup actionPopup = new ActionPopup(message, button1, button2, button3, timeout,
                mFloatViewFlags);

        m_curDlg = actionPopup;

        actionPopup.getFlags();
        // The result string is parsed as a number. A non-numeric result throws
        // NumberFormatException to the caller.
        return Integer.parseInt(actionPopup.getResult());

    }

    /**
     * 清除jni中创建的HUD和UI(除了不启用的一些)
     *
     * @return
     */
    public static int dismissUI() {
        // Clears in this order: HUD texts, then the current dialog, then every view still held by
        // UiViewManager.
        sHudMgr.hideAll();
        if (m_curDlg != null) {
            m_curDlg.dismiss();
        }
        UiViewManager.removeAllViews();

        return 0;
    }

    /**
     * jni停止前调用
     * 该处理注意和@loadSeniorScript区分
     * @return
     */
    public static int engineAppFini() {
        TEngineLog.i("client call engineAppFini");
        // The field is nulled even when it was already null, so a later stopAudio or play call
        // finds no player to release.
        synchronized (sMediaPlayerLock) {
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }
            sMediaPlayer = null;
        }

        dismissUI();
        TEngineLog.i("client finish engineAppFini");
        return 0;
    }

    /**
     * jni运行后调用
     * @return
     */
    public static int engineAppInit() {
        // Nothing to set up; always returns 0.
        return 0;
    }

    /**
     * 获取当前电池状态
     *
     * @return format:isCharging,power
     * isCharging 是否在充电中, power：电量百分比
     */
    public static String getBatteryStatus() {
        Context ctx = ContextFinder.getApplication();
        // With a null receiver this returns the sticky battery broadcast without registering, so
        // nothing needs unregistering.
        Intent intent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45, scale 100 gives 45. Level 3, scale 4 gives 75. The int cast
        // truncates, so 99.9 becomes 99.
        int power = (int) ((float) level / scale * 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        // Produces strings such as "1,80": the charging flag, then the percentage, in Latin digits
        // whatever the device's locale.
        return String.format(Locale.ROOT, "%d,%d", isCharging ? 1 : 0, power);
    }

    //获取设备的IMEI
    public static String getDeviceIMEI() {
        Context ctx = ContextFinder.getApplication();
        TelephonyManager sysService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = sysService.getDeviceId();
        // A null id becomes an empty string, so the native side never receives null.
        deviceId = deviceId == null ? "" : deviceId;
        return deviceId;
    }

    //获取设备的IMSI
    public static String getDeviceIMSI() {
        Context ctx = ContextFinder.getApplication();
        TelephonyManager sysService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = sysService.getSubscriberId();
        deviceId = deviceId == null ? "" : deviceId;
        return deviceId;
    }


    /**
     * Copies the asset just_for_test/<fileName> into the engine temp dir. Returns its absolute
     * path, or null if any IOException occurs.
     */
    public static String getFilePathForTest(String fileName) {
        String result = null;
        Context appCtx = ContextFinder.getApplication();

        String tempDir = JNIHelper.getTempDir();
        File tempFile = new File(tempDir, fileName);
        // Any earlier copy with the same name is deleted before writing.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = appCtx.getAssets().open("just_for_test/" + fileName);
            output = new FileOutputStream(tempFile);
            byte[] buffer = new byte[512];
            int len;
            // read returns -1 at end of stream. The loop also stops on 0.
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }

            output.flush();
            // ownerOnly = false makes the copy readable and writable by all users, not just this
            // app.
            tempFile.setReadable(true, false);
            tempFile.setWritable(true, false);
            // Set only after the whole copy and flush, so a failure anywhere above leaves null.
            result = tempFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close of the input still lets the
            // output close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // 获取当前屏幕的DPI
    public static int getScreenDPI() {
        Context ctx = ContextFinder.getApplication();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Returns a Surface.ROTATION_* value (0–3) adjusted by the configured orientation. At rotation
     * 0 or 180 with a landscape configuration, the value goes up by one (0 → 1, 2 → 3).
     */
    public static int getScreenDirection() {
        Context ctx = ContextFinder.getApplication();
        //获取当前窗口方向
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int dir = display.getRotation();

        int savedDir = ctx.getResources().getConfiguration().orientation;
        if (dir == Surface.ROTATION_0 || dir == Surface.ROTATION_180) {
            if (savedDir == Configuration.ORIENTATION_LANDSCAPE) {
                ++dir;
            }
        } else {
            // At rotation 90 or 270, only a portrait configuration lowers the value (1 → 0, 3 →
            // 2). Undefined or square orientations leave it unchanged.
            if (savedDir != Configuration.ORIENTATION_LANDSCAPE) {
                if (savedDir == Configuration.ORIENTATION_PORTRAIT) {
                    --dir;
                }
            }
        }

        return dir;
    }


    public static int hideHUD(long seq) {
        return sHudMgr.hideText(seq);
    }

    //获取默认了输入法的包名
    public static String inputText(String txt) {
        Context ctx = ContextFinder.getApplication();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        String ime = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // An empty setting falls back to the first enabled input method. An empty enabled list
        // throws IndexOutOfBoundsException.
        if (ime == null || ime.length() == 0) {
            List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
            ime = enabled.get(0).getId();
        }

        return ime;
    }

    //载入高级脚本
    public static int loadSeniorScript(String pluginPath) {
        Context ctx = ContextFinder.getApplication();

        // The cast requires ContextFinder to return the Application object. A non-zero result is
        // logged and passed back unchanged.
        int ret = LoadPluginHelper.loadPlugin((Application) ctx, pluginPath);
        if (ret != 0) {
            TEngineLog.e("loadPlugin error return %d", ret);
        }
        return ret;
    }

    public static boolean openUrl(String urlStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
            urlStr = "http://" + urlStr;
        }

        intent.setData(Uri.parse(urlStr));
        // Required because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context ctx = ContextFinder.getApplication();

        boolean ret = false;
        // Starts the activity only if one can handle the intent. Otherwise returns false instead
        // of throwing ActivityNotFoundException.
        ComponentName componentName = intent.resolveActivity(ctx.getPackageManager());

        if (componentName != null) {
            ctx.startActivity(intent);
            ret = true;
        }
        return ret;
    }

    /*    playAudio ：播放音频，loop = ture，该函数结束后不清除资源释放播放，用户请自行调用@stopAudio 释放资源
        playAudioOnce：播放音频，loop = false*/
    public static void playAudio(String audioPath) {
        // The previous player is released first, so at most one player exists at a time.
        synchronized (sMediaPlayerLock) {
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }

            sMediaPlayer = new MediaPlayer();
            // A looping player keeps running until stopAudio, engineAppFini or the next play call
            // releases it.
            sMediaPlayer.setLooping(true);

            // On failure the player stays in sMediaPlayer unstarted and is released by the next
            // play or stop call.
            try {
                sMediaPlayer.setDataSource(audioPath);
                sMediaPlayer.prepare();
                sMediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void playAudioOnce(String audioPath) {
        synchronized (sMediaPlayerLock) {
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }

            sMediaPlayer = new MediaPlayer();
            // Not looping. The finished player is still kept until the next play, stop or fini
            // call releases it.
            sMediaPlayer.setLooping(false);

            try {
                sMediaPlayer.setDataSource(audioPath);
                sMediaPlayer.prepare();
                sMediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static int playSeniorScript() {
        // Returns 0 at once, before the task has run on the main thread.
        new MainThreadExecutor().runOnMainThread(new SeniorPluginShowTask());
        return 0;
    }

    /**
     * 获取当前剪切版文本内容
     *
     * @return
     */
    public static String readPasteboard() {
        Context ctx = ContextFinder.getApplication();
        return DeviceUtils.getClipboardText(ctx);
    }

    public static boolean runApp(String pkgName) {
        Context ctx = ContextFinder.getApplication();
        return SettingsStore.launchApp(pkgName, ctx);
    }

    /**
     * @param flag 1：打开（对应实际设备模式启动），0：关闭
     * @return
     */
    public static int setAirplaneMode(int flag) {
        Context ctx = ContextFinder.getApplication();
        boolean enable = flag != 0;
        return DeviceUtils.setAirplaneMode(ctx, enable);
    }

    /**
     * @param flag 1：打开（对应实际设备模式启动），0：关闭
     * @return
     */
    public static int setBTEnable(int flag) {
        boolean enable = flag != 0;
        return DeviceUtils.setBTEnable(enable);
    }

    /**
     * The float button is created once and reused. Each call resets its position and applies new
     * parameters.
     */
    public static void showAudioView(String txt) {
        if (mSmallPointView == null) {
            mSmallPointView = new FloatButton(ContextFinder.getApplication());
        }
        mSmallPointView.resetPosition();
        try {
            // Malformed JSON is logged, and the button is still added with the parameters it
            // already had.
            JSONArray ary = new JSONArray(txt);
            mSmallPointView.setJsonParams(ary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiViewManager.addView(mSmallPointView, mSmallPointView.layoutParams);
    }

    public static int showHUD(long seq, String txt, int fontColor, int fontSize, String bg,
                              int x, int y, int width, int height, int alignment,
                              int fullScreen) {

        // The background comes only as image data (bg); fullScreen has no counterpart.
        return sHudMgr.showText(seq, txt, fontSize, fontColor, bg, 0, alignment, x, y, width, height);
    }

    public static String showUI(String title, String message, Map strs) {
        FormDialog dlg = new FormDialog(title, message, strs, mFloatViewFlags);
        m_curDlg = dlg;
        dlg.getFlags();

        return dlg.getResult();
    }

    /**
     * JS用于显示WEB对话框
     *
     * @param urlStr url地址
     */
    public static int showWebView(String urlStr) {
        FloatWebView webView = new FloatWebView(urlStr, mFloatViewFlags);
        m_curDlg = webView;

        webView.getFlags();
        // Same numeric parse as dialogRet; a non-numeric result throws.
        return Integer.parseInt(webView.getResult());
    }

    public static void stopAudio() {
        synchronized (sMediaPlayerLock) {
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }
            sMediaPlayer = null;
        }
    }


    /**
     * Nothing to stop; always returns 0.
     */
    public static int stopSeniorScript() {
        return 0;
    }

    //JAVA用于显示提示消息气泡
    public static void toast(String msg) {
        Toaster.show(msg, 1500);
    }

    public static void vibrator() {
        Context ctx = ContextFinder.getApplication();
        DeviceUtils.vibrator(ctx);
    }

    //请输入需要写入到剪切板的文本内容
    public static void writePasteboard(String content) {
        Context ctx = ContextFinder.getApplication();
        DeviceUtils.setClipboardText(ctx, content);
    }

}
