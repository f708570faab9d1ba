/*
 * Sorts File objects by name using a supplied Collator, so the order follows locale collation
 * rules rather than raw character codes; a null name sorts before any non-null name.
 */
package com.dranelio.activity.weline.storage;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    final Collator collator;

    FileNameComparator(Collator col) {
        this.collator = col;
    }

    public int compareFiles(File lhs, File rhs) {
        String lhsName = lhs.getName();
        String rhsName = rhs.getName();
        // Identical references, including two null names, count as equal without calling the
        // collator.
        if (lhsName == rhsName) {
            return 0;
        }
        if (lhsName == null && rhsName != null) {
            return -1;
        }
        if (lhsName == null || rhsName != null) {
            return this.collator.compare(lhsName, rhsName);
        }
        return 1;
    }

    @Override
    public int compare(Object obj, Object another) {
        return compareFiles((File) obj, (File) another);
    }
}
