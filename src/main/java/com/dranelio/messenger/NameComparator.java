/*
 * The Collator passed in decides the label order, so sorting follows its locale. The raw compare
 * casts both arguments to AppPayload and hands them to compareNames.
 */
package com.dranelio.messenger;

import java.text.Collator;
import java.util.Comparator;

import com.dranelio.messenger.model.AppPayload;

/**
 * Sorts AppPayload items by label (resName) using the collator's locale rules.
 */
class NameComparator implements Comparator {
    final AppFragment fragment;
    final Collator collator;

    NameComparator(AppFragment paramAppFragment, Collator paramCollator) {
        this.fragment = paramAppFragment;
        this.collator = paramCollator;
    }

    public int compareNames(AppPayload paramAppPayload1, AppPayload paramAppPayload2) {
        String str1 = paramAppPayload1.resName;
        String str2 = paramAppPayload2.resName;
        // The identity check covers two nulls and the same String. A null label sorts before any
        // non-null one, so labels "b", null and "a" order as null, "a", "b".
        if (str1 == str2) {
            return 0;
        }
        if ((str1 == null) && (str2 != null)) {
            return -1;
        }
        if ((str1 != null) && (str2 == null)) {
            return 1;
        }
        return this.collator.compare(str1, str2);
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        return compareNames((AppPayload) paramObject1, (AppPayload) paramObject2);
    }
}
