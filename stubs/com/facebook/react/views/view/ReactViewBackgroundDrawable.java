// Stand-in for React Native's ReactViewBackgroundDrawable (com.facebook.react:react-android), which is not served: it fills its colour; borders and images are only kept.
package com.facebook.react.views.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public class ReactViewBackgroundDrawable extends ColorDrawable {
    private final float[] borderWidths = new float[9];
    private final int[] borderColors = new int[9];
    private float borderRadius;
    private String backgroundImage;

    public ReactViewBackgroundDrawable(Context context) {
        super(0);
    }

    /** Background colour. */
    public void d(int color) {
        setColor(color);
    }

    /** Border colour of one side, from its alpha. */
    public void c(int position, float alpha) {
        borderColors[position] = ((int) alpha) << 24 | (borderColors[position] & 0xFFFFFF);
    }

    /** Border width of one side, scaled. */
    public void a(int position, float width, float scaleFactor) {
        borderWidths[position] = width * scaleFactor;
    }

    public void a(float radius) {
        borderRadius = radius;
    }

    public void b(float radius, int position) {
        borderRadius = radius;
    }

    public void a(String uri) {
        backgroundImage = uri;
    }
}
