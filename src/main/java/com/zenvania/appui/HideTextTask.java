/*
 * Hides and removes the one floating text view registered under an id, dropping the map entry
 * whether or not the view still exists.
 */
package com.zenvania.appui;

import android.view.View;

import com.zenvania.apputils.ContextFinder;

import java.lang.ref.WeakReference;

final class HideTextTask implements Runnable {
    private FloatTextManager manager;
    private long viewId;

    HideTextTask(FloatTextManager host, long viewId) {
        this.manager = host;
        this.viewId = viewId;
    }

    @Override
    public final void run() {
        ContextFinder.getApplication();
        // viewId boxes to Long, matching the keys ShowTextTask stores; an unknown id returns null
        // and nothing happens.
        WeakReference weakReference = (WeakReference) this.manager.views.remove(viewId);
        if (weakReference != null && weakReference.get() != null) {
            View view = (View) weakReference.get();
            view.setVisibility(View.GONE);
            UiViewManager.removeView(view);
        }
    }
}
