/*
 * Maps an action's type string to a constant. fromValue does an exact, case-sensitive match over
 * the constants and returns null for anything else, including null.
 */
package com.brivirel.am3.message.action;

public enum ActionType {
	Creative	("creative"),
	Close		("close"),
	Blocking	("blocking"),
	Url			("url"),
	Email		("email");

	private ActionType(String value) {
		this.value = value;
	}
	
	public static ActionType fromValue(String value) {
        for (ActionType e: values()) {
            if (e.value.equals(value)) {
				return e;
            }
		}
        return null;
	}
	
	private String value;
}
