/*
 * Switches the file browser to the storage root held as a String in the clicked view's tag. The
 * storage options are hidden on every click, but the browser is reset and reloaded only when that
 * tag differs from the current root.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.util2.Logger;

class FileBrowserClickListener
  implements View.OnClickListener
{
  final SDCardAllPhoneFragment fragment;
  
  FileBrowserClickListener(SDCardAllPhoneFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    String tag = (String)view.getTag();
    assert (tag != null);
    fragment.setStorageOptionsVisible(false);
    Logger.info("sdcard_share", "fileBrowser OnClickListener=" + tag);
    if (!tag.equals(fragment.getCurrentRootPath()))
    {
      // Matching ignores case: the external path sets category 1 and the internal path 0, while
      // any other path keeps the previous category.
      if (fragment.externalStoragePath.equalsIgnoreCase(tag)) {
        fragment.currentCategory = 1;
      } else if (fragment.internalStoragePath.equalsIgnoreCase(tag)) {
        fragment.currentCategory = 0;
      }
      fragment.resetFileBrowser();
      fragment.initFileBrowser(tag, fragment.currentCategory);
    }
  }
}
