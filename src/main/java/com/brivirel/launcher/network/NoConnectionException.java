package com.brivirel.launcher.network;

import java.io.IOException;

/**
 * The device has no network connection.
 */
public class NoConnectionException extends IOException {
}
