/*
 * On click, clears the category fragment's selection and then returns it to the root list, in that
 * order.
 */
package com.dranelio.messenger;

import android.view.View;

class SDCardCateClickListener
  implements View.OnClickListener
{
  final SDCardCateFragment fragment;
  
  SDCardCateClickListener(SDCardCateFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    fragment.resetSelection();
    
    fragment.showRootList();
  }
}
