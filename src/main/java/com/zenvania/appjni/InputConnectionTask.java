package com.zenvania.appjni;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zenvania.apputils.ingame.float_view.model.LocalFloatViewManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Runs on the main thread: commits the text into the focused view of the current activity through
 * its InputConnection. The latch is counted down in every case.
 */
final class InputConnectionTask implements Runnable {
    private String text;
    private CountDownLatch latch;

    InputConnectionTask(String text, CountDownLatch latch) {
        this.text = text;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            // Any missing link leaves the text uncommitted without error: no current activity, a
            // collected activity, no focused view or no input connection.
            WeakReference ref = LocalFloatViewManager.getInstance().getCurrentActivity();
            Activity activity = ref == null ? null : (Activity) ref.get();
            View focused = activity == null ? null : activity.getWindow().getCurrentFocus();
            InputConnection connection = focused == null ? null : focused.onCreateInputConnection(new EditorInfo());
            if (connection != null) {
                // A cursor position of 1 puts the cursor just after the committed text.
                connection.commitText(text, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The latch is released even when an exception was printed, so a waiting thread never
            // hangs here.
            latch.countDown();
        }
    }
}
