// Stand-in for the ChipCloud library (fisk.chipcloud): a cloud of chips in a layout. The caller adds the chips
// itself; a click on one reports its index to the listener.
package fisk.chipcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ChipCloud implements View.OnClickListener {

    /** How chips are selected: several, one, one at least, or none (plain buttons). */
    public enum SelectMode { multi, single, mandatory, none }

    public final Context context;
    public final ViewGroup layout;
    public final SelectMode selectMode;
    public final ChipCloudConfig config;
    public ChipListener chipListener;

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
        selectMode = config.selectMode;
    }

    @Override
    public void onClick(View chip) {
        int index = layout.indexOfChild(chip);
        if (index < 0) return;
        boolean checked = false;
        if (selectMode != SelectMode.none) {
            checked = !chip.isSelected();
            if (checked && (selectMode == SelectMode.single || selectMode == SelectMode.mandatory))
                for (int i = 0; i < layout.getChildCount(); i++) layout.getChildAt(i).setSelected(false);
            if (checked || selectMode != SelectMode.mandatory) chip.setSelected(checked);
        }
        if (chipListener != null) chipListener.chipCheckedChange(index, checked);
    }
}
