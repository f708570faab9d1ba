/*
 * Orders CategoryPayload items by resName using a Collator for the China locale, for sorting
 * category lists by their labels.
 */
package com.dranelio.messenger;

import android.text.TextUtils;

import com.dranelio.messenger.model.CategoryPayload;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

class ChineseLabelComparator
  implements Comparator
{
  final SDCardCateFragment fragment;
  
  ChineseLabelComparator(SDCardCateFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public int compareByLabel(CategoryPayload first, CategoryPayload second)
  {
    int i = 0;
    // A null item, an empty name or two equal names all yield 0.
    if ((first != null) && (second != null) && (!TextUtils.isEmpty(first.resName)) && (!TextUtils.isEmpty(second.resName)))
    {
      Collator collator = Collator.getInstance(Locale.CHINA);
      String[] labels = new String[2];
      labels[0] = first.resName;
      labels[1] = second.resName;
      if (!labels[0].equals(labels[1]))
      {
        // The two names are sorted as a pair and whichever lands first decides the sign: with
        // first "b" and second "a", if the collator puts "a" first then labels[0] equals second's
        // name and the result is 1.
        Arrays.sort(labels, collator);
        if (labels[0].equals(first.resName)) {
          i = -1;
        } else if (labels[0].equals(second.resName)) {
          i = 1;
        }
      }
    }
    return i;
  }
  
  @Override
  public int compare(Object first, Object second)
  {
    return compareByLabel((CategoryPayload)first, (CategoryPayload)second);
  }
}
