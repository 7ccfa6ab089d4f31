/*
 * Builds action objects from JSON. parse reads a type string and maps it through
 * ActionType.fromValue, and create picks the subclass for that type. UrlAction, EmailAction,
 * TextCreative or GraphicCreative read their own fields first, then shared tags and params are
 * attached. GraphicCreative.parseGraphic calls back into parse for its nested tap and close
 * actions, so parsing can recurse. A null type yields null.
 */
package com.brivirel.am3.message.action;

import com.brivirel.am3.message.creative.CreativeType;
import com.brivirel.am3.message.creative.Creative;
import com.brivirel.am3.message.creative.GraphicCreative;
import com.brivirel.am3.message.creative.TextCreative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Action {
	protected ActionType type;
	protected List<String> tags;
	protected Map<String, String> params;
	
	/**
	 * Close gets a bare Action carrying only type, tags and params. A JSONException from reading
	 * tags or params propagates to the caller.
	 */
	public static Action create(ActionType type, JSONObject json) throws JSONException {
		Action action = null;
		if (type == null) {
			return null;
		}
		
		switch (type) {
			case Close:
				action = new Action();
				break;
				
			case Url:
			case Blocking:
				action = UrlAction.parseUrl(json);
				break;
				
			case Email:
				action = EmailAction.parseEmail(json);
				break;
				
			case Creative:
				// A creative type string that matches neither Text nor Graphic returns null before
				// any creative is built.
				CreativeType creativeType = CreativeType.fromValue(json.optString("_8038afedb5daa222b23f6be0b6f00b95"));
				if (creativeType == null) {
					return null;
				}
				
				Creative creative = null;
				switch (creativeType) {
					case Text:
						TextCreative textCreative = new TextCreative();
						creative = textCreative;
						// action holds the new instance itself, and the parse call below fills it
						// in place, so its return value is not needed here.
						action = creative;
						TextCreative.parseText(textCreative, json);
						break;

					case Graphic:
						GraphicCreative graphicCreative = new GraphicCreative();
						creative = graphicCreative;
						action = creative;
						GraphicCreative.parseGraphic(graphicCreative, json);
						break;
						
					default:
						break;
				}
				
				// Common creative fields are set after the subtype parse. A missing weight reads as
				// NaN.
				creative.creativeType = creativeType;
				creative.title = json.optString("_66a87d6a7b0fea9d8ebb0822dfc0ec74");
				creative.subtitle = json.optString("_449be2da7d06d7c0123ac8b75e54896c");
				creative.weight = json.optDouble("_bf714793d64141cf9d5a5f371fbf0ebf");
				break;

			default:
				break;
		}
		
		if (action != null) {
			action.type = type;

			JSONArray tags = json.optJSONArray("_c4ec79cf75501009a4d4e662c259c311");
			// tags stays null for a missing or empty array, never an empty list.
			if (tags != null && tags.length() > 0) {
				action.tags = new LinkedList<String>();
				for (int i = 0; i < tags.length(); i++) {
					action.tags.add(tags.getString(i));
				}
			}
			
			JSONObject jparams = json.optJSONObject("_a70dbb69652bd021528be178f2533672");
			if (jparams != null && jparams.length() > 0) {
				action.params = new HashMap<String, String>(jparams.length());
				Iterator<String> keys = jparams.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Each param value must be a JSON object and is stored as its text, e.g.
					// {"a":1} becomes the string {"a":1}. Any other value makes getJSONObject
					// throw JSONException.
					action.params.put(key, jparams.getJSONObject(key).toString());
				}
			}
		}
		
		return action;
	}

	public static Action parse(JSONObject json) throws JSONException {
		// optString gives an empty string for a missing key, which matches no ActionType, so
		// create returns null.
		return create(ActionType.fromValue(json.optString("_b5f4fe1dda8be9e9f969808ee59813d2")), json);
	}
	
	public final ActionType getType() {
		return type;
	}
	
	/**
	 * Returns the field itself, which is null when the JSON had no tags.
	 */
	public final List<String> getTags() {
		return tags;
	}
	
	public final Map<String, String> getParams() {
		return params;
	}
}
