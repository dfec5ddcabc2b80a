/*
 * Orders AppItems by title through the shared LauncherModel collator, so sorting follows its
 * locale rules rather than raw character codes.
 */
package com.privaria.yunlauncher;

import java.util.Comparator;

final class AppNameComparator implements Comparator {

    @Override
    public final int compare(Object c1, Object c2) {
        // Both items need a non-null title.
        final String lhsName = ((AppItem) c1).title.toString();
        final String rhsName = ((AppItem) c2).title.toString();
        return LauncherModel.collator.compare(lhsName, rhsName);
    }
}
