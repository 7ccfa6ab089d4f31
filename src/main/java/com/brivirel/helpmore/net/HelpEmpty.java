/*
 * Declares an empty package-private class with no members.
 */
package com.brivirel.helpmore.net;

final class HelpEmpty {
}
