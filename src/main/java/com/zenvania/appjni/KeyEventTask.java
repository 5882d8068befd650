package com.zenvania.appjni;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.lang.reflect.Field;

/**
 * Sends one key, named as in KeyEvent (e.g. "BACK"), through this process's Instrumentation, as
 * KeyListEventTask does for a list. A long press sends the down, a repeat flagged as a long press,
 * then the up.
 */
final class KeyEventTask implements Runnable {
    private String keyName;
    private boolean longPress;

    KeyEventTask(String keyName, boolean longPress) {
        this.keyName = keyName;
        this.longPress = longPress;
    }

    @Override
    public final void run() {
        try {
            Instrumentation instrumentation = KeyListEventTask.instrumentation();

            // An unknown name throws NoSuchFieldException and nothing is sent.
            Field fieldKey = KeyEvent.class.getDeclaredField("KEYCODE_" + keyName);
            // KEYCODE_ fields are static, hence the null receiver.
            int keyCode = (Integer) fieldKey.get(null);

            // All three events share this down time, so they read as one press and not separate
            // ones.
            long downTime = SystemClock.uptimeMillis();
            instrumentation.sendKeySync(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, 0));
            if (longPress) {
                long now = SystemClock.uptimeMillis();
                // A repeat count of 1 with FLAG_LONG_PRESS marks the held key.
                instrumentation.sendKeySync(new KeyEvent(downTime, now, KeyEvent.ACTION_DOWN, keyCode, 1,
                        0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
            }
            long upTime = SystemClock.uptimeMillis();
            instrumentation.sendKeySync(new KeyEvent(downTime, upTime, KeyEvent.ACTION_UP, keyCode, 0));
        } catch (Exception e) {
            // Failures from the lookup and from sending are printed and swallowed. No event
            // follows a failed one.
            e.printStackTrace();
        }
    }
}
