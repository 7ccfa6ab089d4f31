/*
 * Reads a whole stream as text in the platform default charset, line by line, ending every line
 * with "\n", so a final newline is always added and "\r\n" endings become "\n". The reader, and
 * with it the stream, is closed in every case; read errors propagate and close errors are only
 * logged.
 */
package com.brivirel.helpmore.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public final class StreamUtils {
	public static String readStream(InputStream inputStream) throws IOException {
		HelpLogger.logDebug("readFromInputStream ");
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line).append("\n");
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					HelpLogger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
				}
			}
		}
		return stringBuilder.toString();
	}
}
