package com.zenvania.appjni;

import android.app.Instrumentation;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Sends each key named in the list through this process's Instrumentation. It runs on its own
 * thread because sendKeySync must not be called on the main thread.
 */
final class KeyListEventTask implements Runnable {
        private List keys;

        KeyListEventTask(List data) {
            this.keys = data;
        }

        /**
         * Instrumentation is reached through ActivityThread.mInstrumentation by reflection.
         */
        static Instrumentation instrumentation() throws Exception {
                Class activityThreadCls = Class.forName("android.app.ActivityThread");
                Method currentMethod = activityThreadCls.getDeclaredMethod("currentActivityThread");
                currentMethod.setAccessible(true);
                Object activityThread = currentMethod.invoke(null);
                Field instrumentationFld = activityThreadCls.getDeclaredField("mInstrumentation");
                instrumentationFld.setAccessible(true);
                return (Instrumentation) instrumentationFld.get
                        (activityThread);
        }

        @Override
        public final void run() {
            try {
                Instrumentation instrumentation = instrumentation();

                String sKeyName;
                int keyCode;
                // each key is sent as a down event followed by an up event
                for (Iterator keyEvent = keys.iterator(); keyEvent.hasNext();
                     instrumentation.
                             sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keyCode))) {

                    // The update clause sends ACTION_UP with the keyCode set in this body, after
                    // the ACTION_DOWN below.
                    sKeyName = (String) keyEvent.next();
                    String strFieldName = "KEYCODE_" + sKeyName;
                    // An unknown name throws NoSuchFieldException, which ends the whole list. Keys
                    // already sent stay sent, and the failing key gets no up event.
                    Field fieldKey = KeyEvent.class.getDeclaredField(strFieldName);
                    keyCode = (Integer) fieldKey.get(null);
                    instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
