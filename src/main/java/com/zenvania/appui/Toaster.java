package com.zenvania.appui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvania.appjni.AppJNIHelper;
import com.zenvania.apputils.ContextFinder;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Overlay toast queue. A single ToastThread shows messages in order through the main looper, each
 * for its own duration.
 */
public final class Toaster
{
    static Handler handler;
    private static WindowManager windowManager;
    static Queue messageQueue;
    /**
     * True while a ToastThread is running. startThread sets it under the class lock.
     */
    static volatile boolean showing;
    private static boolean viewVisible;
    private static View toastView;
    private static TextView messageView;
    private static float density;
    /**
     * Text most recently queued. Cleared on hide so the same text can be shown again.
     */
    private static String lastMessage;
    
    static {
        Toaster.lastMessage = "";
        Toaster.handler = new ToastHandler(Looper.getMainLooper());
        Toaster.messageQueue = new ConcurrentLinkedQueue();
        Toaster.showing = false;
        Toaster.viewVisible = false;
        final Context context = ContextFinder.getApplication();
        Toaster.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        Toaster.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Toaster.density = displayMetrics.density;
        // Use the system toast layout and its message view
        int messageId = 0;
        int layoutId;
        try {
            // Reads the system toast layout ids by reflection. Any failure sets layoutId to 0.
            final Class<?> idClass = Class.forName("com.android.internal.R$id");
            final Class<?> layoutClass = Class.forName("com.android.internal.R$layout");
            messageId = idClass.getDeclaredField("message").getInt(null);
            layoutId = layoutClass.getDeclaredField("transient_notification").getInt(null);
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            layoutId = 0;
        }
        catch (NoSuchFieldException ex) {
            ex.printStackTrace();
            layoutId = 0;
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            layoutId = 0;
        }
        catch (IllegalAccessException ex) {
            ex.printStackTrace();
            layoutId = 0;
        }
        if (layoutId == 0) {
            // Without the system layout a plain text view shows the message.
            Toaster.messageView = new TextView(context);
            Toaster.toastView = Toaster.messageView;
        }
        else {
            Toaster.toastView = LayoutInflater.from(context).inflate(layoutId, null);
            Toaster.messageView = (TextView)Toaster.toastView.findViewById(messageId);
        }
    }
    
    /**
     * Runs on the main thread via ToastHandler message 102.
     */
    protected static void hide() {
        Toaster.lastMessage = "";
        Toaster.toastView.setVisibility(View.GONE);
        Toaster.viewVisible = false;
        UiViewManager.removeView(Toaster.toastView);
    }
    
    protected static void display(final ToastMessage toastMessage) {
        Toaster.messageView.setText(toastMessage.text);
        // The view is added to the window only if hide has removed it.
        if (!Toaster.viewVisible) {
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags |= AppJNIHelper.mFloatViewFlags;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 30 dp above the bottom, for example 60 px at density 2.0.
            layoutParams.y = (int)(30.0f * Toaster.density);
            UiViewManager.addView(Toaster.toastView, layoutParams);
            Toaster.toastView.setVisibility(View.VISIBLE);
            Toaster.viewVisible = true;
        }
        else {
            Toaster.toastView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Text equal to lastMessage is dropped, so a repeat is not queued while it waits or shows.
     * message must not be null.
     */
    public static void show(final String message, final int duration) {
        if (!message.equals(Toaster.lastMessage)) {
            Toaster.lastMessage = message;
            final ToastMessage obj = new ToastMessage();
            obj.text = message;
            obj.duration = duration;
            Toaster.messageQueue.offer(obj);
            startThread();
        }
    }
    
    /**
     * Starts a thread only if none is running. Being synchronized keeps two callers from both
     * starting one.
     */
    static synchronized void startThread() {
        if (!Toaster.showing) {
            Toaster.showing = true;
            new ToastThread().start();
        }
    }
}
