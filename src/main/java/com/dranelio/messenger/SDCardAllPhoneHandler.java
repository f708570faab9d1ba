/*
 * Handles messages for SDCardAllPhoneFragment: code 110 rebuilds the file browser's adapter, and
 * every other code is ignored.
 */
package com.dranelio.messenger;

import android.os.Handler;
import android.os.Message;

class SDCardAllPhoneHandler
  extends Handler
{
  final SDCardAllPhoneFragment fragment;
  
  SDCardAllPhoneHandler(SDCardAllPhoneFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    case 110: 
      fragment.fileBrowser.setAdapter();
      break;
    default: 
      break;
    }
  }
}
