// Stand-in for the ChipCloud library (fisk.chipcloud): the chips' look, under the names the caller uses.
package fisk.chipcloud;

import android.graphics.Color;
import android.graphics.Typeface;

public class b_2 {
    /** Typeface of the chip text, or null for the default. */
    public Typeface a;
    /** Background colour of a chip. */
    public int c = Color.LTGRAY;
    /** Text colour of a chip. */
    public int e = Color.BLACK;
    /** How chips are selected. */
    public a_2.a_3 f = a_2.a_3.single;
    /** Inset chips (smaller, with padding). */
    public boolean g;
}
