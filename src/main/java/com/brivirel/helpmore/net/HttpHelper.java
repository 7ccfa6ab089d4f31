/*
 * Opens HEAD or GET connections, optionally conditional on an ETag, and reads a response body into
 * one string. The open methods only configure the connection; the request goes out when the caller
 * first reads the status or body, for example through readResponse. Errors are printed and become
 * null results.
 */
package com.brivirel.helpmore.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpHelper {

	/**
	 * The etag must not be null; an empty one sends an unconditional request, and otherwise
	 * If-None-Match lets the server answer 304 while its copy still matches.
	 */
	public static HttpURLConnection openHeadConnection(String link, String etag) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(link);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Accept-Encoding", "");
			urlConnection.setRequestMethod("HEAD");
			if (etag.length() > 0) {
				urlConnection.setRequestProperty("If-None-Match", etag);
			}
		} catch (IOException e) {
			e.printStackTrace();
			urlConnection = null;
		}
		return urlConnection;
	}

	public static HttpURLConnection openGetConnection(String link, String etag) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(link);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Accept-Encoding", "");
			urlConnection.setRequestMethod("GET");
			if (etag.length() > 0) {
				urlConnection.setRequestProperty("If-None-Match", etag);
			}
		} catch (IOException e) {
			e.printStackTrace();
			urlConnection = null;
		}
		return urlConnection;
	}

	/**
	 * Line breaks are dropped, so "a\nb" becomes "ab". On any exception the result is null, so a
	 * body cut short is never taken for the whole one.
	 */
	public static String readResponse(HttpURLConnection urlConnection) {
		BufferedReader in = null;
		// Because it starts as an empty string, a body with no lines yields "" rather than null.
		String html = "";

		try	{
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String s;
			while ((s = in.readLine()) != null) {
				html += s;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			html = null;
		} catch (IOException e) {
			e.printStackTrace();
			html = null;
		} catch (Exception e) {
			e.printStackTrace();
			html = null;
		} finally {
			// The reader is closed whether or not reading failed; a failure while closing is only
			// printed and leaves the result unchanged.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return html;
	}
}
