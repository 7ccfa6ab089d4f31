// Stand-in for the ChipCloud library (fisk.chipcloud): the chips' look.
package fisk.chipcloud;

import android.graphics.Color;
import android.graphics.Typeface;

public class ChipCloudConfig {
    /** Typeface of the chip text, or null for the default. */
    public Typeface typeface;
    /** Background colour of a chip. */
    public int uncheckedChipColor = Color.LTGRAY;
    /** Text colour of a chip. */
    public int uncheckedTextColor = Color.BLACK;
    /** How chips are selected. */
    public ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.single;
    /** Inset chips (smaller, with padding). */
    public boolean useInsetPadding;
}
