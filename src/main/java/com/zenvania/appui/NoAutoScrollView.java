/*
 * A ScrollView that reports a zero scroll delta whenever a child rectangle is to be brought on
 * screen, so focus changes and rectangle requests from children never scroll it.
 */
package com.zenvania.appui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ScrollView;

public final class NoAutoScrollView extends ScrollView {
    public NoAutoScrollView(Context context) {
        super(context);
    }

    @Override
    protected final int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
