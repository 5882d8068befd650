package com.zenvania.appjni;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenvania.apputils.ScreenInfo;
import com.zenvania.apputils.ScriptEnvironment;
import com.zenvania.shellserver.input.TouchDispatcher;
import com.zenvania.utils.TEngineLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Every provider call catches all exceptions, logs them and returns a default: false, "", an empty
 * or partial list, or -1.
 */
public class InGameJniHelper {
    private static Handler sHandler;

    static {
        // Main-looper handler that lets inputText run its task on the UI thread when called from
        // another thread.
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean appIsRunning(String pkgName) {
        boolean ret = false;
        TEngineLog.i("appIsRunning " + pkgName);
        try {
            ret = ScriptEnvironment.get().getInGameDataProvider().
                    isAppRunning(pkgName);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Object catchTouchPointInGame(int maxTouchNum, int maxCough) {
        TEngineLog.i("catchTouchPointInGame");
        // The provider fills this list. It is returned even after an exception, so it may be
        // partial or empty.
        ArrayList wrapper = new ArrayList();
        try {
            ScriptEnvironment.get().getInGameDataProvider().
                    catchTouchPoints(maxTouchNum, wrapper, maxCough);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return wrapper;
    }


    public static void closeApp(String pkgName)  {
        TEngineLog.i("closeApp " + pkgName);
        try {
            ScriptEnvironment.get().getInGameDataProvider().killApp(pkgName);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    //获取最前台的包名
    public static String frontAppName() {
        TEngineLog.i("frontAppName");
        String pkgName = "";
        try {
            pkgName = ScriptEnvironment.get().getInGameDataProvider().
                    getForegroundAppPackageName();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * Resolves KeyEvent.KEYCODE_<name> by reflection, e.g. "BACK" becomes KEYCODE_BACK. An unknown
     * name falls back to keycode 0.
     */
    private static KeyEvent getKeyEvent(int action, String sKeyName)   {

        KeyEvent evt = null;
        try {
            String strFieldName = "KEYCODE_" + sKeyName;
            Field fieldKey = KeyEvent.class.getDeclaredField(strFieldName);
            int nKeyCode = (Integer) fieldKey.get(null);
            evt = new KeyEvent(action, nKeyCode);
        } catch(Exception e) {
            e.printStackTrace();
            evt = new KeyEvent(action, 0);
        }

        return evt;
    }

    private static KeyEvent getKeyEvent(String sKeyName)   {
        return getKeyEvent(KeyEvent.ACTION_DOWN, sKeyName);
    }

    public static int[] getScreenSizeByApi() {
        TEngineLog.i("getScreenSizeByApi");
        Point szPoint = ScreenInfo.getScreenSize();
        //小值为宽，大值为高
        int w = (szPoint.x < szPoint.y) ? szPoint.x : szPoint.y;
        int h = (szPoint.x < szPoint.y) ? szPoint.y : szPoint.x;
        TEngineLog.w(String.format("physiX=%d, physiY=%d", w, h));
        return new int[] {w, h};
    }

    public static void init() {
        // Only logs. Use below API 21 is not blocked.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TEngineLog.e("%s", "ingame mode not support on system behind 5.0！！！！！！");
        }
    }

    public static String inputText(String text) {
        TEngineLog.i("inputText");
        // Blocks until the posted task counts the latch down. Called on the main thread, it would
        // wait forever, because the task could never run. An interrupt ends the wait early. Always
        // returns "".
        CountDownLatch latch = new CountDownLatch(1);
        InputConnectionTask connectionTask = new InputConnectionTask(text, latch);
        sHandler.post(connectionTask);
        try {
            latch.await();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static boolean isFrontApp(String pkgName) {
        boolean ret = false;
        TEngineLog.i("isFrontApp " + pkgName);
        try {
            ret = ScriptEnvironment.get().getInGameDataProvider().
                    isAppForeground(pkgName);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int runApp(String pkgName) {
        int ret = 0;
        TEngineLog.i("runApp " + pkgName);
        try {
            boolean suc = ScriptEnvironment.get().getInGameDataProvider().
                    startApp(pkgName);
            // false from the provider and any exception both give -1; 0 means success.
            if(!suc) {
                ret = -1;
            }
        } catch(Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * @param sKeyName 对应KeyEvent中的变量名称
     * */
    public static void sendKeyEvent(String sKeyName) {
        sendKeyEvent(sKeyName, false);
    }

    public static void sendKeyEvent(String sKeyName, boolean longPress)   {
        TEngineLog.i("sendKeyEvent");
        // Runs on a new thread, so this returns before the key is delivered.
        new Thread(new KeyEventTask(sKeyName, longPress)).start();
    }

    private static void sendKeyEvent(List lst)   {
        TEngineLog.i("sendKeyEvent");
        new Thread(new KeyListEventTask(lst)).start();
    }

    public static String takeScreenShotInGame() {
        TEngineLog.i("takeScreenShotInGame");
        String ret = "";
        try {
            ret = ScriptEnvironment.get().getInGameDataProvider().
                    takeScreenshot();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void touchInGame(int action, int idx, int x, int y) {
        TEngineLog.i("touchInGame");
        String actionStr = "";
        // Action 0 is down, 1 is up and 2 is move. Any other value dispatches an empty action
        // string.
        if(action == 0) {
            actionStr = "touchdown";
        } else if(action == 1) {
            actionStr = "touchup";
        } else if(action == 2) {
            actionStr = "touchmove";
        }
        TouchDispatcher.getInstance().dispatchTouch(actionStr, idx, x, y);
    }
}
