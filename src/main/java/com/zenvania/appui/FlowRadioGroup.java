package com.zenvania.appui;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

/**
 * <p>
 * Radio group that wraps its children into rows.
 * </p>
 */
public final class FlowRadioGroup extends RadioGroup {

    /**
     * <p>
     * Constructor for FlowRadioGroup.
     * </p>
     *
     * @param context an instance of {@link android.content.Context}
     */
    public FlowRadioGroup(Context context) {
        super(context);
    }

    /**
     * Children are positioned on the first layout pass only. Later passes leave them where they
     * are.
     */
    private boolean laidOut = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!laidOut) {
            int count = getChildCount();
            int lineWidth = 0;
            int lineHeight = 0;
            int y = 0;
            laidOut = true;
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                lineWidth += width;
                // The row bottom is the current child's height times the row number, so rows
                // assume children of equal height. For example, height 40 on the third row gives
                // bottom 120.
                lineHeight = height * (y + 1);
                // Once the running width passes the group's width (l and r are in the parent's
                // coordinates), this child starts a new row at the group's left edge.
                if (lineWidth > r - l) {
                    lineWidth = width;
                    y++;
                    lineHeight = height * (y + 1);
                }
                view.layout(lineWidth - width, lineHeight - height, lineWidth, lineHeight);
            }
            // The group's height becomes the bottom of the last row, or 0 with no children.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int index = 0; index < getChildCount(); index++) {
            // A spec of 0 is UNSPECIFIED, so children report their natural size for onLayout.
            getChildAt(index).measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
