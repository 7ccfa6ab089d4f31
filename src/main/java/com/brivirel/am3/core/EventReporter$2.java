package com.brivirel.am3.core;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the sessionStart event with the payload given by the caller.
 */
final class EventReporter$2 implements Callable<Object> {

    final EventReporter reporter;
    final JSONObject json;

    EventReporter$2(EventReporter reporter, JSONObject object) {
        this.reporter = reporter;
        this.json = object;
    }

    @Override
    public final Object call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The error code is discarded, and any send or JSON exception propagates out of call.
        reporter.sendRequest(json, "sessionStart");
        return null;
    }
}
