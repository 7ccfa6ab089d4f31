/*
 * Stored in CampainHolder.rateFlow and carried across Parcels as a Serializable.
 */
package com.brivirel.appmessages;

/** SIMPLIFIED: one rate dialog; COMPLICATED: a second dialog or a support dialog first. */
public enum RateFlow {
    SIMPLIFIED, COMPLICATED
}
