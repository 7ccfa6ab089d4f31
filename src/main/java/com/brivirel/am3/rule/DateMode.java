package com.brivirel.am3.rule;

/**
 * Date modes, matched by their string values: <b>absolute</b> and <b>relative</b>.
 */
public enum DateMode {

    Absolute("absolute"),
    Relative("relative");
    private String value;

    /**
     * Enumeration value is always string value, represented by corresponding enumeration entry.
     * @param value String representation of enumerated entry.
     */
    private DateMode(final String value) {

        this.value = value;
    }

    /**
     * Get entry by its value, otherwise null.
     * @param value Date mode value.
     * @return Date mode entry or null if value not matches any of entries.
     */
    public static DateMode fromValue(final String value) {
        // Matching is exact and case-sensitive, so null, "Absolute" or any unknown string gives
        // null, and callers must handle a null mode.
        if (value != null) {
            for (final DateMode c : DateMode.values()) {
                if (c.value.equals(value)) {
                    return c;
                }
            }
        }
        return null;
    }
}
