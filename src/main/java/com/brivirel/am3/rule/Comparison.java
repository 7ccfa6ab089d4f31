/*
 * Lists the operators a condition's JSON can name, and fromSymbol maps each textual symbol to its
 * constant.
 */
package com.brivirel.am3.rule;

/**
 * Variants for comparison operator
 */
public enum Comparison {
    GREATER(">"),
    GREATER_OR_EQUAL(">="),
    LESS("<"),
    LESS_OR_EQUAL("<="),
    IN("in"),
    NOT_IN("not-in");

    private String symbol;

    Comparison(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Scans values() in order and returns null for a null or unknown symbol, which the comparison
     * conditions treat as never matching.
     */
    public static Comparison fromSymbol(String symbol) {
        if (symbol != null) {
            for (Comparison m : values()) {
                if (m.symbol.equals(symbol)) {
                    return m;
                }
            }
        }
        return null;
    }

}
