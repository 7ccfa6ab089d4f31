package com.brivirel.am3.core;

import java.util.concurrent.Callable;

final class EventReporter$5 implements Callable<Object> {

    final EventReporter reporter;

    EventReporter$5(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final Object call() {
        // The flag is set before the request; only error code 0 leaves it set, and any other code
        // or exception clears it.
        reporter.owner.adLimiter.setEnabled(true);
        try {
            int ec = reporter.sendRequest(null, "download");
            if (ec != 0) {
                reporter.owner.adLimiter.setEnabled(false);
            }
        } catch (Exception ignored) {
            reporter.owner.adLimiter.setEnabled(false);
        }
        return null;
    }
}
