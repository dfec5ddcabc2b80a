/*
 * Reverses the natural Long order of AppItem.installTime, so a sort puts later installs ahead of
 * earlier ones.
 */
package com.privaria.yunlauncher;

import java.util.Comparator;

/**
 * Sorts AppItems by installTime, largest first, the same ordering as DescendingTimeComparator.
 */
final class DescendingInstallTimeComparator implements Comparator {
    private PageViewGroup group;

    DescendingInstallTimeComparator(PageViewGroup group) {
        this.group = group;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AppItem a1 = (AppItem) lhs;
        AppItem a2 = (AppItem) rhs;
        Long t1 = a1.installTime;
        Long t2 = a2.installTime;
        // Comparing t2 with t1 flips the order: with t1 = 5 and t2 = 9 the result is positive, so
        // lhs sorts after rhs.
        return t2.compareTo(t1);
    }
}
