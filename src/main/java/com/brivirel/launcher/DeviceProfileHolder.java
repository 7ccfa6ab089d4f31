/*
 * Keeps the current DeviceProfile in a public, replaceable field, so every holder of this object
 * sees the same profile.
 */
package com.brivirel.launcher;

/**
 * Holds the device profile in use.
 */
public final class DeviceProfileHolder {

    public DeviceProfile deviceProfile;

    DeviceProfileHolder(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }
}
