/*
 * Removes every floating text view tracked by a FloatTextManager and empties its views map,
 * skipping entries whose view has already been garbage-collected.
 */
package com.zenvania.appui;

import android.view.View;
import android.widget.TextView;

import com.zenvania.apputils.ContextFinder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

final class HideAllTextTask implements Runnable {
    private FloatTextManager manager;

    HideAllTextTask(FloatTextManager host) {
        this.manager = host;
    }

    @Override
    public final void run() {
        ContextFinder.getApplication();
        Iterator iterator = this.manager.views.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TextView view = (TextView) ((WeakReference) entry.getValue()).get();
            if (view != null) {
                view.setVisibility(View.GONE);
                UiViewManager.removeView(view);
            }
        }
        // Clearing after the loop, not removing during it, avoids a
        // ConcurrentModificationException from the live entry iterator; entries with cleared
        // references are dropped here too.
        this.manager.views.clear();
    }
}
