package com.privaria.yunlauncher;

import java.util.Comparator;

/**
 * Sorts AppItems by rank, highest first, and equal ranks compare as 0. rank must be a non-null
 * Integer.
 */
final class DescendingScreenComparator implements Comparator {
    private PageViewGroup group;

    DescendingScreenComparator(PageViewGroup group) {
        this.group = group;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AppItem lApp = (AppItem) lhs;
        AppItem rApp = (AppItem) rhs;
        Integer lvalue = (Integer) lApp.rank;
        Integer rvalue = (Integer) rApp.rank;
        if (lvalue < rvalue) {
            return 1;
        } else if (lvalue > rvalue) {
            return -1;
        } else {
            return 0;
        }
    }
}
