/*
 * Parses a graphic creative in place. Nested tap and close actions go back through Action.parse,
 * and the portrait and landscape size objects become lists through parseSizes. Any exception in
 * these steps is caught and the method returns null, while the passed object keeps whatever fields
 * were set before the failure.
 */
package com.brivirel.am3.message.creative;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.promo.ImageSize;

public final class GraphicCreative extends Creative {
	public Action onTapAction;
	public Action onCloseAction;
	
	public List<ImageSize> portraitSizes;
	public List<ImageSize> landscapeSizes;
	
	public static GraphicCreative parseGraphic(GraphicCreative creative, JSONObject json) {
		try {
			JSONObject jtap = json.optJSONObject("_3b4a6882322c44cb423658c715e9f163");
			if (jtap != null) {
				// A nested action with an unknown type leaves onTapAction null.
				creative.onTapAction = Action.parse(jtap);
			}

			JSONObject jclose = json.optJSONObject("_85638d1cbd0926b0e0fb5b88ba206d1f");
			if (jclose != null) {
				creative.onCloseAction = Action.parse(jclose);
			}

			creative.portraitSizes = parseSizes(json, "_77eda41b5997d32e1d328bdcbdcbb1fc");
			creative.landscapeSizes = parseSizes(json, "_1be2b16544750dc657ae0a0608010296");
		}
		catch (Exception e) {
			creative = null;
		}
		
		return creative;
	}

	/**
	 * Returns null when the key is absent; otherwise it returns a list in the order keys() yields.
	 * Each key must be an integer string, e.g. "2" passes 2, or Integer.parseInt throws
	 * NumberFormatException, which parseGraphic catches.
	 */
	private static List<ImageSize> parseSizes(JSONObject json, String localizedKey) {
		List<ImageSize> sizes = null;
		JSONObject jsizes = json.optJSONObject(localizedKey);
		if (jsizes != null) {
			sizes = new LinkedList<ImageSize>();
			Iterator<String> iter = jsizes.keys();
			while (iter.hasNext()) {
				// keys are numbers, passed on parsed as int
				String number = iter.next();
				ImageSize size = ImageSize.parse(jsizes.optJSONObject(number), Integer.parseInt(number));
				// a size that is not an object is left out
				if (size != null) sizes.add(size);
			}
		}
		
		return sizes;
	}
}
