/*
 * Contract for a popup: the text it returns, how it dismisses, and its window flags.
 */
package com.zenvania.appui.dialog;

public interface DialogContent {
    String getResult();

    void dismiss();

    int getFlags();
}
