/*
 * Click listener that asks the owning SDCardAllPhoneFragment to show its storage options and keeps
 * no other state.
 */
package com.dranelio.messenger;

import android.view.View;

class SDCardAllPhoneClickListener
  implements View.OnClickListener
{
  final SDCardAllPhoneFragment fragment;
  
  SDCardAllPhoneClickListener(SDCardAllPhoneFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    fragment.showStorageOptions();
  }
}
