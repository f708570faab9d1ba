/*
 * Comparator that loadAudio passes to Collections.sort to order items by their pinyin sortKey.
 */
package com.dranelio.messenger.media2;

import java.text.Collator;
import java.util.Comparator;

import com.dranelio.messenger.model.AudioPayload;

/**
 * Orders items by the pinyin sort key, using the default-locale Collator. A null key sorts
 * first.
 */
class AudioTitleComparator implements Comparator {

    final AudioLoader owner;
    final Collator collator;

    AudioTitleComparator(AudioLoader owner, Collator collator) {
        this.owner = owner;
        this.collator = collator;
    }

    /**
     * Two identical references, including two nulls, compare equal without calling the collator.
     * Otherwise a null key goes first before collator.compare is used.
     */
    public int compareItems(AudioPayload o1, AudioPayload o2) {
        String a = o1.sortKey;
        String b = o2.sortKey;

        if (a == b) {
            return 0;
        } else if (a == null && b != null) {
            return -1;
        } else if (a != null && b == null) {
            return 1;
        } else {
            return collator.compare(a, b);
        }
    }

    /**
     * Casts both arguments, which holds because the list sorted in loadAudio contains only
     * AudioPayload items.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((AudioPayload) lhs, (AudioPayload) rhs);
    }

}
