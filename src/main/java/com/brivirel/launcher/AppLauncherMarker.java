/*
 * Declares an empty public interface with no methods, constants or fields.
 */
package com.brivirel.launcher;

public interface AppLauncherMarker {}
