/*
 * Orders FileInfo objects by name with the default-locale Collator, putting null names first;
 * ScanTask sorts the cached lists with it. Both arguments are cast to FileInfo.
 */
package com.dranelio.activity.weline.document;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			return compareByName((FileInfo) obj1, (FileInfo) obj2);
		}

		public int compareByName(FileInfo obj1, FileInfo obj2) {
			Collator instance = Collator.getInstance();
			String left = obj1.name;
			String right = obj2.name;
			// The identity check also covers two null names, which compare as 0.
			if (left == right) {
				return 0;
			}
			if ((left == null) && (right != null)) {
				return -1;
			} else if ((left != null) && (right == null)) {
				return 1;
			} else {
				return instance.compare(left, right);
			}
		}
	}
