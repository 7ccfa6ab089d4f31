/*
 * Callback interface whose single no-argument, no-result method reports one tap.
 */
package com.brivirel.launcher.gesture;

public interface TapListener {
    void onTap();
}
