/*
 * Stored in CampainHolder.rateMode and parcelled as a Serializable, which writes the constant's
 * name.
 */
package com.brivirel.appmessages;

/** STARTS: a dialog with rating stars; CLASSIC: a plain dialog. */
public enum RateMode {
    STARTS, CLASSIC
}
