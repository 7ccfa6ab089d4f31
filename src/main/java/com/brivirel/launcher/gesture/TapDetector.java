/*
 * Turns a stream of MotionEvents into tap callbacks. ACTION_DOWN records the position and time. A
 * move beyond the slop, or a cancel, stops tracking. ACTION_UP fires the listener only if tracking
 * is still on and the time and distance limits are met. The caller must feed it every event of the
 * gesture in order.
 */
package com.brivirel.launcher.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reports a tap: a touch that goes up near where it went down, within the tap timeout.
 */
public final class TapDetector {

    private final TapListener listener;
    private float downX;
    private float downY;
    private long downTime;
    private boolean tracking;

    public TapDetector(TapListener listener) {
        this.listener = listener;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point: a move to (120,120) after a down
                // at (100,100) gives about 28.3, which is over 24, so the touch is no longer a
                // tap.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > TOUCH_SLOP)
                    tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                // The UP must come within twice the platform tap timeout and within 24 units of
                // the down point; a down at (100,100) and an up at (110,115) gives about 18.0, so
                // onTap fires.
                if (tracking && event.getEventTime() - downTime <= ViewConfiguration.getTapTimeout() * 2
                        && Math.hypot(event.getX() - downX, event.getY() - downY) <= TOUCH_SLOP)
                    listener.onTap();
                // Cleared on every UP, so a stray UP without a new DOWN cannot fire a second tap.
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
    }

    private static final int TOUCH_SLOP = 24;
}
