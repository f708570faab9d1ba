/*
 * Acts on a choice from a file's action sheet. Choice 0 sends the item's share JSON, 1 opens the
 * file with a handler picked by its type, 2 deletes it and removes its row from the browser, and 3
 * opens a hotspot when the file yields a non-empty JSON. The constructor captures the position,
 * view, type, file and path that these actions need, so one listener serves one file; other choice
 * values do nothing.
 */
package com.dranelio.messenger;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;

import java.io.File;

class FileActionClickListener
  implements AndouDialog.OnActionSheetItemClick
{
  final View anchorView;
  final File file;
  final String filePath;
  final SDCardAllPhoneFragment fragment;
  final String mimeType;
  final int position;
  
  FileActionClickListener(SDCardAllPhoneFragment fragment, int position, View anchorView, String mimeType, File file, String filePath)
  {
    this.fragment = fragment;
    this.position = position;
    this.anchorView = anchorView;
    this.mimeType = mimeType;
    this.file = file;
    this.filePath = filePath;
  }
  
  @Override
  public void onItemClick(int which)
  {
    switch (which)
    {
    case 0: 
    {
      String shareJson = fragment.fileBrowser.getItemJson(position, anchorView);
      fragment.sendMessage(shareJson);
      return;
    }
    case 1: 
      // The vCard branch is chosen by the given mimeType, not the file name, and it always
      // returns, so a vcf never reaches the branches below.
      if ((!TextUtils.isEmpty(mimeType)) && (mimeType.equals("contacts/vcf")))
      {
        Logger.info("sdcard_share", "importvcard path " + mimeType);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/x-vcard");
        // Try the known vCard importer activities one after another
        try
        {
          intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity"));
          fragment.startActivity(intent);
          return;
        }
        catch (ActivityNotFoundException e)
        {
          try
          {
            intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.ImportVCardActivity"));
            fragment.startActivity(intent);
            return;
          }
          catch (Exception e1)
          {
            try
            {
              intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.common.vcard.ImportVCardActivity"));
              fragment.startActivity(intent);
              return;
            }
            catch (Exception e2)
            {
              try
              {
                // Clearing the component makes the intent implicit, so any app handling VIEW for
                // text/x-vcard can take it; the import-failed toast shows only if this last try
                // also throws.
                intent.setComponent(null);
                fragment.startActivity(intent);
                return;
              }
              catch (Exception e3)
              {
                Toast.makeText(fragment.getActivity(), R.string.import_failed, Toast.LENGTH_SHORT).show();
                return;
              }
            }
          }
        }
      }
      // Only the exact lower- or upper-case extension matches, so a name ending in ".Vcs" falls
      // through to the generic opener. Two named calendar importer activities are tried, with no
      // implicit fallback, and failing both shows a toast.
      if ((file.getName().endsWith(".vcs")) || (file.getName().endsWith(".VCS")))
      {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/x-vcalendar");
        try
        {
          intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowCalendarActivity"));
          fragment.startActivity(intent);
          return;
        }
        catch (Exception e)
        {
          try
          {
            intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowPreviewActivity"));
            fragment.startActivity(intent);
            return;
          }
          catch (Exception e1)
          {
            Toast.makeText(fragment.getActivity(), R.string.calendar_import_failed, Toast.LENGTH_SHORT).show();
            return;
          }
        }
      }
      // APK files go to AppUtils.installApp together with the fragment's uiHandler instead of
      // being opened.
      if ("application/vnd.android.package-archive".equals(mimeType))
      {
        AppUtils.installApp(fragment.getActivity(), filePath, "", fragment.uiHandler, true);
        return;
      }
      // Any file not matched above is opened through FileUtil.openFile.
      FileUtil.openFile(fragment.getActivity(), file);
      return;
    case 2: 
      // The media entry is deleted and the browser reset before the row is removed; position is
      // the index captured when this listener was built, so removeItem relies on it still pointing
      // at this file.
      fragment.deleteMediaEntry(filePath);
      fragment.resetFileBrowser();
      fragment.fileBrowser.removeItem(position);
      return;
    case 3: 
    {
      // The file's JSON is only checked for emptiness; the hotspot is then opened through a cast
      // to ConnectMainActivity, so a fragment hosted by any other activity would throw
      // ClassCastException.
      String fileJson = fragment.fileBrowser.getFileJson(position);
      Logger.error("sdcard_share", "fileJson=" + fileJson);
      // A null or empty JSON means the item can't be shared, so a toast replaces the hotspot.
      if (TextUtils.isEmpty(fileJson))
      {
        Toast.makeText(fragment.getActivity(), R.string.item_unavailable, Toast.LENGTH_SHORT).show();
        return;
      }
      ((ConnectMainActivity)fragment.getActivity()).openHotspot();
      return;
    }
    default: 
      return;
    }
  }
}
