/*
 * Shows the list entry that a ResultCallback status selects in a TextView, and stores that index
 * as the view's id so getId can read it back. status must be a valid index into items, and the
 * items must be CharSequences.
 */
package com.zenvania.appui.dialog;

import android.widget.TextView;

import com.zenvania.appui.ResultCallback;

import java.util.List;

final class ListItemBinder implements ResultCallback {
    private FormDialog owner;
    private TextView textView;
    private List items;

    ListItemBinder(FormDialog owner, TextView textView, List items) {
        this.owner = owner;
        this.textView = textView;
        this.items = items;
    }

    @Override
    public final void onStatus(int status) {
        this.textView.setText((CharSequence) this.items.get(status));
        this.textView.setId(status);
    }
}
