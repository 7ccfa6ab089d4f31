/*
 * Renders a drawable into a square bitmap with no shape mask or background: it is drawn into the
 * aspect-fitted, centered rectangle from fitToBounds, leaving transparent bands where its aspect
 * is not square. render is synchronized because the canvas and bounds are shared.
 */
package com.brivirel.launcher.iconshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class SquareIconRenderer extends IconRenderer {

    public SquareIconRenderer(Context context, int size) {
        super(context, size);
    }

    @Override
    public final synchronized Bitmap render(Drawable source) {
        fitToBounds(source);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        source.setBounds(dstBounds);
        source.setDither(true);
        source.setFilterBitmap(true);
        source.draw(canvas);
        source.setBounds(srcBounds);

        canvas.setBitmap(null);

        return bitmap;
    }
}
