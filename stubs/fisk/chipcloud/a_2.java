// Stand-in for the ChipCloud library (fisk.chipcloud): a cloud of chips in a layout, under the names the caller
// uses. The caller adds the chips itself; a click on one reports its index to the listener.
package fisk.chipcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class a_2 implements View.OnClickListener {

    /** How chips are selected: one, several, one at least, or none (plain buttons). */
    public enum a_3 { single, multi, required, none }

    public final Context a;
    public final ViewGroup b;
    public final a_3 c;
    public final b_2 d;
    public c_2 e;

    public a_2(Context context, ViewGroup layout, b_2 config) {
        a = context;
        b = layout;
        d = config;
        c = config.f;
    }

    @Override
    public void onClick(View chip) {
        int index = b.indexOfChild(chip);
        if (index < 0) return;
        boolean checked = false;
        if (c != a_3.none) {
            checked = !chip.isSelected();
            if (checked && (c == a_3.single || c == a_3.required))
                for (int i = 0; i < b.getChildCount(); i++) b.getChildAt(i).setSelected(false);
            if (checked || c != a_3.required) chip.setSelected(checked);
        }
        if (e != null) e.a(index, checked);
    }
}
