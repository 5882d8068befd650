package com.zenvania.shellserver.input;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvania.appui.MainThreadExecutor;
import com.zenvania.apputils.ingame.float_view.model.LocalFloatViewManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns the engine's per-finger touches into MotionEvents for the current activity. It keeps the
 * fingers that are down, so each event carries all of them.
 */
public final class TouchDispatcher {
    private static TouchDispatcher sInstance;

    /** Finger index to its last position, in index order. */
    private final TreeMap<Integer, int[]> fingers = new TreeMap<Integer, int[]>();
    /**
     * Set at the first finger down of a gesture; every event of that gesture carries it.
     */
    private long downTime;

    private TouchDispatcher() {
    }

    public static synchronized TouchDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new TouchDispatcher();
        }
        return sInstance;
    }

    /**
     * action is "touchdown", "touchmove" or "touchup"; any other action sends nothing. Nothing is
     * sent either without a current activity.
     */
    public void dispatchTouch(String action, int idx, int x, int y) {
        // Looked up before the finger state is touched, so a touch with no activity changes
        // nothing. A later move for that finger is then dropped too.
        WeakReference ref = LocalFloatViewManager.getInstance().getCurrentActivity();
        final Activity activity = ref == null ? null : (Activity) ref.get();
        if (activity == null) {
            return;
        }
        final MotionEvent event;
        // Finger state is updated and read under one lock, so touches from several threads give
        // consistent events.
        synchronized (this) {
            event = buildEvent(action, idx, x, y);
        }
        if (event == null) {
            return;
        }
        // Dispatched on the main thread, where views take touches. The event is recycled only
        // after dispatch.
        new MainThreadExecutor().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.dispatchTouchEvent(event);
                event.recycle();
            }
        });
    }

    private MotionEvent buildEvent(String action, int idx, int x, int y) {
        int masked;
        if ("touchdown".equals(action)) {
            // The first finger starts a gesture with a new downTime. A down for a finger already
            // held only moves it, yet is sent as POINTER_DOWN.
            if (fingers.isEmpty()) {
                downTime = SystemClock.uptimeMillis();
                masked = MotionEvent.ACTION_DOWN;
            } else {
                masked = MotionEvent.ACTION_POINTER_DOWN;
            }
            fingers.put(idx, new int[]{x, y});
        } else if ("touchmove".equals(action)) {
            // A move or up for a finger that is not down is dropped, e.g. a move before any down.
            if (!fingers.containsKey(idx)) {
                return null;
            }
            fingers.put(idx, new int[]{x, y});
            masked = MotionEvent.ACTION_MOVE;
        } else if ("touchup".equals(action)) {
            if (!fingers.containsKey(idx)) {
                return null;
            }
            // Stored first, so the up event carries where the finger lifted.
            fingers.put(idx, new int[]{x, y});
            // The last finger lifting ends the gesture with ACTION_UP.
            masked = fingers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP;
        } else {
            return null;
        }

        int count = fingers.size();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        int pointerIndex = 0;
        int i = 0;
        // TreeMap keeps fingers in ascending index order. The acting pointer's index is its place
        // there: with fingers 0 and 3, finger 3 is index 1.
        for (Map.Entry<Integer, int[]> finger : fingers.entrySet()) {
            props[i] = new MotionEvent.PointerProperties();
            // The pointer id is the finger index, so a finger keeps its id across events.
            props[i].id = finger.getKey();
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = finger.getValue()[0];
            coords[i].y = finger.getValue()[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
            if (finger.getKey() == idx) {
                pointerIndex = i;
            }
            i++;
        }
        // Removed only after building, so the lifted finger still appears in its own up event.
        if (masked == MotionEvent.ACTION_UP || masked == MotionEvent.ACTION_POINTER_UP) {
            fingers.remove(idx);
        }
        int fullAction = masked;
        if (masked == MotionEvent.ACTION_POINTER_DOWN || masked == MotionEvent.ACTION_POINTER_UP) {
            // POINTER_DOWN/UP carry the acting index in bits 8-15: index 1 gives 5 | 1 << 8 =
            // 0x105.
            fullAction = masked | (pointerIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        // metaState, buttonState, deviceId, edgeFlags, source and flags are 0; x and y precision
        // are 1.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), fullAction, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
