/*
 * Implements the licensing library's callback by storing the latest answer and its code in static
 * fields that any thread can read. Each callback goes through record, which also logs the result.
 * Until a callback arrives, getAnswer returns UNKNOWN and getReason returns 0.
 */
package com.brivirel.launcher;

import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Receives the licence check's answer and keeps it where the app can read it.
 */
public class LicenseCallback implements LicenseCheckerCallback {

    public enum Answer { UNKNOWN, LICENSED, NOT_LICENSED, ERROR }

    private static final String TAG = "LicenseCallback";

    /**
     * Static and volatile, so the answer outlives this callback object and is visible to threads
     * other than the one the library calls back on.
     */
    private static volatile Answer answer = Answer.UNKNOWN;
    private static volatile int reason;

    public static Answer getAnswer() {
        return answer;
    }

    public static int getReason() {
        return reason;
    }

    private static void record(Answer result, int code) {
        answer = result;
        reason = code;
        Log.i(TAG, "licence check: " + result + " (" + code + ")");
    }

    @Override
    public void allow(int reason) {
        record(Answer.LICENSED, reason);
    }

    @Override
    public void dontAllow(int reason) {
        record(Answer.NOT_LICENSED, reason);
    }

    @Override
    public void applicationError(int errorCode) {
        // The error code goes into the same field as the reason codes; getAnswer shows which kind
        // the stored number is.
        record(Answer.ERROR, errorCode);
    }
}
