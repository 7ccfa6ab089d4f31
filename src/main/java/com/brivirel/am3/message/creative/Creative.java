/*
 * Shared fields for creatives, which are themselves actions; Action.create sets these after the
 * subtype parse.
 */
package com.brivirel.am3.message.creative;

import com.brivirel.am3.message.action.Action;

public abstract class Creative extends Action {
	public CreativeType creativeType;
	public String title;
	public String subtitle;
	public double weight;
}
