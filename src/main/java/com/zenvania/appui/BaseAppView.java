package com.zenvania.appui;

import android.content.Context;

/**
 * Adds nothing to TextListAdapter beyond passing the context on.
 */
public final class BaseAppView extends TextListAdapter {
    
    /**
     * <p>
     * Constructor for BaseAppView.
     * </p>
     *
     * @param context an instance of {@link android.content.Context}.
     */
    public BaseAppView(Context context) {
    	super(context);
    }
    
}
