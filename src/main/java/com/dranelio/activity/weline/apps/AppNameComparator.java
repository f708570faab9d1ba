/*
 * Orders app maps by their "name" entry, using the given Collator for locale-aware text order.
 */
package com.dranelio.activity.weline.apps;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

final class AppNameComparator implements Comparator {
    final Collator collator;

    AppNameComparator(Collator collator) {
        this.collator = collator;
    }

    public int compareByName(Map o1, Map o2) {
        final String name1 = (String) o1.get("name");
        final String name2 = (String) o2.get("name");
        // The same reference, including both null, compares equal, and a null name sorts before
        // any non-null name.
        if (name1 == name2) {
            return 0;
        } else if ((name1 == null) && (name2 != null)) {
            return -1;
        } else if ((name1 != null) && (name2 == null)) {
            return 1;
        } else {
            return collator.compare(name1, name2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((Map) o1, (Map) o2);
    }
}
