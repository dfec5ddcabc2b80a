package com.privaria.yunlauncher;

import java.util.Comparator;

/**
 * Sorts AppItems by installTime, largest first. installTime must be a non-null Long.
 */
final class DescendingTimeComparator implements Comparator {
    private PageViewGroup group;

    DescendingTimeComparator(PageViewGroup layout) {
        group = layout;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AppItem a1 = (AppItem) lhs;
        AppItem a2 = (AppItem) rhs;
        Long t1 = a1.installTime;
        Long t2 = a2.installTime;
        return t2.compareTo(t1);
    }
}
