package com.zenvania.appui;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

/**
 * <p>
 * Radio group that wraps its children into rows of equal height and takes a fixed total height.
 * </p>
 */
public final class FixedRowRadioGroup extends RadioGroup {

    /**
     * <p>
     * Constructor for FixedRowRadioGroup.
     * </p>
     *
     * @param context an instance of {@link android.content.Context}.
     */
    public FixedRowRadioGroup(Context context) {
        super(context);
    }

    /**
     * Children are positioned on the first layout pass only.
     */
    private boolean laidOut = false;

    private int rowHeight = 0;

    /**
     * <p>
     * Sets the height applied to the group's layout params.
     * </p>
     *
     * @param rowHeight rowHeight
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!laidOut) {
            int count = getChildCount();
            int lineWidth = 0;
            int y = 0;
            laidOut = true;
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                int width = view.getMeasuredWidth();

                // The row height comes from the first child with a nonzero measured height and is
                // reused for every child and every later row.
                if (cachedRowHeight == 0) {
                    cachedRowHeight = view.getMeasuredHeight();
                }

                int height = cachedRowHeight;

                lineWidth += width;
                int lineHeight = height * (y + 1);
                // Wraps to a new row at the group's left edge once the running width passes the
                // group's width (l and r are in the parent's coordinates).
                if (lineWidth > r - l) {
                    lineWidth = width;
                    y++;
                    lineHeight = height * (y + 1);
                }
                view.layout(lineWidth - width, lineHeight - height, lineWidth, lineHeight);
            }
            // The total height is the value from setRowHeight, not the rows' actual extent. It
            // defaults to 0, so it must be set before the first layout.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    private int cachedRowHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike FlowRadioGroup, children are not measured unspecified, so they get RadioGroup's
        // usual measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
