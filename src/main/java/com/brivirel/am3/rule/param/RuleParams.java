/*
 * Base type for parameter sets Config looks up by rule name.
 */
package com.brivirel.am3.rule.param;

public abstract class RuleParams {
}
