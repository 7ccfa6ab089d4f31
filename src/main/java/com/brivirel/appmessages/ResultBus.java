/*
 * Posts the messages screen's outcome, or any other event object, to the default EventBus;
 * subscribers must register there to receive Result objects.
 */
package com.brivirel.appmessages;

import android.os.Message;

import de.greenrobot.event.EventBus;

/**
 * Hands the messages screen's outcome to whoever listens on the app's event bus.
 */
public final class ResultBus {

    /** The outcome of a message: RESULT_OK with the holder and message in its data, or RESULT_CANCELED. */
    public static final class Result {
        public final int resultCode;
        public final Message message;

        Result(int resultCode, Message message) {
            this.resultCode = resultCode;
            this.message = message;
        }
    }

    private ResultBus() {
    }

    /**
     * Wraps the code and message in a Result before posting, so subscribers listen for Result
     * rather than for the raw values.
     */
    public static void post(int resultCode, Message message) {
        postEvent(new Result(resultCode, message));
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
