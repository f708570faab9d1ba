/*
 * Lists the directory at path through fileBrowser.browseTo in doInBackground. onPostExecute
 * replaces the browser's items with that list and rebuilds its adapter, shows the display form of
 * the path in the path gallery, hides the loading view, sets canSetPath and cancels the task.
 */
package com.dranelio.messenger;

import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.util2.Logger;

import java.util.List;

class LoadPathTask
  extends ImageThreadFactory
{
  final String path;
  final SDCardAllPhoneFragment fragment;
  
  LoadPathTask(SDCardAllPhoneFragment fragment, String path)
  {
    this.fragment = fragment;
    this.path = path;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return loadFiles((Integer[])params);
  }
  
  protected List loadFiles(Integer... params)
  {
    return fragment.fileBrowser.browseTo(path);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    applyFiles((List)result);
  }
  
  protected void applyFiles(List files)
  {
    // A null listing keeps the old items and adapter, yet the path, loading view and canSetPath
    // are still updated.
    if (files != null)
    {
      fragment.fileBrowser.fileItems.clear();
      fragment.fileBrowser.fileItems.addAll(files);
      fragment.fileBrowser.setAdapter();
    }
    String displayPath = fragment.toDisplayPath(path);
    fragment.pathGallery.setPath(displayPath);
    Logger.info("sdcard_share", "setPath is " + displayPath);
    fragment.setLoadingVisible(false);
    fragment.canSetPath = true;
    cancel(true);
  }
}
