package com.brivirel.am3;

/**
 * Implement this interface if you want to be notified about changes of spot's states.
 */
public interface SpotStateListener {
    /**
     * Spot's state has changed.
     *
     * @param oldState previous state
     * @param newState current state
     */
    void onStateChanged(SpotState oldState, SpotState newState);
}
