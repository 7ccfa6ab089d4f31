/*
 * Renders an icon into a square bitmap shaped as a rounded rectangle whose corner radius is fixed
 * at construction. For bitmap icons, render scans inward from the middle of each edge and along
 * two diagonals to measure transparent margins. It then chooses between cropping to those margins
 * and shrinking to 80%, and between an opaque masked tile and one tinted from the bitmap's
 * Palette, depending on whether the final destination is inset. Other drawables are clipped to the
 * rounded rectangle over a light grey fill. The shared canvas, bounds and tint paint change per
 * call, so render is synchronized.
 */
package com.brivirel.launcher.iconshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

public final class RoundedIconRenderer extends IconRenderer {

    private final int backgroundColor = 0xFFF2F2F2;
    private final Paint backgroundPaint;
    private final Paint bitmapPaint;
    private final Paint maskPaint;
    private final Path roundPath = new Path();
    private final int cornerRadius;

    /**
     * Fallback when Palette finds no light vibrant color; its alpha 0xB2 (178) matches the alpha
     * later forced on palette tints.
     */
    private final int tintColor = 0xB2F2F2F2;
    private final Paint tintPaint;

    public RoundedIconRenderer(Context context, int size) {
        super(context, size);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

        // Copied from backgroundPaint to keep anti-aliasing; only its color changes, once per
        // tinted render.
        tintPaint = new Paint(backgroundPaint);
        tintPaint.setColor(tintColor);

        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        maskPaint = new Paint(bitmapPaint);
        // SRC_ATOP draws the bitmap only over pixels already painted, which cuts it to the rounded
        // tile.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        cornerRadius = getCornerRadius();
    }

    @Override
    public final synchronized Bitmap render(Drawable source) {
        fitToBounds(source);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        if (source instanceof BitmapDrawable) {
            Bitmap visibleBitmap = ((BitmapDrawable) source).getBitmap();
            // A null config means a format outside the public Bitmap.Config values; an immutable
            // ARGB_8888 copy gives readable alpha for the scans.
            if (visibleBitmap.getConfig() == null) {
                visibleBitmap = visibleBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            // Row-major copy: pixel (x, y) sits at y * width + x, which all index arithmetic below
            // relies on.
            final int[] pixels = new int[visibleBitmap.getWidth() * visibleBitmap.getHeight()];
            visibleBitmap.getPixels(pixels, 0, visibleBitmap.getWidth(), 0, 0, visibleBitmap.getWidth(), visibleBitmap.getHeight());
            final Margin margin = new Margin();

            //top
            final int step = visibleBitmap.getWidth();
            // Each edge scan counts pixels with alpha at most 250 until it meets a nearly opaque
            // one; this one starts mid top row and moves down one row per step.
            int index = step / 2;
            while (index < pixels.length
                    && Color.alpha(pixels[index]) <= 250
                    ) {
                margin.top++;
                index += step;
            }

            //bottom
            index = pixels.length - step / 2;
            // Starts near the middle of the last row and climbs one row per step.
            while (index >= 0
                    && Color.alpha(pixels[index]) <= 250
                    ) {
                margin.bottom++;
                index -= visibleBitmap.getWidth();
            }

            //left
            index = pixels.length / 2;
            while (index < pixels.length / 2 + step
                    && Color.alpha(pixels[index]) <= 250
                    ) {
                margin.left++;
                index++;
            }

            //right
            // The scan walks left from the last pixel of the same row.
            index = pixels.length / 2 + step - 1;
            while (index >= pixels.length / 2
                    && Color.alpha(pixels[index]) <= 250
                    ) {
                margin.right++;
                index--;
            }

            // A count equal to the full side means that scan line had no opaque pixel, so all
            // margins are cleared.
            if (margin.left == visibleBitmap.getWidth()
                    || margin.right == visibleBitmap.getWidth()
                    || margin.top == visibleBitmap.getHeight()
                    || margin.bottom == visibleBitmap.getHeight()) {
                margin.left = margin.top = margin.right = margin.bottom = 0;
            }
            // 2% of each side, truncated: a 192 pixel side gets a tolerance of 3.
            final int hTolerance = (int) (visibleBitmap.getWidth() * 0.02f);
            final int vTolerance = (int) (visibleBitmap.getHeight() * 0.02f);
            // Cropping is reached only when opposite margins agree within tolerance and left
            // matches top, i.e. roughly centered content with equal insets; any failed test falls
            // back to the 80% shrink.
            if (Math.abs(margin.top - margin.bottom) < vTolerance) {
                margin.top = margin.bottom = Math.max(margin.top, margin.bottom);

                if (Math.abs(margin.left - margin.right) < hTolerance) {
                    margin.left = margin.right = Math.max(margin.left, margin.right);

                    if (Math.abs(margin.left - margin.top) <= hTolerance) {
                        final DiagonalMargin diagonalMargin = new DiagonalMargin();
                        final int width = visibleBitmap.getWidth();
                        final int height = visibleBitmap.getHeight();
                        // Step width + 1 moves one row down and one column right along the main
                        // diagonal; the distance from the top-left corner to the first opaque
                        // pixel is recorded, staying 0 if none is found.
                        for (index = 0; index < pixels.length / 2; index += width + 1) {
                            if (Color.alpha(pixels[index]) > 250) {
                                int x = index % width;
                                int y = index / width;
                                double dX = Math.pow(x, 2);
                                double dY = Math.pow(y, 2);
                                diagonalMargin.topLeftDistance = (int) Math.sqrt(dX + dY);
                                break;
                            }
                        }

                        // Starts at the first pixel of the last row and steps up one row and right
                        // one column, measuring from the bottom-left corner as the dY term shows.
                        for (index = pixels.length - width; index > pixels.length / 2; index -= (width - 1)) {
                            if (Color.alpha(pixels[index]) > 250) {
                                int x = index % width;
                                int y = index / width;
                                double dX = Math.pow(x, 2);
                                double dY = Math.pow(height - 1 - y, 2);
                                diagonalMargin.bottomRightDistance = (int) Math.sqrt(dX + dY);
                                break;
                            }
                        }

                        if (Math.abs(diagonalMargin.topLeftDistance - diagonalMargin.bottomRightDistance) < vTolerance) {
                            diagonalMargin.topLeftDistance = diagonalMargin.bottomRightDistance = Math.max(diagonalMargin.topLeftDistance, diagonalMargin.bottomRightDistance);

                            // safeRadius is the diagonal gap a centered circle reaching the left
                            // margin would leave: size 192 and margin.left 10 give half-diagonal
                            // 135 minus radius 86, i.e. 49.
                            int distanceToCenter = (int) Math.sqrt(Math.pow(visibleBitmap.getWidth() / 2, 2) + Math.pow(visibleBitmap.getHeight() / 2, 2));
                            int safeRadius = distanceToCenter - (visibleBitmap.getWidth() / 2 - margin.left);
                            // A diagonal gap of at least 90% of that (44.1 in the example) marks
                            // round content, which is shrunk; a smaller gap means square corners,
                            // so the bitmap is cropped to its margins to fill the tile.
                            if (safeRadius * 0.9f <= diagonalMargin.topLeftDistance) {
                                applyCenteredMargin(visibleBitmap);
                            } else {
                                srcBounds.set(margin.left, margin.top, visibleBitmap.getWidth() - margin.right, visibleBitmap.getHeight() - margin.bottom);
                            }
                        } else {
                            applyCenteredMargin(visibleBitmap);
                        }
                    } else {
                        applyCenteredMargin(visibleBitmap);
                    }
                } else {
                    applyCenteredMargin(visibleBitmap);
                }
            } else {
                applyCenteredMargin(visibleBitmap);
            }
            // left is non-zero after the 80% shrink or when fitToBounds narrowed a tall drawable;
            // a cropped square or wide bitmap keeps left 0 and takes the masked branch.
            if (dstBounds.left != 0) {
                Palette palette = Palette.from(visibleBitmap).generate();
                int tint = palette.getLightVibrantColor(tintColor);
                // Alpha is forced to 178 so the tile stays translucent whatever Palette returns.
                tint = Color.argb(178, Color.red(tint), Color.green(tint), Color.blue(tint));

                tintPaint.setColor(tint);

                // dstRectF still holds the fitted rectangle because applyCenteredMargin only moves
                // dstBounds, so the tint fills the whole tile and the icon sits inside it.
                canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, tintPaint);

                canvas.drawBitmap(visibleBitmap, srcBounds, dstBounds, bitmapPaint);
            } else {
                canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, backgroundPaint);
                // The opaque rounded rectangle just drawn is the destination that SRC_ATOP cuts
                // the bitmap to.
                canvas.drawBitmap(visibleBitmap, srcBounds, dstBounds, maskPaint);
            }

        } else {
            // Saved so the drawable's bounds can be restored after drawing.
            srcBounds.set(source.getBounds());

            roundPath.reset();
            roundPath.addRoundRect(dstRectF, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(roundPath);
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

    /**
     * The fitted rectangle shrinks to 80 % about its own centre and keeps its aspect. For example,
     * a 192 square at the origin gives 153 (153.6 truncated) and left = top = 19.
     */
    private void applyCenteredMargin(Bitmap bitmap) {
        // The whole bitmap becomes the source, discarding any margin crop.
        srcBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int w = (int) (dstBounds.width() * 0.8f);
        int h = (int) (dstBounds.height() * 0.8f);
        int left = dstBounds.left + (dstBounds.width() - w) / 2;
        int top = dstBounds.top + (dstBounds.height() - h) / 2;
        dstBounds.set(left, top, left + w, top + h);
    }

    /**
     * Counts of near-transparent pixels found by each edge scan; all start at 0.
     */
    private static final class Margin {
        int left, top, right, bottom;

        @Override
        public String toString() {
            return "Margin(" + left + ", " + top + " - " + right + ", " + bottom + ")";
        }
    }

    /**
     * Straight-line pixel distances from a corner to the first opaque pixel on each diagonal scan;
     * 0 if none was found.
     */
    private static final class DiagonalMargin {
        int topLeftDistance;
        int bottomRightDistance;

        @Override
        public String toString() {
            return "MarginDiagonal(" + topLeftDistance + ", " + bottomRightDistance + ")";
        }
    }
}
