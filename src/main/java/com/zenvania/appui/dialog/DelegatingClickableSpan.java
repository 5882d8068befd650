/*
 * Lets an ordinary View.OnClickListener act as a ClickableSpan, so tapping the span in text runs
 * the same handler; the span can also be used wherever a listener is expected.
 */
package com.zenvania.appui.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

final class DelegatingClickableSpan extends ClickableSpan implements View.OnClickListener {

    private FormDialog owner;

    private final View.OnClickListener delegate;

    public DelegatingClickableSpan(FormDialog owner, View.OnClickListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.onClick(view);
    }
}
