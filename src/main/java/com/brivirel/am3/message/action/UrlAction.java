/*
 * URL action read with a null default, so a missing key leaves url null rather than empty.
 * Action.create uses it for both the Url and Blocking types.
 */
package com.brivirel.am3.message.action;

import org.json.JSONObject;

public final class UrlAction extends Action {
	public String url;
	
	public static UrlAction parseUrl(JSONObject json) {
		UrlAction action = null;
		
		try {
			action = new UrlAction();
			action.url = json.optString("_27a9e5ce3cbcba7f71fc1b419dc2ebea", null);
		}
		catch (Exception e) {
			action = null;
		}
		
		return action;
	}
}
