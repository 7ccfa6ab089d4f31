/*
 * Renders an icon drawable into a new square bitmap cut to a circle on a light grey backing.
 * render lets the base class compute the fitted destination rectangle, points the shared canvas at
 * a fresh ARGB_8888 bitmap, paints, then detaches the canvas. It is synchronized because that
 * canvas and the bounds rectangles are reused across calls.
 */
package com.brivirel.launcher.iconshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class CircleIconRenderer extends IconRenderer {

    private final int backgroundColor = 0xFFF2F2F2;
    private final Paint fillPaint;
    private final Paint drawPaint;
    private final Paint maskPaint;
    private final Path circlePath = new Path();

    public CircleIconRenderer(Context context, int size) {
        super(context, size);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(backgroundColor);

        drawPaint = new Paint();
        drawPaint.setDither(true);
        drawPaint.setFilterBitmap(true);

        maskPaint = new Paint(drawPaint);
        // SRC_ATOP keeps source pixels only where the destination already has pixels, so a bitmap
        // drawn after the grey disc is cut to that disc.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public final synchronized Bitmap render(Drawable source) {
        fitToBounds(source);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        if (source instanceof BitmapDrawable) {
            Bitmap visibleBitmap = ((BitmapDrawable) source).getBitmap();
            // The disc must be painted first because maskPaint needs it as the destination; width
            // serves for both axes since width and height are both set from size.
            canvas.drawCircle(width / 2, width / 2, width / 2, fillPaint);
            canvas.drawBitmap(visibleBitmap, srcBounds, dstBounds, maskPaint);
        } else {
            // The drawable's own bounds are saved so they can be restored after it is drawn into
            // dstBounds.
            srcBounds.set(source.getBounds());

            circlePath.reset();
            int centerX = width / 2;
            int centerY = width / 2;
            int radius = width / 2;
            circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.clipPath(circlePath);

            source.setBounds(dstBounds);
            canvas.drawColor(backgroundColor);
            source.setDither(true);
            source.setFilterBitmap(true);
            source.draw(canvas);
            source.setBounds(srcBounds);
        }

        canvas.setBitmap(null);

        return bitmap;
    }
}
