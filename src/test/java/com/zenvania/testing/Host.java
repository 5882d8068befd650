package com.zenvania.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zenvania.apputils.ScriptEnvironment;
import com.zenvania.apputils.delegate.AppLifeCycleDelegate;
import com.zenvania.appui.UiViewManager;
import com.zenvania.apputils.ingame.float_view.model.BaseFloatViewManager;
import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;
import com.zenvania.apputils.ingame.float_view.model.GlobalFloatViewManager;
import com.zenvania.apputils.ingame.float_view.model.LocalFloatViewManager;
import com.zenvania.utils.NativeLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Does the host app's part in tests: loads the engine library, picks the overlay mode, forwards
 * activity events to the delegates, and turns the main looper while a script call blocks.
 */
public final class Host {
    /**
     * Old overlays are forgotten before the library loads and the mode is set.
     */
    public static void start(FloatViewManagerProxy.Mode mode) {
        forgetOverlays();
        NativeLoader.load("com.zenvania");
        FloatViewManagerProxy.getInstance().init();
        FloatViewManagerProxy.getInstance().setMode(mode);
    }

    /**
     * Each test is a new process for the app, but the sandbox keeps the statics: overlays of an
     * earlier test's windows, which Robolectric has since thrown away, are forgotten.
     */
    public static void forgetOverlays() {
        try {
            // Read by field name: a rename makes this fail with AssertionError.
            Field views = UiViewManager.class.getDeclaredField("sViews");
            views.setAccessible(true);
            ((List) views.get(null)).clear();
            for (BaseFloatViewManager manager : new BaseFloatViewManager[]{
                    LocalFloatViewManager.getInstance(), GlobalFloatViewManager.getInstance()}) {
                // Both managers are cleared: their view bundles and their queued runnables.
                for (String name : new String[]{"mFloatViewBundles", "mRunnableQueue"}) {
                    Field field = BaseFloatViewManager.class.getDeclaredField(name);
                    field.setAccessible(true);
                    ((Collection) field.get(manager)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the call on its own thread, as the engine does, idling the main looper until it ends. */
    public static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        // Gives the call 20 s. After that, get waits 1 s more and then throws TimeoutException.
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            // Idling runs the UI work the call posts to the main thread. The short sleep lets the
            // worker thread go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    /** Idles the main looper until the condition holds, or fails after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Gives 10 s.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked on the test thread before each idle, so one already true
        // returns without idling.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static List<View> windows() {
        List<View> views = new ArrayList<View>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // Every root view the window manager holds, dialogs and overlays included.
        for (String name : global.getViewRootNames()) {
            views.add(global.getRootView(name));
        }
        return views;
    }

    /** The first TextView with this text in any window, or null. */
    public static TextView findText(String text) {
        for (View root : windows()) {
            TextView found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, matching the whole text exactly.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Passes null as the saved state, as for a first creation.
     */
    public static void activityCreated(Activity activity) {
        for (Object d : ScriptEnvironment.get().getAppLifeCycleDelegate()) {
            ((AppLifeCycleDelegate) d).onActivityCreated(activity, null);
        }
    }

    public static void activityResumed(Activity activity) {
        for (Object d : ScriptEnvironment.get().getAppLifeCycleDelegate()) {
            ((AppLifeCycleDelegate) d).onActivityResumed(activity);
        }
    }

    public static void activityPaused(Activity activity) {
        for (Object d : ScriptEnvironment.get().getAppLifeCycleDelegate()) {
            ((AppLifeCycleDelegate) d).onActivityPaused(activity);
        }
    }
}
