/*
 * Carries a list of suggestion strings; the list is kept as passed, so later changes to it show
 * through.
 */
package com.brivirel.launcher;

import java.util.List;

/**
 * The web suggestions for a query, shown as one row of chips.
 */
public class SuggestionsItem extends ItemInfo {

    public final List<String> suggestions;

    public SuggestionsItem(List<String> suggestions) {
        this.suggestions = suggestions;
    }
}
