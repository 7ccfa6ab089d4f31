/*
 * Parses a text creative in place: text and link strings, one optional PromoTarget, and a list of
 * PromoTargets from an array. Exceptions are caught and null is returned, while the passed object
 * keeps the fields set before the failure.
 */
package com.brivirel.am3.message.creative;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brivirel.am3.promo.PromoTarget;

public final class TextCreative extends Creative {
	public String text;
	public String link;
	public PromoTarget action;
	public List<PromoTarget> actions;
	
	public static TextCreative parseText(TextCreative creative, JSONObject json) {
		try {
			creative.text = json.optString("_965a992a35ca6e409f4094562bc61fb6");
			creative.link = json.optString("_3f40a35ba9c3476dee80106bf86ab36e");

			JSONObject jaction = json.optJSONObject("_8de86f02021edc2b06102af75ca7b750");
			if (jaction != null) {
				creative.action = PromoTarget.parse(jaction);
			}
			
			JSONArray jactions = json.optJSONArray("_91c2d189b67f85e68cf8668de55f3d44");
			// actions stays null for a missing or empty array. Targets for which PromoTarget.parse
			// returns null are dropped, so the list can end up empty.
			if (jactions != null && jactions.length() > 0) {
				creative.actions = new LinkedList<PromoTarget>();
				for (int i = 0; i < jactions.length(); i++) {
					// getJSONObject throws on a non-object element, and the catch below then turns
					// the whole result null.
					PromoTarget target = PromoTarget.parse(jactions.getJSONObject(i));
					if (target != null) {
						creative.actions.add(target);
					}
				}
			}
		}
		catch (Exception e) {
			creative = null;
		}
		
		return creative;
	}
}
