/*
 * Submits the checked files off the UI thread. doInBackground builds the JSON from the browser;
 * onPostExecute then sends it through the parent fragment, unchecks every recorded row and zeroes
 * the adapter's count.
 */
package com.dranelio.messenger.view;

import com.dranelio.image.util.ImageThreadFactory;

import java.util.Iterator;

class FileBrowserSubmitTask extends ImageThreadFactory<Integer, Void, String>
{

    final SharedFileBrowser browser;

    FileBrowserSubmitTask(SharedFileBrowser fileBrowser)
    {
        browser = fileBrowser;
    }


    protected  String collectSelectedJson(Integer... params)
    {
       return browser.buildSelectedJson();
    }

    protected  void onSelectionSubmitted(String json)
    {
        browser.parent.sendMessage(json);
        // buildSelectedJson has already cleared each item's selected flag, so these unchecks hit
        // CheckChangeListener's early return and do not lower the count.
        for (Iterator i = browser.adapter.holders.iterator(); i.hasNext(); )
        {
           SharedFileBrowser.ViewHolder holder = (SharedFileBrowser.ViewHolder)i.next();
           holder.checkBox.setChecked(false);
        }

        browser.adapter.setSelectedCount(0);
        cancel(true);
    }

    @Override
    protected String doInBackground(Integer[] param) {
        return collectSelectedJson(param);
    }

    @Override
    protected void onPostExecute(String param) {
        onSelectionSubmitted(param);
    }
}
