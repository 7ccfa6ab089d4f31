/*
 * Maps a creative type string to Text or Graphic by exact match. Any other value, null included,
 * gives null, which makes Action.create return null.
 */
package com.brivirel.am3.message.creative;

public enum CreativeType {
	Text		("text"),
	Graphic		("graphic");

	private CreativeType(String value) {
		this.value = value;
	}
	
	public static CreativeType fromValue(String value) {
        for (CreativeType e: values()) {
            if (e.value.equals(value)) {
				return e;
            }
		}
        return null;
	}
	
	private String value;
}
