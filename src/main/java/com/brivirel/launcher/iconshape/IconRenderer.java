/*
 * Base for renderers that turn a drawable into a square bitmap of one fixed size. Each shown
 * subclass's render calls fitToBounds first, which fills srcBounds for paint and bitmap drawables,
 * and dstBounds and dstRectF with the drawable's aspect-preserving, centered rectangle. The
 * subclass then paints through the shared canvas. loadResourceIcon and renderBitmap obtain a
 * drawable and hand it to render.
 */
package com.brivirel.launcher.iconshape;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.brivirel.launcher.IconSpec;

public abstract class IconRenderer {

    protected final Canvas canvas = new Canvas();
    protected final Rect srcBounds = new Rect();
    protected final Rect dstBounds = new Rect();
    protected final RectF dstRectF = new RectF();
    protected final int width;
    protected final int height;
    protected Context context;

    IconRenderer(Context context, int size) {
        this.context = context;
        width = height = size;
    }

    /**
     * @return radius in pixels
     */
    protected final int getCornerRadius() {
        Resources res = context.getResources();
        // densityDpi / 160 is the dp-to-pixel scale, so this is 13 dp truncated to pixels; at 480
        // dpi the scale is 3 and the result 39.
        float density = res.getDisplayMetrics().densityDpi / 160f;
        float radius = 13f * density;
        return (int) radius;
    }

    /**
     * Keeps the drawable's aspect ratio inside the target size and centers it.
     */
    protected final void fitToBounds(Drawable source) {
        if (source instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) source;
            // Sizing a PaintDrawable to the target makes its intrinsic aspect square, so it fills
            // the whole square below.
            painter.setIntrinsicWidth(width);
            painter.setIntrinsicHeight(height);
            srcBounds.set(source.getBounds());
        } else if (source instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) source;
            Bitmap bitmap = bmpDrawable.getBitmap();
            if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bmpDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
            // srcBounds covers the whole bitmap, so renderers that draw the bitmap directly use
            // all of it unless they crop it later.
            srcBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        int w = width;
        int h = height;

        int drwW = source.getIntrinsicWidth();
        int drwH = source.getIntrinsicHeight();

        // A non-positive intrinsic size leaves w and h at the full target, so such drawables fill
        // the square.
        if (drwW > 0 && drwH > 0) {
            float ratio = drwW / (float) drwH;

            // The longer side takes the full size and the other is scaled by the ratio; a 200x100
            // drawable at size 192 gives ratio 2 and h = 96, so dstBounds is (0, 48, 192, 144).
            if (drwW > drwH) {
                h = (int) (w / ratio);
            } else if (drwH > drwW) {
                w = (int) (h * ratio);
            }
        }

        final int left = (width - w) / 2;
        final int top = (height - h) / 2;

        dstBounds.set(left, top, left + w, top + h);
        dstRectF.set(dstBounds);
    }

    public final Bitmap loadResourceIcon(String packageName, String resourceName, IconSpec spec) {
        Bitmap bitmap = null;

        final PackageManager pm = context.getPackageManager();
        try {
            final Resources res = pm.getResourcesForApplication(packageName);
            if (res != null) {
                // With type and package both null, resourceName has to be the full
                // "package:type/name" form; an unknown name yields id 0, and loading it throws
                // into the catch below.
                int id = res.getIdentifier(resourceName, null, null);
                final Drawable resIcon = res.getDrawableForDensity(id, spec.density);
                bitmap = render(resIcon);
            }
        } catch (Exception e) {
            // no resources
        }
        // Null when the package, resource or render fails, since every exception in the block is
        // swallowed.
        return bitmap;
    }

    public final Bitmap renderBitmap(Bitmap bitmap) {
        // Wrapping the bitmap sends it down the BitmapDrawable path of whichever renderer handles
        // it.
        return render(new BitmapDrawable(context.getResources(), bitmap));
    }

    public abstract Bitmap render(Drawable source);
}
