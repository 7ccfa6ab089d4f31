/*
 * Holds one line of text with its own paint and a measured ink box, for drawing onto a Canvas at a
 * position relative to a given origin. Each paint is copied from a shared default paint that has
 * antialiasing, dither and a shadow, and it gets a shadow in the inverse of its text colour.
 * Measuring runs at construction and on each setText.
 */
package com.brivirel.weather.widget.weather.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextLine {
    /**
     * Shared by all instances as scratch space; measure copies the results into the fields right
     * after filling it.
     */
    private static Rect bounds = new Rect();
    public float x;
    public float y;
    public int left;
    public int top;
    public int right;
    public int bottom;
    int alignOffset = 0;

    protected String text;
    protected TextPaint paint;

    private static TextPaint defaultPaint = new TextPaint();

    static {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setDither(true);
        defaultPaint.setColor(Color.WHITE);
        defaultPaint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
    }

    public TextLine(String txt, float size, int color, Typeface typeface) {
        this.text = txt;
        paint = new TextPaint(defaultPaint);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(color);
        // Inverse of each RGB channel, so white text gets a black shadow.
        int c = Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
        paint.setShadowLayer(1, 1, 1, c);
        measure();
    }

    private void measure() {
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (paint.getTextAlign() == Paint.Align.LEFT) {
            // For left-aligned text, bounds.left is the gap before the first glyph's ink;
            // subtracting it when drawing makes the ink start at x. For example, bounds 3..50 give
            // alignOffset 3, left 0, right 47 and width 47.
            alignOffset = bounds.left;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            alignOffset = -bounds.left;
        } else {
            alignOffset = 0;
        }

        left = bounds.left - alignOffset;
        right = bounds.right - alignOffset;
        top = bounds.top;
        bottom = bounds.bottom;
    }

    public void draw(Canvas canvas, float originalX, float originalY) {
        canvas.drawText(text, x + originalX - alignOffset, y + originalY, paint);
    }

    public final float getHeight() {
        return bottom - top;
    }

    public final float getTextSize() {
        return paint.getTextSize();
    }

    public float getWidth() {
        return right - left;
    }

    public final float getRightEdge() {
        return x + getWidth();
    }

    public final void setBaseline(float base) {
        // bottom is the descent below the baseline, so the lowest ink sits at base; with base =
        // getHeight(), y becomes -top.
        y = base - bottom;
    }

    public final void alignBaselineTo(TextLine other) {
        y = other.y;
    }

    public static TextPaint getDefaultPaint() {
        return defaultPaint;
    }

    public TextLine setText(String txt) {
        text = txt;
        measure();
        return this;
    }

    public final void setAlign(Paint.Align align) {
        paint.setTextAlign(align);
    }
}
