/*
 * Enumerates the eight states a spot can be in.
 */
package com.brivirel.am3;

public enum SpotState {
    EMPTY,
    INITIALIZATION,
    AUTO_SPOT_PROCESSING,
    READY,
    NO_DATA,
    DEACTIVATED,
    ON_SCREEN,
    FINISHED
}
