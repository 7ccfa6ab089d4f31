package com.brivirel.am3.message.creative;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.promo.Limit;

public final class GraphicCreative extends Creative {
	public Action onTapAction;
	public Action onCloseAction;
	
	public List<Limit> onShowActions;
	public List<Limit> onHideActions;
	
	/**
	 * Fills the given creative in place. Any exception returns null, but fields already set on the
	 * argument stay set.
	 */
	public static GraphicCreative parseGraphic(GraphicCreative creative, JSONObject json) {
		try {
			JSONObject jtap = json.optJSONObject("_3b4a6882322c44cb423658c715e9f163");
			if (jtap != null) {
				// Nested actions go through Action.parse, so they may be of any action type.
				creative.onTapAction = Action.parse(jtap);
			}

			JSONObject jclose = json.optJSONObject("_85638d1cbd0926b0e0fb5b88ba206d1f");
			if (jclose != null) {
				creative.onCloseAction = Action.parse(jclose);
			}

			creative.onShowActions = parseActions(json, "_77eda41b5997d32e1d328bdcbdcbb1fc");
			creative.onHideActions = parseActions(json, "_1be2b16544750dc657ae0a0608010296");
		}
		catch (Exception e) {
			creative = null;
		}
		
		return creative;
	}

	private static List<Limit> parseActions(JSONObject json, String localizedKey) {
		List<Limit> limits = null;
		JSONObject jlimits = json.optJSONObject(localizedKey);
		if (jlimits != null) {
			limits = new LinkedList<Limit>();
			Iterator<String> iter = jlimits.keys();
			while (iter.hasNext()) {
				// keys are numbers, passed on parsed as int
				String number = iter.next();
				// A key that is not an integer throws NumberFormatException, which parseGraphic
				// turns into a null result.
				Limit limit = Limit.parse(jlimits.optJSONObject(number), Integer.parseInt(number));
				// a size that is not an object is left out
				if (limit != null) limits.add(limit);
			}
		}
		
		return limits;
	}
}
