package com.zenvania.apputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import com.zenvania.appjni.AppJNIHelper;
import com.zenvania.appui.AppUiUtils;
import com.zenvania.apputils.ingame.receiver.ScreenRotateListener;
import com.zenvania.apputils.ingame.receiver.ScreenRotateReceiver;
import com.zenvania.utils.NativeLoader;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void portsDifferPerPackageAndLeaveRoomAboveThem() {
        // The same package always gives the same port. The second argument is kept equal so only
        // the package name varies.
        int a = AppUiUtils.computeShellPort("com.example.a", 5);
        int b = AppUiUtils.computeShellPort("com.example.b", 5);
        assertNotEquals(a, b);
        assertEquals(a, AppUiUtils.computeShellPort("com.example.a", 5));
        // Ports of different packages are more than 10 apart and stay at least 10 below 65536,
        // leaving a block of ports above each one.
        assertTrue(Math.abs(a - b) > 10);
        assertTrue(a > 1024 && a + 10 < 65536);
        // The flag selects between two distinct server ports.
        assertNotEquals(AppUiUtils.getServerPort(true), AppUiUtils.getServerPort(false));
    }

    @Test
    public void runAppStartsOnlyAPackageThatCanBeLaunched() {
        // Loads the engine library before any AppJNIHelper call, as Host.start does.
        NativeLoader.load("com.zenvania");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        // Only a package with an activity matching MAIN and LAUNCHER counts as launchable.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // A package with no launchable activity gives false and starts nothing.
        assertFalse(AppJNIHelper.runApp("com.example.none"));
        assertTrue(AppJNIHelper.runApp("com.example.game"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void airplaneModeIsSetInTheGlobalTable() {
        Context app = RuntimeEnvironment.getApplication();
        // In these checks, the return value is the setting as it was before the call: 0 when
        // turning on, 1 when turning off.
        assertEquals(0, AppJNIHelper.setAirplaneMode(1));
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        assertEquals(1, AppJNIHelper.setAirplaneMode(0));
        // The default here is 1, so reading 0 proves the table was written.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1));
    }

    @Test
    public void numbersForTheEngineSideAreWrittenInLatinDigitsInAnyLocale() throws Exception {
        // Sent sticky, so a later read of ACTION_BATTERY_CHANGED finds it without a live
        // broadcast.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        Locale locale = Locale.getDefault();
        // An Arabic default locale would format digits as Arabic-Indic. The expected strings must
        // still hold Latin digits.
        Locale.setDefault(new Locale("ar"));
        try {
            // The charging status gives the leading 1, and level 80 of scale 100 gives 80.
            assertEquals("1,80", AppJNIHelper.getBatteryStatus());
            ShellEnvSetupHelper.genCommonScripts("standin.ScriptServer", null);
            String keeper = new String(Files.readAllBytes(Paths.get(ShellEnvSetupHelper.getCommonScriptDir(), "shellserver")));
            assertTrue(keeper.endsWith(" keeper " + AppUiUtils.getServerPort(false) + "\n"));
        } finally {
            // Restored so that later tests run in the locale they started with.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rotationListenersHearOnlyRealRotations() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Context> heard = new ArrayList<Context>();
        ScreenRotateListener listener = heard::add;
        ScreenRotateReceiver.register(app, listener);
        // A configuration change that leaves the rotation as it was must not reach listeners.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, heard.size());

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowDisplay display = shadowOf(wm.getDefaultDisplay());
        display.setRotation(Surface.ROTATION_90);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());

        // After unregister, even a real rotation back to 0 is not heard.
        ScreenRotateReceiver.unregister(listener);
        display.setRotation(Surface.ROTATION_0);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}
