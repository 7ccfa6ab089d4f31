// Stand-in for the ChipCloud library (fisk.chipcloud): one chip, a text view with a label.
package fisk.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ToggleChip extends TextView {

    public ToggleChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label) {
        setText(label);
    }
}
