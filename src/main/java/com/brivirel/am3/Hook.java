/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.brivirel.am3;

public interface Hook {
}
