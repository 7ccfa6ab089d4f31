/*
 * Kind of update requested, sent to the service as its ordinal.
 */
package com.brivirel.weather.remote;

public enum UpdateCategory {
    /** Normal weather update */
    NORMAL,
    /** Force update. */
    FORCE,
    /** Update when the main activity is created. */
    MAIN_SCREEN
}
