/*
 * Builds a share JSON from the checked items of the fragment's current list and passes it to the
 * fragment's sendMessage. It then unchecks every holder's checkbox, resets the adapter's selected
 * count to zero and cancels the task; doInBackground's return value is the String that
 * onPostExecute casts.
 */
package com.dranelio.messenger;

import com.dranelio.image.util.ImageThreadFactory;

import java.util.List;

class CateLoadTask
  extends ImageThreadFactory
{
  final SDCardCateFragment fragment;
  
  CateLoadTask(SDCardCateFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return getSelectedCategory((Integer[])params);
  }
  
  protected String getSelectedCategory(Integer... params)
  {
    FileListAdapter adapter = fragment.currentAdapter;
    // On the root list no JSON is built, so applyCategory receives null and hands null to
    // sendMessage before clearing the selection.
    if (adapter != fragment.rootAdapter) {
      return adapter.buildSelectedShareJson();
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    applyCategory((String)result);
  }
  
  protected void applyCategory(String shareJson)
  {
    fragment.sendMessage(shareJson);
    FileListAdapter adapter = fragment.currentAdapter;
    for (ViewHolder holder : (List<ViewHolder>)adapter.holders) {
      holder.checkBox.setChecked(false);
    }
    adapter.setSelectedCount(0);
    cancel(true);
  }
}
