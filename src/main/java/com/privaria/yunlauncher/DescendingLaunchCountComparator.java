package com.privaria.yunlauncher;

import java.util.Comparator;

/**
 * Sorts AppItems by launchCount, highest first, and equal counts compare as 0. launchCount must be a non-null
 * Integer.
 */
final class DescendingLaunchCountComparator implements Comparator {
    private PageViewGroup group;

    DescendingLaunchCountComparator(PageViewGroup group) {
        this.group = group;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AppItem lApp = (AppItem) lhs;
        AppItem rApp = (AppItem) rhs;
        Integer lvalue = lApp.launchCount;
        Integer rvalue = rApp.launchCount;
        if (lvalue < rvalue) {
            return 1;
        } else if (lvalue > rvalue) {
            return -1;
        } else {
            return 0;
        }
    }
}
