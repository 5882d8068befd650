package com.zenvania.plugin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class ScreenUtils {
    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5f rounds positive values to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Resources resources, float sp) {
        // Unlike dpToPxInt, this follows the user's font scale and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }
}
