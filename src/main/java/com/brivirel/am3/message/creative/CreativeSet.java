package com.brivirel.am3.message.creative;

import java.util.List;
import java.util.Map;

public final class CreativeSet {
	public String id;

	/**
	 * Creatives grouped by language; nothing in this class fills either field.
	 */
	public Map<String, List<Creative>> creativesByLanguage;
}
