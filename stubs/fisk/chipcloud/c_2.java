// Stand-in for the ChipCloud library (fisk.chipcloud), which no registry serves: the listener of chip clicks,
// under the name the caller uses.
package fisk.chipcloud;

public interface c_2 {
    /** The chip at this index was clicked; checked tells its new state. */
    void a(int position, boolean checked);
}
