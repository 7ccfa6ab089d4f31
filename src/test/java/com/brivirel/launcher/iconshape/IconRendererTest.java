/*
 * Renders a 200x100 solid red bitmap through the square, circle and rounded IconRenderer
 * subclasses, each built for 96 pixels. It checks that every output is 96x96, and for the square,
 * which rows the picture covers. A second test checks PackageIconOverrides against a listed
 * package, an unlisted one and null.
 */
package com.brivirel.launcher.iconshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconRendererTest {

    @Test
    public void eachShapeRendersAnIconOfItsSize() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        IconRenderer[] renderers = { new SquareIconRenderer(context, 96), new CircleIconRenderer(context, 96),
                new RoundedIconRenderer(context, 96) };
        for (IconRenderer renderer : renderers) {
            Bitmap icon = renderer.renderBitmap(wide);
            assertEquals(96, icon.getWidth());
            assertEquals(96, icon.getHeight());
        }
        // the square keeps the aspect ratio: a 200x100 picture fills the middle 48 rows
        Bitmap square = renderers[0].renderBitmap(wide);
        // Fitting 200x100 into 96 pixels of width gives 96x48, centred at rows 24 to 71. Row 10 is
        // therefore transparent, and the pixel at (48,48) is red.
        assertEquals(0, Color.alpha(square.getPixel(48, 10)));
        assertEquals(Color.RED, square.getPixel(48, 48));
    }

    @Test
    public void overridesMatchTheListedPackagesOnly() {
        PackageIconOverrides overrides = new PackageIconOverrides();
        assertTrue(overrides.hasIconOverride(new ComponentName("com.android.chrome", "Main")));
        assertFalse(overrides.hasIconOverride(new ComponentName("org.example", "Main")));
        assertFalse(overrides.hasIconOverride(null));
    }
}
