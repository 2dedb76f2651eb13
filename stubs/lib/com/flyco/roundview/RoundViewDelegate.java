/*
 * Replacement for FlycoRoundView 1.1.4's RoundViewDelegate (the registry does not serve the library):
 * paints its view's background as a rounded rectangle with a fill colour and a stroke. The starting
 * values come from the view's XML attributes, read by name from the app's resources:
 * rv_backgroundColor, rv_strokeColor (color), rv_strokeWidth, rv_cornerRadius (dimension),
 * rv_isRadiusHalfHeight (boolean); declare them as attrs in res/values to use them in layouts.
 */
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class RoundViewDelegate {

    private static final String[] ATTRS = {
            "rv_backgroundColor", "rv_strokeColor", "rv_strokeWidth", "rv_cornerRadius", "rv_isRadiusHalfHeight"};

    private final View view;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private int cornerRadius;
    private boolean radiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        int[] ids = new int[ATTRS.length];
        int found = 0;
        for (String name : ATTRS) {
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (id != 0) {
                ids[found++] = id;
            }
        }
        if (found == 0) {
            return;
        }
        int[] sorted = Arrays.copyOf(ids, found);
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            for (int i = 0; i < sorted.length; i++) {
                if (!a.hasValue(i)) {
                    continue;
                }
                String name = context.getResources().getResourceEntryName(sorted[i]);
                switch (name) {
                    case "rv_backgroundColor":
                        backgroundColor = a.getColor(i, backgroundColor);
                        break;
                    case "rv_strokeColor":
                        strokeColor = a.getColor(i, strokeColor);
                        break;
                    case "rv_strokeWidth":
                        strokeWidth = a.getDimensionPixelSize(i, 0);
                        break;
                    case "rv_cornerRadius":
                        cornerRadius = a.getDimensionPixelSize(i, 0);
                        break;
                    case "rv_isRadiusHalfHeight":
                        radiusHalfHeight = a.getBoolean(i, false);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            a.recycle();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    /** Repaints the background from the current values. */
    public void setBgSelector() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        float radius = radiusHalfHeight ? view.getHeight() / 2f : cornerRadius;
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
