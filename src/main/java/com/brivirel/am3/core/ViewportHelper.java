package com.brivirel.am3.core;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.brivirel.am3.promo.ImageSize;
import com.brivirel.am3.message.creative.GraphicCreative;

import java.util.List;

public final class ViewportHelper {
    /**
     * The scale is the shorter side divided by size.screenSize; width and height are scaled to x and
     * y. Example: 1080x1920 with screen size 540, width 300 and height 1200 gives scale 2.0 and 600x2400.
     * That is taller than 1920, so r = 0.8 and the result is 480x1920.
     */
    public static Point scaleToFit(ImageSize size, Point originalPoint) {
        double maxScale = (double) Math.min(originalPoint.x, originalPoint.y) / size.screenSize;

        Point result = new Point();
        result.x = (int) (maxScale * size.width);
        result.y = (int) (maxScale * size.height);

        if (result.y > originalPoint.y) {
            double r = (double) originalPoint.y / (double) result.y;
            result.y = originalPoint.y;
            result.x = (int) (r * result.x);
        }

        return result;
    }

    public static Point getScreenSize(int orientation) {
        final Resources appRes = SdkState.getApplication().getResources();
        final DisplayMetrics dm = appRes.getDisplayMetrics();
        final Point size = new Point();
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        final Resources resources = SdkState.getApplication().getResources();
        int statusBarHeight = 0;
        // Looks up the platform dimen; the id is 0 when absent, and then nothing is subtracted.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        // The status bar is subtracted from heightPixels before orientation is applied. For any
        // orientation other than portrait or landscape, the result stays 0x0.
        h = h - statusBarHeight;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            size.x = Math.min(w, h);
            size.y = Math.max(w, h);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            size.x = Math.max(w, h);
            size.y = Math.min(w, h);
        }
        return size;
    }

    /**
     * Find the nearest size specs according the given screen size
     *
     * @param creative the GraphicCreative to search into
     * @param orientation screen orientation, 0 for the current one
     * @param size the size to match
     * @return the nearest size spec, or null if there is none
     */
    public static ImageSize findNearestSize(GraphicCreative creative, int orientation, int size) {
        int appOrientation = orientation;
        // 0 means the application's current orientation.
        if (appOrientation == 0) {
            appOrientation = SdkState.getApplication().getResources().getConfiguration().orientation;
        }

        // Every orientation other than portrait, including undefined, uses landscapeSizes.
        final List<ImageSize> sizes =
                appOrientation == Configuration.ORIENTATION_PORTRAIT ? creative.portraitSizes :
                        creative.landscapeSizes;
        ImageSize nearest = null;

        if (sizes != null && !sizes.isEmpty()) {
            // -1 marks that no candidate has been seen yet. Because the comparison is strict, the
            // earliest of equally near sizes wins. A null or empty list returns null.
            int delta = -1;
            for (ImageSize i : sizes) {
                final int diff = Math.abs(i.screenSize - size);
                if (delta == -1 || diff < delta) {
                    delta = diff;
                    nearest = i;
                }
            }
        }

        return nearest;
    }
}
