package com.zenvania.apputils.ingame;

import java.util.ArrayList;

/**
 * In-game data that only the host app can give; it hands it in through ScriptEnvironment.
 */
public interface IInGameDataProvider {
    boolean isAppRunning(String pkgName);

    /**
     * Fills points with up to maxTouchNum caught touch points.
     */
    void catchTouchPoints(int maxTouchNum, ArrayList points, int maxCough);

    void killApp(String pkgName);

    /**
     * The package name of the app now in the foreground.
     */
    String getForegroundAppPackageName();

    boolean isAppForeground(String pkgName);

    /**
     * True when the app was started.
     */
    boolean startApp(String pkgName);

    /**
     * The path of the screenshot taken.
     */
    String takeScreenshot();
}
