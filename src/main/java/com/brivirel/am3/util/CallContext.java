/*
 * Keeps one object per thread in a ThreadLocal; passing null removes the entry instead of storing
 * null, so the thread holds no reference afterwards.
 */
package com.brivirel.am3.util;

/**
 * The object a request on this thread is made for, if any.
 */
public final class CallContext {

    private static final ThreadLocal<Object> current = new ThreadLocal<>();

    private CallContext() {
    }

    public static void setCurrent(Object context) {
        if (context == null) current.remove();
        else current.set(context);
    }
}
