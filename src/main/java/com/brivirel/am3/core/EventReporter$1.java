package com.brivirel.am3.core;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Sends the appStart event with no payload.
 */
final class EventReporter$1 implements Callable<Object> {

    final EventReporter reporter;

    EventReporter$1(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final Object call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // on init
        reporter.sendRequest(null, "appStart");
        return null;
    }
}
