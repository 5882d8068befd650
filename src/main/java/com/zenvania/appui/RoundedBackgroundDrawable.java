/*
 * A drawable that fills its bounds with an outline whose four corners each have their own radius.
 * It can also stroke top and bottom borders and side lines. Chained setters set the fill color,
 * radii and half-height rounding of either side. draw rebuilds every path from the current bounds
 * on each call. The constructor sets radii, border and divider widths to 0, so by default it fills
 * a plain rectangle.
 */
package com.zenvania.appui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zenvania.plugin.utils.ScreenUtils;

public final class RoundedBackgroundDrawable extends Drawable {

    /**
     * Corner radii in pixels; a radius of 0 leaves that corner square.
     */
    private int topLeftRadius; 
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    private int fillColor = Color.TRANSPARENT;
    /**
     * When set, draw overwrites the left or right radii with half the height on every call. A
     * radius from setCornerRadius on that side is therefore replaced at the next draw.
     */
    private boolean roundLeft;
    private boolean roundRight;

    private int spareColor = Color.TRANSPARENT;

    private float borderWidth = 0;

    private float dividerWidth = borderWidth;

    private int spareSize;

    private int reservedStart = -1; 
    private int reservedEnd = -1;

    private Paint fillPaint;

    private Paint strokePaint;

    private int textSize = -1;

    /**
     * <p>
     * Constructor for RoundedBackgroundDrawable.
     * </p>
     *
     * @param context an instance of {@link android.content.Context}.
     */
    public RoundedBackgroundDrawable(Context context) {
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = ScreenUtils
                .dpToPxInt(context, 0);
        dividerWidth = ScreenUtils.dpToPxInt(context, 0);
        borderWidth = dividerWidth;
        spareSize = ScreenUtils.dpToPxInt(context, 0);
        textSize = (int) ScreenUtils.sp2px(context.getResources(), 11);
        initPaints();
    }

    /**
     * Creates new paint objects each time, so setFillColor drops any alpha or color filter set
     * earlier through setAlpha or setColorFilter.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * <p>
     * Sets the fill color and rebuilds the paints.
     * </p>
     *
     * @param fillColor fillColor
     * @return an instance of {@link com.zenvania.appui.RoundedBackgroundDrawable}
     */
    public RoundedBackgroundDrawable setFillColor(int fillColor) {
        this.fillColor = fillColor;
        initPaints();
        return this;
    }

    /**
     * <p>
     * Rounds the left corners to half the height; the argument is ignored.
     * </p>
     *
     * @param rounded ignored
     * @return an instance of {@link com.zenvania.appui.RoundedBackgroundDrawable}
     */
    public RoundedBackgroundDrawable setLeftRounded(boolean rounded) {
        roundLeft = true;
        return this;
    }

    /**
     * <p>
     * Sets the same radius on all four corners.
     * </p>
     *
     * @param radius radius
     * @return an instance of {@link com.zenvania.appui.RoundedBackgroundDrawable}
     */
    public RoundedBackgroundDrawable setCornerRadius(int radius) {
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
        return this;
    }

    /**
     * <p>
     * Rounds the right corners to half the height; the argument is ignored.
     * </p>
     *
     * @param rounded ignored
     * @return an instance of {@link com.zenvania.appui.RoundedBackgroundDrawable}
     */
    public RoundedBackgroundDrawable setRightRounded(boolean rounded) {
        roundRight = true;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
    	Rect bounds = getBounds();
        // Uses bounds.right and bottom as the size and draws from the origin. A nonzero left or
        // top therefore widens the shape instead of moving it.
        int width = bounds.right;
        int height = bounds.bottom;

        if (roundLeft) {
            // Example: a height of 40 gives radius 20, turning each left corner into half of a
            // semicircle.
            topLeftRadius = bottomLeftRadius = height / 2;
        }

        if (roundRight) {
            topRightRadius = bottomRightRadius = height / 2;
        }

        Path path = new Path();

        // Traces counterclockwise on screen from the top edge, down the left side, along the
        // bottom and up the right side. Each corner arc sweeps -90 degrees inside a 2r square at
        // that corner. With forceMoveTo false, each arc is joined to the previous segment by a
        // line.
        path.moveTo(topLeftRadius, 0);
        if (topLeftRadius != 0) {
            // Angles count clockwise from 3 o'clock, so -90 is 12 o'clock. The arc runs from (r,
            // 0) to (0, r).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2),
                    -90, -90, false);
        }
        path.lineTo(0, height - bottomLeftRadius);
        if (bottomLeftRadius != 0) {
            // From 9 o'clock (-180) to 6 o'clock, that is from (0, height - r) to (r, height).
            path.arcTo(
                    new RectF(0, height - bottomLeftRadius * 2,
                            bottomLeftRadius * 2, height), -180, -90, false);
        }
        path.lineTo(width - bottomRightRadius, height);
        if (bottomRightRadius != 0) {
            // -270 equals 6 o'clock, so the arc runs from (width - r, height) to (width, height -
            // r).
            path.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2
                            * bottomRightRadius, width, height), -270, -90, false);
        }
        path.lineTo(width, topRightRadius);
        if (topRightRadius != 0) {
            // -360 equals 3 o'clock, so the arc runs from (width, r) to (width - r, 0), meeting
            // the closing line.
            path.arcTo(new RectF(
                    width - 2 * topRightRadius, 0, width, 2 * topRightRadius), -360, -90, false);
        }
        path.lineTo(topLeftRadius, 0);
        canvas.drawPath(path, fillPaint);

        // A stroke is centered on its path, so insetting by half the border width keeps it inside
        // the bounds. Example: a 2 px border is inset by 1.
        float inset = borderWidth / 2f;
        float half = dividerWidth / 2f;

        if (borderWidth != 0) {
            strokePaint.setStrokeWidth(borderWidth);

            // Covers the two top corners and the top edge. With forceMoveTo true each arc starts a
            // new contour, and the following line continues from that arc's end.
            Path topStroke = new Path();
            topStroke.moveTo(inset, inset + topLeftRadius);
            if (topLeftRadius != 0) {
                topStroke.arcTo(new RectF(inset, inset,
                        inset + topLeftRadius * 2, inset + topLeftRadius * 2), -180, 90, true);
            }
            topStroke.lineTo(width - topRightRadius - inset, inset);
            if (topRightRadius != 0) {
                topStroke.arcTo(new RectF(width
                        - topRightRadius * 2 - inset, inset, width - inset, inset
                        + topRightRadius * 2), -90, 90, true);
            }
            canvas.drawPath(topStroke, strokePaint);

            Path bottomStroke = new Path();
            // Mirrors the top stroke: a bottom-right arc from 0 to 90 degrees, the bottom edge,
            // then a bottom-left arc from 90 to 180.
            bottomStroke.moveTo(width - inset, height - bottomRightRadius
                    - inset);

            if (bottomRightRadius != 0) {
                bottomStroke.arcTo(new RectF(width - bottomRightRadius * 2
                        - inset, height - bottomRightRadius * 2 - inset, width
                        - inset, height - inset), 0, 90, true);
            }

            bottomStroke.lineTo(bottomLeftRadius + inset, height - inset);
            if (bottomLeftRadius != 0) {
                bottomStroke
                        .arcTo(new RectF(inset, height - bottomLeftRadius * 2
                                - inset, inset + bottomLeftRadius * 2, height
                                - inset), 90, 90, true);
            }

            canvas.drawPath(bottomStroke, strokePaint);
        }

        if (dividerWidth != 0) {

            // A side with a rounded corner is stroked at the border inset and width so it meets
            // the arcs. A square side is drawn half the divider width in, at the divider width.
            // Example: divider 2 on a square left side draws x = 1 from 0 to height.
            boolean leftRounded = bottomLeftRadius != 0 || topLeftRadius != 0;
            boolean rightRounded = bottomRightRadius != 0 || topRightRadius != 0;

            Path leftStroke = new Path();
            leftStroke.moveTo(leftRounded ? inset : half, topLeftRadius);
            leftStroke.lineTo(leftRounded ? inset : half, height
                    - bottomLeftRadius);
            // The one stroke paint is reused, so its width is set again before each side.
            strokePaint.setStrokeWidth(leftRounded? borderWidth : dividerWidth);
            canvas.drawPath(leftStroke, strokePaint);

            Path rightStroke = new Path();
            rightStroke.moveTo(width - (rightRounded ? inset : half), topRightRadius);
            rightStroke.lineTo(width - (rightRounded ? inset : half), height
                    - bottomRightRadius);
            strokePaint.setStrokeWidth(rightRounded ? borderWidth : dividerWidth);
            canvas.drawPath(rightStroke, strokePaint);
        }
    }

    @Override
    public void setAlpha(int mAlpha) {
        // Only the fill paint takes alpha and color filters; strokes are unaffected.
        fillPaint.setAlpha(mAlpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent whatever the fill color, so views behind it are still
        // drawn.
        return PixelFormat.TRANSLUCENT;
    }

}
