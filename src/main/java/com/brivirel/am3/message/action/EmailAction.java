/*
 * Email action whose address, subject and body are each read with optString, so a missing key
 * gives an empty string. Action.create calls parseEmail and then sets the type, tags and params.
 */
package com.brivirel.am3.message.action;

import org.json.JSONObject;

public final class EmailAction extends Action {
	public String address;
	public String subject;
	public String body;
	
	public static EmailAction parseEmail(JSONObject json) {
		EmailAction action = null;
		
		try {
			action = new EmailAction();
			action.address = json.optString("_89bec905ce72cec77d9f427e2c532eb5");
			action.subject = json.optString("_3f40a35ba9c3476dee80106bf86ab36e");
			action.body = json.optString("_0da82ed04850a8ca71a8b6935c8fb1f2");
		}
		catch (Exception e) {
			action = null;
		}
		
		return action;
	}
}
