/*
 * Applies result and progress messages to the history fragment on the thread whose looper this
 * Handler was created on. Codes 3 and 7 refresh the list. Codes 4 and 2222 work with
 * contactDialog, 201 to 203 with smsDialog, and 301 to 303 with cardDialog. Most branches first
 * check that the fragment's activity exists and is not finishing, because they then call getString
 * or show a Toast on it.
 */
package com.dranelio.messenger;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.dranelio.R;

class MessageHandler extends Handler {
    final HistoryFragment fragment;

    MessageHandler(HistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        String text;
        String toastText;
        boolean matched;
        switch(message.what) {
            // Refresh only; the lists keep their contents.
            case 3:
                this.fragment.refreshList();
                break;
            case 4:
                if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                if (this.fragment.contactDialog != null && this.fragment.contactDialog.isShowing()) {
                    this.fragment.contactDialog.dismiss();
                }

                // obj must be a String. "1" gives the success toast; any other value, including
                // null, gives the failure toast.
                text = (String)message.obj;
                matched = "1".equals(text);
                if (matched) {
                    toastText = this.fragment.getActivity().getString(R.string.import_success);
                    Toast.makeText(this.fragment.getActivity(), toastText, Toast.LENGTH_SHORT).show();
                } else {
                    toastText = this.fragment.getActivity().getString(R.string.import_failed);
                    Toast.makeText(this.fragment.getActivity(), toastText, Toast.LENGTH_SHORT).show();
                }
                break;
            // Clears all three lists before refreshing, then falls through to the empty cases
            // below and ends at their break.
            case 7:
                this.fragment.items.clear();
                this.fragment.sentItems.clear();
                this.fragment.receivedItems.clear();
                this.fragment.refreshList();
            case 5:
            case 6:
            default:
                break;
            // 201 to 203 and 301 to 303 mirror each other for smsDialog and cardDialog: success,
            // progress and failure. Their toasts use LENGTH_LONG, unlike the short toasts of case
            // 4.
            case 201:
                if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                if (this.fragment.smsDialog != null && this.fragment.smsDialog.isShowing()) {
                    this.fragment.smsDialog.dismiss();
                }

                toastText = this.fragment.getActivity().getString(R.string.import_success);
                Toast.makeText(this.fragment.getActivity(), toastText, Toast.LENGTH_LONG).show();
                break;
            // Progress updates are ignored unless the SMS dialog is still showing. Example: arg1 3
            // and arg2 10 format import_progress with 3 and 10 as its arguments.
            case 202:
                if (this.fragment.smsDialog == null || !this.fragment.smsDialog.isShowing() || this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                int smsCurrent = message.arg1;
                int smsTotal = message.arg2;
                Activity smsActivity = this.fragment.getActivity();
                int smsFormatRes = R.string.import_progress;
                text = smsActivity.getString(smsFormatRes);
                Object[] smsArgs = new Object[]{smsCurrent, smsTotal};
                text = String.format(text, smsArgs);
                this.fragment.smsDialog.setMessage(text);
                break;
            case 203:
                if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                if (this.fragment.smsDialog != null && this.fragment.smsDialog.isShowing()) {
                    this.fragment.smsDialog.dismiss();
                }

                text = this.fragment.getActivity().getString(R.string.import_failed);
                Toast.makeText(this.fragment.getActivity(), text, Toast.LENGTH_LONG).show();
                break;
            // Same progress handling as 202, applied to cardDialog.
            case 301:
                if (this.fragment.cardDialog == null || !this.fragment.cardDialog.isShowing() || this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                int cardCurrent = message.arg1;
                int cardTotal = message.arg2;
                Activity cardActivity = this.fragment.getActivity();
                int cardFormatRes = R.string.import_progress;
                text = cardActivity.getString(cardFormatRes);
                Object[] cardArgs = new Object[]{cardCurrent, cardTotal};
                text = String.format(text, cardArgs);
                this.fragment.cardDialog.setMessage(text);
                break;
            case 302:
                if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                if (this.fragment.cardDialog != null && this.fragment.cardDialog.isShowing()) {
                    this.fragment.cardDialog.dismiss();
                }

                text = this.fragment.getActivity().getString(R.string.import_success);
                Toast.makeText(this.fragment.getActivity(), text, Toast.LENGTH_LONG).show();
                break;
            case 303:
                if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                if (this.fragment.cardDialog != null && this.fragment.cardDialog.isShowing()) {
                    this.fragment.cardDialog.dismiss();
                }

                toastText = this.fragment.getActivity().getString(R.string.import_failed);
                Toast.makeText(this.fragment.getActivity(), toastText, Toast.LENGTH_LONG).show();
                break;
            // Contact progress also closes the dialog once arg1 equals arg2, for example 25 of 25;
            // no toast is shown on that path.
            case 2222:
                if (this.fragment.contactDialog == null || !this.fragment.contactDialog.isShowing() || this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
                    return;
                }

                int contactCurrent = message.arg1;
                int contactTotal = message.arg2;
                Activity contactActivity = this.fragment.getActivity();
                int contactFormatRes = R.string.import_contact_progress;
                text = contactActivity.getString(contactFormatRes);
                Object[] contactArgs = new Object[]{contactCurrent, contactTotal};
                text = String.format(text, contactArgs);
                this.fragment.contactDialog.setMessage(text);
                matched = contactCurrent == contactTotal;
                if (matched) {
                    this.fragment.contactDialog.dismiss();
                }
        }

    }
}
