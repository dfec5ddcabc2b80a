package com.privaria.yunlauncher;

import java.util.Comparator;

/**
 * Sorts AppItems by time, largest first. time must be a non-null Long.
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
        Long t1 = (Long) a1.time;
        Long t2 = (Long) a2.time;
        return t1 > t2 ? -1 : 1;
    }
}
