package com.zenvania.appui;

import android.content.Context;
import android.widget.EditText;

/**
 * EditText that shows its own edit menu on long press.
 */
public final class SelectableEditText extends EditText {
	
	/**
	 * <p>Constructor for SelectableEditText.</p>
	 *
	 * @param context an instance of {@link android.content.Context}.
	 */
	public SelectableEditText(Context context) {
        super(context);
        setLongClickable(true);
        // A null callback keeps the default action mode. The long press goes to
        // EditTextLongClickListener, which returns true and so consumes it.
        setCustomSelectionActionModeCallback(null);
        // The insertion callback exists only from API 23.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(null);
        }
        setOnLongClickListener(new EditTextLongClickListener(this));
    }
}
