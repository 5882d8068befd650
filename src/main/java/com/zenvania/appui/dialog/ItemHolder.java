/*
 * Holds one item's title, label and icon view. title starts as "", while label and iconView start
 * null. The byte argument is ignored.
 */
package com.zenvania.appui.dialog;

import android.view.View;

final class ItemHolder {
    private FormDialog owner;

    String title;
    String label;
    View iconView;

    private ItemHolder(FormDialog host) {
        this.owner = host;
        this.title = "";
    }

    ItemHolder(FormDialog host, byte unused) {
        this(host);
    }
}
