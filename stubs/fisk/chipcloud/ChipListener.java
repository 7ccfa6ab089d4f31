// Stand-in for the ChipCloud library (fisk.chipcloud), which no registry serves: the listener of chip clicks.
package fisk.chipcloud;

public interface ChipListener {
    /** The chip at this index was clicked; checked tells its new state. */
    void chipCheckedChange(int index, boolean checked);
}
