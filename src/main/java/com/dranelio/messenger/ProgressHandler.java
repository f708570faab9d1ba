/*
 * Applies messages to a ProgressFragment, choosing the action by message.what. Code 3 inserts
 * history entries and refreshes the list; the other handled codes update or close one of three
 * import dialogs and show a success or failure toast. Each dialog case first checks that the
 * activity exists and is not finishing, and touches a dialog only while it is showing, so messages
 * arriving after the screen closes change nothing. arg1 and arg2 carry an insert index or a
 * progress count and total.
 */
package com.dranelio.messenger;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.util2.FileEntry;

import java.util.List;

class ProgressHandler
  extends Handler
{
  final ProgressFragment fragment;
  
  ProgressHandler(ProgressFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    case 3: 
      // An obj of any other type inserts nothing, but the list is still refreshed.
      if ((message.obj instanceof FileEntry))
      {
        FileEntry entry = (FileEntry)message.obj;
        // For a single entry arg1 must lie between 0 and the list size, or add throws
        // IndexOutOfBoundsException.
        fragment.historyItems.add(message.arg1, entry);
      }
      else if ((message.obj instanceof List))
      {
        List entries = (List)message.obj;
        int index = message.arg1;
        // A negative index appends the batch: arg1 of -1 adds it at the end, while arg1 of 0 puts
        // it before every existing entry.
        if (index < 0) {
          fragment.historyItems.addAll(entries);
        } else {
          fragment.historyItems.addAll(index, entries);
        }
      }
      fragment.refreshList();
      break;
    case 4: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
      {
        // Code 4 closes contactDialog with a toast; case 2222 closes the same dialog silently once
        // the counts match.
        if ((fragment.contactDialog != null) && (fragment.contactDialog.isShowing())) {
          fragment.contactDialog.dismiss();
        }
        // obj must be a String or null; exactly "1" means success, and anything else, null
        // included, shows the failure toast.
        if ("1".equals((String)message.obj))
        {
          Toast.makeText(fragment.getActivity(), R.string.import_success, Toast.LENGTH_SHORT).show();
          break;
        }
        Toast.makeText(fragment.getActivity(), R.string.import_failed, Toast.LENGTH_SHORT).show();
      }
      break;
    // Codes 201 to 203 drive smsDialog: 201 dismisses it with one message, 202 updates its
    // progress, 203 dismisses it with the other message. Codes 301 to 303 do the same for
    // vcardDialog (the call log).
    case 201: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
      {
        if ((fragment.smsDialog != null) && (fragment.smsDialog.isShowing())) {
          fragment.smsDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), R.string.import_success, Toast.LENGTH_LONG).show();
      }
      break;
    case 202: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()) && (fragment.smsDialog != null) && (fragment.smsDialog.isShowing()))
      {
        int progress = message.arg1;
        int total = message.arg2;
        // The two integers are passed as progress then total, so the format string must take them
        // in that order; arg1 3 and arg2 20 fill it with 3 and 20.
        String text = String.format(fragment.getActivity().getString(R.string.import_progress), new Object[] { Integer.valueOf(progress), Integer.valueOf(total) });
        fragment.smsDialog.setMessage(text);
      }
      break;
    case 203: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
      {
        if ((fragment.smsDialog != null) && (fragment.smsDialog.isShowing())) {
          fragment.smsDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), R.string.import_failed, Toast.LENGTH_LONG).show();
      }
      break;
    case 301: 
      // In this group 301 is the progress update, 302 the success case and 303 the failure case,
      // so the order differs from the 201 group.
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()) && (fragment.vcardDialog != null) && (fragment.vcardDialog.isShowing()))
      {
        int progress = message.arg1;
        int total = message.arg2;
        String text = String.format(fragment.getActivity().getString(R.string.import_progress), new Object[] { Integer.valueOf(progress), Integer.valueOf(total) });
        fragment.vcardDialog.setMessage(text);
      }
      break;
    case 302: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
      {
        if ((fragment.vcardDialog != null) && (fragment.vcardDialog.isShowing())) {
          fragment.vcardDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), R.string.import_success, Toast.LENGTH_LONG).show();
      }
      break;
    case 303: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
      {
        if ((fragment.vcardDialog != null) && (fragment.vcardDialog.isShowing())) {
          fragment.vcardDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), R.string.import_failed, Toast.LENGTH_LONG).show();
      }
      break;
    // Same progress format for contactDialog but with a different string. It closes when arg1
    // equals arg2, e.g. 10 of 10.
    case 2222: 
      if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()) && (fragment.contactDialog != null) && (fragment.contactDialog.isShowing()))
      {
        int progress = message.arg1;
        int total = message.arg2;
        String text = String.format(fragment.getActivity().getString(R.string.import_contact_progress), new Object[] { Integer.valueOf(progress), Integer.valueOf(total) });
        fragment.contactDialog.setMessage(text);
        // Close the dialog once everything is done
        if (progress == total) {
          fragment.contactDialog.dismiss();
        }
      }
      break;
    default: 
      break;
    }
  }
}
