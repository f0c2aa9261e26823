/*
 * Stand-in for the ArcLayout library (com.ogaclejapan.arclayout), which no registry here serves.
 * A ViewGroup that lays its children out, evenly spaced, on an arc around an origin. The origin is
 * taken from android:gravity (e.g. "bottom|right" puts it in that corner; the default is the centre);
 * the arc is the part of the circle that lies inside the layout: a quarter from a corner, a half from
 * the middle of an edge, a full circle from the centre.
 */
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_RADIUS_DP = 144;

    private int gravity = Gravity.CENTER;
    private int radius;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = Math.round(DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            // Only android:gravity is read here; the library's own arc_origin and arc_radius
            // attributes are ignored, unlike in the library, which reads them.
            gravity = attrs.getAttributeIntValue(ANDROID, "gravity", Gravity.CENTER);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        int largest = largestChild();
        int size = 2 * arcRadius(largest) + largest;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int largest = largestChild();
        int radius = arcRadius(largest);
        int width = r - l;
        int height = b - t;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // origin, and the direction (-1, 0 or 1) from it into the layout on each axis
        int dx = horizontal == Gravity.LEFT ? 1 : horizontal == Gravity.RIGHT ? -1 : 0;
        int dy = vertical == Gravity.TOP ? 1 : vertical == Gravity.BOTTOM ? -1 : 0;
        // inset by half a child, so the children at the ends of the arc stay inside the layout
        int originX = dx == 1 ? largest / 2 : dx == -1 ? width - largest / 2 : width / 2;
        int originY = dy == 1 ? largest / 2 : dy == -1 ? height - largest / 2 : height / 2;

        // angles in degrees, counter-clockwise from the positive x axis (screen y points down)
        double start;
        double sweep;
        if (dx == 0 && dy == 0) {
            start = 0;
            sweep = 360;
        } else if (dx == 0 || dy == 0) {
            start = dx == 1 ? -90 : dx == -1 ? 90 : dy == 1 ? 180 : 0;
            sweep = 180;
        } else {
            start = dx == 1 ? (dy == 1 ? -90 : 0) : (dy == 1 ? 180 : 90);
            sweep = 90;
        }

        int count = visibleChildCount();
        // a full circle has no ends; a partial arc has a child at each end (or one in its middle)
        double step = sweep == 360 ? sweep / Math.max(count, 1) : count > 1 ? sweep / (count - 1) : 0;
        double first = sweep == 360 || count > 1 ? start : start + sweep / 2;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            double angle = Math.toRadians(first + step * index);
            int x = originX + (int) Math.round(radius * Math.cos(angle));
            int y = originY - (int) Math.round(radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            index++;
        }
    }

    private int largestChild() {
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        return largest;
    }

    private int visibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    // the default radius, or a larger one that keeps neighbouring children from overlapping
    private int arcRadius(int largest) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        boolean centred = horizontal != Gravity.LEFT && horizontal != Gravity.RIGHT;
        boolean middle = vertical != Gravity.TOP && vertical != Gravity.BOTTOM;
        double sweep = centred && middle ? 360 : centred || middle ? 180 : 90;
        int gaps = sweep == 360 ? visibleChildCount() : visibleChildCount() - 1;
        return Math.max(radius, (int) Math.ceil(largest * gaps / Math.toRadians(sweep)));
    }
}
