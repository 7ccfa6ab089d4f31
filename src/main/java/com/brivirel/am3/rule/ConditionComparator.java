/*
 * A raw Comparator that orders Condition objects by ascending priority.
 */
package com.brivirel.am3.rule;

import java.util.Comparator;

public final class ConditionComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Condition c1 = (Condition) o1;
        Condition c2 = (Condition) o2;
        // With the small priorities the constructors pass, the subtraction cannot overflow. An
        // argument that is not a Condition throws ClassCastException.
        return c1.priority - c2.priority;
    }

}
