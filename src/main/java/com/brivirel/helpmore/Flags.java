/*
 * Holds one global boolean switch, parsed to true when the class loads.
 */
package com.brivirel.helpmore;

final public class Flags {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
