/*
 * Drives a transfer-history screen. Received and sent entries arrive through MessageQueueManager
 * callbacks and are kept in two lists, and one of them is copied into items, the list the
 * HistoryAdapter shows, chosen by the filter button's tag. onCreate builds the views and registers
 * this fragment as the queue listener before starting the database task, and callbacks that touch
 * views are posted through handler. A tap goes through handleItemClick to an action dialog whose
 * choices reach openEntry, sendItem, removeEntry or the import helpers. Removal marks the record's
 * row with d1_l8 set to 1 by id, and multi-select mode shows an animated bottom bar whose delete
 * runs deleteSelected.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.backup.CallLogImporter;
import com.dranelio.backup.SmsTransfer;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.download.HistoryAdapter;
import com.dranelio.messenger.download.HistoryItemView;
import com.dranelio.messenger.download.ItemActionCallback;
import com.dranelio.messenger.media.MessageQueueListener;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.messenger.view.HistoryIconAndAvatarLoader;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.messenger.view.PopupWindowFactory;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives queue callbacks as a MessageQueueListener and per-row actions as an ItemActionCallback;
 * onItemAction is the entry point for the latter.
 */
public class HistoryFragment extends BaseFragment implements
        MessageQueueListener, ItemActionCallback {

    /**
     * Rows currently shown. The adapter is built over this same list object, so it is cleared and
     * refilled in place rather than replaced, and every change needs refreshList or a notify to
     * appear.
     */
    public List items = Collections.synchronizedList(new ArrayList());

    /**
     * Every sent entry loaded so far, whichever tab is shown; switchTab copies it into items when
     * the tag is "send". It is a synchronized wrapper because onBatchReady appends on whatever
     * thread calls it.
     */
    public List sentItems = Collections.synchronizedList(new ArrayList());

    /**
     * Received counterpart of sentItems; the received tab is the one set up by initViews.
     */
    public List receivedItems = Collections.synchronizedList(new ArrayList());

    HistoryAdapter adapter;

    ConnectMainActivity activity;

    public MyListView listView;

    private View rootView;

    private View footerView;

    private TextView emptyView;

    private RelativeLayout headerLayout;

    RelativeLayout bottomBar;

    private TextView selectAllButton;

    private TextView deleteButton;

    /**
     * Holds the screen width from AppUtils.getScreenWidth, set in initViews.
     */
    int displayMode;

    private Context appContext;

    TextView filterButton;

    TextView multiSelectButton;

    /**
     * Filled by buildItemJson with the avatar view of the row being sent and cleared at the start
     * of each such call; getSelectedFiles hands out this same list.
     */
    private List selectedKeys = new ArrayList();

    /**
     * Created on the first showPopupMenu and reused afterwards with fresh content.
     */
    PopupWindow popupWindow = null;

    private HistoryIconAndAvatarLoader iconLoader;

    private HistoryRemoteAvatarLoader avatarLoader;


    /**
     * The root view is inflated once here, not in onCreateView, with attachToRoot false so it is
     * not added to base_ui. initViews runs before the listener is set and the database task
     * starts, because the callbacks they trigger refresh listView and the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = DranelioApplication.getInstance();
        this.activity = (ConnectMainActivity) getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        this.rootView = inflater.inflate(R.layout.fragment_history,
                (ViewGroup) getActivity().findViewById(R.id.base_ui), false);
        this.footerView = LayoutInflater.from(this.appContext).inflate(
                R.layout.special_history_footer, null);
        initViews();
        // The listener is set first, so the rows the query reads reach this page.
        MessageQueueManager.getInstance().setListener(this);
        HistoryManager.getInstance().runTask(getActivity(),
                TransferType.TYPE_DATABASE, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
                             Bundle bundle) {

        // The same rootView is returned on every call, and attaching a view that still has a
        // parent would throw, so it is first removed from any parent left from an earlier view
        // creation.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        Logger.info("history", "history on create view");
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Both image loaders get handleLowMemory when the fragment is destroyed; the loaders are
        // built in initViews during onCreate.
        this.iconLoader.handleLowMemory();
        this.avatarLoader.handleLowMemory();

        Logger.info("history", "history ui onDestroy");
        // Clearing the listener stops MessageQueueManager from calling back into this destroyed
        // fragment.
        MessageQueueManager.getInstance().setListener((MessageQueueListener) null);
        super.onDestroy();
    }

    @Override
    public void initLoader() {
    }

    @Override
    public void onPause() {
        // Image loading is paused while the page is not in the foreground and resumed in onResume;
        // analytics page timing is paired the same way.
        super.onPause();
        Analytics.onPageEnd("HistoryFragment");
        if (this.iconLoader != null) {
            this.iconLoader.pauseWork();
        }

        if (this.avatarLoader != null) {
            this.avatarLoader.pauseWork();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("HistoryFragment");

        if (this.iconLoader != null) {
            this.iconLoader.resumeWork();
        }

        if (this.avatarLoader != null) {
            this.avatarLoader.resumeWork();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onItemSaved(FileEntry fileentry) {
        // Only entries with priority 2 are added one at a time; the add is posted so
        // HistoryAddItemRunnable changes the lists and views on the handler's thread.
        if (fileentry.priority == 2) {
            this.handler.post(new HistoryAddItemRunnable(this, fileentry));
        }
    }

    @Override
    public void onBatchReady(List sentResults, List receivedResults) {
        // Results are appended without any duplicate check, so an entry delivered in two batches
        // appears twice. The refresh is posted so view updates run on the handler's thread.
        this.sentItems.addAll(sentResults);
        this.receivedItems.addAll(receivedResults);

        this.handler.post(new HistoryRefreshRunnable(this));
    }

    public void setBottomBarVisible(boolean flag) {
        if (flag) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    /**
     * obj picks the list: exactly "send" selects sentItems, and any other value selects
     * receivedItems. With flag set, the stored file or folder of each selected entry whose type is
     * 0 is also deleted.
     */
    public void deleteSelected(boolean flag, Object obj) {
        String where = "";
        List sourceList;
        if ("send".equals(obj)) {
            sourceList = this.sentItems;
        } else {
            sourceList = receivedItems;
        }

        FileEntry entry;
        // An explicit iterator lets selected entries be removed while walking. Each selected
        // entry's size field, which serves as the record _id, is appended with a trailing comma;
        // for example, ids 4 and 9 build "4,9,".
        for (Iterator iterSource = sourceList.iterator(); iterSource.hasNext(); ) {
            entry = (FileEntry) iterSource.next();
            Logger.error("delete_history","---------need delete----" +entry.selected);
            if (entry.selected) {
                where += entry.size + ",";

                if (flag && entry.type == 0) {
                    deleteFromStorage(entry);
                }
                iterSource.remove();
            }
        }

        // With nothing selected, where stays empty, so no update runs and no list replacement is
        // posted. Otherwise the trailing comma is cut, so "4,9," becomes "4,9" and the clause
        // becomes "_id in (4,9)"; every matched row gets d1_l8 = 1 in a single update.
        if (!TextUtils.isEmpty(where)) {
            where = where.substring(0, where.length() - 1);

            ContentValues value = new ContentValues();
            value.put("d1_l8", Integer.valueOf(1));
            com.dranelio.provider.HistoryManager.getInstance()
                    .updateRecordByWhereArgs(getActivity(), value, "_id in (" + where + ")", null);

            // The pruned list, tagged by obj, is handed to HistoryReplaceListRunnable on the
            // handler's thread.
            handler.post(new HistoryReplaceListRunnable(this, obj, sourceList));
        }

    }

    /**
     * Shared accumulators for addFolderContents. buildItemJson resets both before each walk and is
     * synchronized, so two of its calls on this fragment do not mix their counts.
     */
    long totalFileSize = 0;
    int fileCounter = 0;

    /**
     * Walks fileFolder depth first, skipping hidden entries, adding each file's length to
     * totalFileSize and storing its path with the rootFolder prefix removed under keys
     * contain_file_0, contain_file_1 and so on. Example: root /sdcard/A holding x.txt of 10 bytes
     * and b/y.txt of 5 bytes gives "/x.txt" and "/b/y.txt" with a total of 15, in the order
     * listFiles returns them. A folder that listFiles cannot read returns null and adds nothing; a
     * failed put is ignored, but the counter has already advanced.
     */
    private void addFolderContents(File rootFolder, File fileFolder, JSONObject jsonobject1) {
        File afile[] = fileFolder.listFiles();
        if (afile != null) {
            for (int i = 0; i < afile.length; i++) {
                if (afile[i] != null && !afile[i].isHidden()) {
                    if (afile[i].isDirectory()) {
                        addFolderContents(rootFolder, afile[i], jsonobject1);
                    } else {
                        File file = afile[i];
                        totalFileSize = totalFileSize + file.length();

                        try {
                            jsonobject1.put((new StringBuilder("contain_file_")).append(fileCounter++).toString(), file.getAbsolutePath().replace(rootFolder.getAbsolutePath(), ""));
                        } catch (JSONException e) {
                        }
                    }

                }
            }

        }
    }


    @Override
    public void onFlush() {
        // The flush is handed to MessageHandler as message 7 rather than handled here.
        this.handler.sendEmptyMessage(7);
    }

    /**
     * The visibility check makes repeated calls do nothing while the bar is already shown. The bar
     * is made visible first so the 300 ms slide up from 68 dp below, with its fade-in, can be
     * seen.
     */
    private void showBottomBar() {
        if (this.bottomBar.getVisibility() != View.VISIBLE) {
            this.bottomBar.setVisibility(View.VISIBLE);

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", AppUtils.dpToPx(getActivity(), 68), 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(objectAnimator, alphaAnimator);
            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        }
    }

    /**
     * Runs only while the bar is visible. The slide down and fade out use an accelerating curve,
     * and HistoryHideAnimatorListener receives the animation's end.
     */
    private void hideBottomBar() {
        if (this.bottomBar.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, AppUtils.dpToPx(getActivity(), 68));
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomBar, "alpha", 1, 0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(objectAnimator, alphaAnimator);
            set.setDuration(300);
            set.setInterpolator(new AccelerateInterpolator());
            set.addListener(new HistoryHideAnimatorListener(this));
            set.start();
        }
    }

    /**
     * The tag records the select-all button's state for toggleSelectAll: it is "all" once count
     * reaches adapter.getCount() and "none" below that. Example: with 5 rows, a count of 5 gives
     * "all" and the unselect text, and a count of 3 gives "none". With 0 rows, even a count of 0
     * yields "all". The delete label becomes the delete string plus " (3)" and is enabled only for
     * a positive count.
     */
    void updateSelectCount(int count) {
        String deleteText;

        if (count >= adapter.getCount()) {
            selectAllButton.setTag("all");
            selectAllButton.setText(R.string.unselect_all_media);
        } else {
            selectAllButton.setTag("none");
            selectAllButton.setText(R.string.select_all_media);
        }

        deleteText = getString(R.string.file_manager_delete);
        deleteButton.setText(deleteText + " (" + count + ")");
        deleteButton.setEnabled(count > 0);
    }

    /**
     * The bounds check drops taps at positions outside items, such as a footer row placed after
     * the entries.
     */
    final void handleItemClick(AdapterView parent, View view, int position, long id) {
        if (position >= 0 && position < items.size()) {
            FileEntry file = (FileEntry) items.get(position);
            // Hidden entries and entries with priority 0, 1 or 4 get no dialog, the same set
            // handleEntryClick consumes.
            if (isHiddenItem(file)
                    || file.priority == 1 || file.priority == 4 || file.priority == 0) {
                return;
            }
            Logger.info("history", "message.category=" + file.mimeType + "---message.file_path=" + file.thumbnail);

            // && binds tighter than ||, so this branch takes the four message-like categories only
            // when type is 1, plus any entry with priority 3 whatever its category or type; all of
            // these get a delete-only dialog.
            if (("name_card".equals(file.mimeType)
                    || "sms".equals(file.mimeType)
                    || "phonecall".equals(file.mimeType)
                    || "vcard".equals(file.mimeType))
                    && file.type == 1
                    || file.priority == 3) {
                new AndouDialog(getActivity())
                        .addText(file.url)
                        .addActionItems(new int[]{R.drawable.ic_delete}, new int[]{R.string.file_manager_delete}, new ResendActionListener(this, file))
                        .show();
            } else if (("name_card".equals(file.mimeType)
                    || "sms".equals(file.mimeType)
                    || "phonecall".equals(file.mimeType)
                    || "vcard".equals(file.mimeType))
                    && file.type == 0) {
                // The same four categories with type 0 get an import action, labelled by
                // getFileActionRes, beside delete.
                new AndouDialog(getActivity())
                        .addText(file.url)
                        .addActionItems(new int[]{R.drawable.ic_import, R.drawable.ic_delete}, new int[]{AppUtils.getFileActionRes(file.mimeType), R.string.file_manager_delete}, new HistoryActionSheetListener(this, file))
                        .show();
            } else {
                // All other entries get share, open, delete and info; the open action takes its
                // icon from getIconResId and its label from getFileActionRes.
                new AndouDialog(getActivity())
                        .addText(file.url)
                        .addActionItems(new int[]{R.drawable.ic_action_share, getIconResId(file.mimeType), R.drawable.ic_delete, R.drawable.ic_info}, new int[]{R.string.action_share, AppUtils.getFileActionRes(file.mimeType), R.string.file_manager_delete, R.string.file_manager_info}, new HistoryLongClickListener(this, file))
                        .show();
            }
        }
    }

    final void showInfoDialog(FileEntry entry) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.file_manager_info)
                .content(buildInfoText(entry))
                .positiveText(R.string.action_got_it)
                .positiveColorRes(R.color.icon_enable)
                .build()
                .show();
    }

    /**
     * Fields are read the way this screen uses them: url is the name, thumbnail the path,
     * createTime the byte count passed to formatFileSize, and speed the timestamp formatted with
     * the pattern shown.
     */
    private String buildInfoText(FileEntry entry) {
        return getString(R.string.file_manager_info_name)
                + entry.url + "\n"
                + getString(R.string.file_manager_info_type)
                + getString(getCategoryTitleRes(entry.mimeType)) + "\n"
                + getString(R.string.file_manager_info_path)
                + entry.thumbnail + "\n"
                + getString(R.string.file_manager_info_size)
                + Formatter.formatFileSize(getActivity(), entry.createTime) + "\n"
                + getString(R.string.file_manager_info_date)
                + AppUtils.formatDate(entry.speed, "yyyy/MM/dd kk:mm:ss");
    }

    /**
     * Any category not listed here, null included, falls back to the generic files title.
     */
    private int getCategoryTitleRes(String mimeType) {
        if ("app".equals(mimeType)) {
            return R.string.history_title_app;
        }

        if ("audio".equals(mimeType)) {
            return R.string.history_title_music;
        }

        if ("video".equals(mimeType)) {
            return R.string.history_title_videos;
        }

        if ("image".equals(mimeType)) {
            return R.string.history_title_pictures;
        }

        if ("folder".equals(mimeType)) {
            return R.string.history_title_folder;
        }

        return R.string.history_title_files;
    }

    /**
     * On the first call the adapter is built over the items list itself, and the footer is
     * attached before setAdapter, which older ListView versions require; later calls only notify.
     * With zero rows the list is hidden and emptyView shown; otherwise the list and footer are
     * shown, with the footer's padding reset to zero.
     */
    final void refreshList() {
        if (this.adapter == null) {
            this.adapter = new HistoryAdapter(getActivity(), this.items, this.listView, this.iconLoader, this.avatarLoader, this);
            this.listView.addFooterView(this.footerView);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }

        if (this.adapter.getCount() == 0) {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.footerView.setVisibility(View.VISIBLE);
            this.footerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * file.size is passed as the record id. A failed update is swallowed, so the entry still
     * leaves the lists.
     */
    void removeEntry(FileEntry file, boolean flag) {
        if (file != null) {
            try {
                ContentValues value = new ContentValues();
                value.put("d1_l8", Integer.valueOf(1));
                com.dranelio.provider.HistoryManager.getInstance().updateRecordById(getActivity(), value, file.size);
            } catch (Exception e) {
            }
            // The stored file is removed only when flag is set and type is 0. deleteFromStorage
            // returns a count or -1, and a result of 1 or more counts as success.
            if (flag && file.type == 0) {
                int result = deleteFromStorage(file);
                Logger.info("history", "----delete file----- " + result);
                if (result >= 1) {
                    Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }

            // The entry is dropped from all three lists so that switching tabs later does not
            // bring it back.
            items.remove(file);
            sentItems.remove(file);
            receivedItems.remove(file);
            refreshList();
        }
    }

    /**
     * The progress dialog is made once and reused. Showing is skipped when it is already up or
     * when the activity is gone or finishing, so no window is shown for a dead activity. The work
     * itself runs on HistoryLoadThread with the path and record id.
     */
    private void exportContact(String filePath, long size) {
        if (this.contactDialog == null) {
            this.contactDialog = new ProgressDialog(getActivity());
            this.contactDialog.setCancelable(false);
            this.contactDialog.setMessage(getActivity().getString(R.string.importing_contact));
        }

        if (!this.contactDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            Logger.info("history", "contactProDialog show!");
            this.contactDialog.show();
        }

        new HistoryLoadThread(this, filePath, size).start();
    }

    /**
     * Unlike exportContact, this marks and removes the record through deleteRecord as soon as
     * startImport returns. SmsTransfer is given handler so it can post its own messages.
     */
    private void exportSmsAndDelete(String filePath, long size) {
        if (this.smsDialog == null) {
            this.smsDialog = new ProgressDialog(getActivity());
            this.smsDialog.setMessage(getActivity().getString(R.string.importing_sms));
            this.smsDialog.setCancelable(false);
        }

        if (!this.smsDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            this.smsDialog.show();
        }

        new SmsTransfer(getActivity(), this.handler).startImport(filePath);
        deleteRecord(size);
    }

    /**
     * Same sequence as exportSmsAndDelete, but the import goes through CallLogImporter with its
     * own progress dialog.
     */
    private void exportCardAndDelete(String filePath, long size) {
        if (this.cardDialog == null) {
            this.cardDialog = new ProgressDialog(getActivity());
            this.cardDialog.setMessage(getActivity().getString(R.string.importing_card));
            this.cardDialog.setCancelable(false);
        }

        if (!this.cardDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            this.cardDialog.show();
        }

        new CallLogImporter(getActivity(), this.handler).startImport(filePath);
        deleteRecord(size);
    }

    /**
     * Tries three explicit contacts-app import activities in turn, each failure moving on to the
     * next, then an implicit VIEW intent typed text/x-vcard; a toast appears only when all four
     * fail.
     */
    private void openVcard(String filePath) {
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/x-vcard");
        try {
            intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity"));
            startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.ImportVCardActivity"));
                startActivity(intent);
            } catch (Exception e2) {
                try {
                    intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.common.vcard.ImportVCardActivity"));
                    startActivity(intent);
                } catch (Exception e3) {
                    try {
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e4) {
                        Toast.makeText(getActivity(), R.string.vcard_operate_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * An empty path stops before any intent is built. Otherwise two explicit calendar-importer
     * activities are tried in order, with a toast if both fail.
     */
    private void openCalendarFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.error("history", "file not exits----importVcalendar-------");
            Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "text/x-vcalendar");
            try {
                intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowCalendarActivity"));
                startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowPreviewActivity"));
                    startActivity(intent);
                } catch (Exception e2) {
                    Toast.makeText(getActivity(), R.string.calendar_operate_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Null or empty paths count as missing, so no File is ever built from them.
     */
    private boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return new File(path).exists();
    }

    /**
     * A null or empty result from buildItemJson, caused by a missing file or a rejected folder,
     * ends with a toast instead of a send.
     */
    void sendItem(FileEntry entry) {
        String message = buildItemJson(entry);
        if (TextUtils.isEmpty(message)) {
            Logger.error("history", "file not exits----sendItem-------");
            Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_LONG).show();
        } else {
            sendMessage(message);
        }
    }

    /**
     * Returns a JSON array string holding one object that describes the entry, or null when the
     * file at thumbnail is missing or a folder is rejected. Besides the entry fields, the object
     * carries this device's address, nickname, device id, brand and model.
     */
    public synchronized String buildItemJson(FileEntry entry) {
        if (selectedKeys.size() > 0) {
            selectedKeys.clear();
        }

        JSONArray array = null;
        try {
            // Captured before building so the row's view can be found afterwards; it is -1 when
            // entry is not in items.
            int curTop = items.indexOf(entry);
            if (fileExists(entry.thumbnail)) {
                array = new JSONArray();
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("category", entry.mimeType);
                jsonobject.put("file_path", entry.thumbnail);
                jsonobject.put("res_name", entry.url);
                jsonobject.put("create_time", new File(entry.thumbnail).lastModified());
                jsonobject.put("ip_addr", NetworkUtil.getIpAddress(getActivity()));
                jsonobject.put("spirit_name", AppPrefs.getNickname(getActivity()));
                jsonobject.put("imei", AppPrefs.getDeviceId(getActivity()));
                jsonobject.put("brand", Build.BRAND);
                jsonobject.put("model", Build.MODEL);
                // For apps, icon carries the package name and progress the version.
                if ("app".equals(entry.mimeType)) {
                    jsonobject.put("package_name", entry.icon);
                    jsonobject.put("version", entry.progress);
                }

                // Folders are walked with the counters reset. Both a non-empty listing and a
                // non-zero total are required, so a folder holding only zero-byte files is
                // rejected as well.
                if ("folder".equals(entry.mimeType)) {
                    JSONObject folderObject = new JSONObject();
                    totalFileSize = 0;
                    fileCounter = 0;

                    File file = new File(entry.thumbnail);
                    addFolderContents(file, file, folderObject);
                    if (folderObject.length() != 0 && totalFileSize != 0) {
                        jsonobject.put("folder_info", folderObject.toString());
                        jsonobject.put("file_size", totalFileSize);
                    } else {
                        Toast.makeText(getActivity(), R.string.empty_folder_error, Toast.LENGTH_LONG).show();
                        return null;
                    }
                }

                array.put(jsonobject);

                // Maps the list index to a child of the visible window: entry 12 with first
                // visible row 9 gives child 3. A row above the window gives a negative offset and
                // is skipped, and a row below it makes getChildAt return null.
                int fvposition = listView.getFirstVisiblePosition();
                int cposition = curTop - fvposition;

                if (cposition >= 0) {
                    View v = listView.getChildAt(cposition);
                    if (v != null) {
                        // The child's tag is expected to be its HistoryItemView holder; that
                        // holder's avatar view is what selectedKeys records.
                        HistoryItemView view = (HistoryItemView) v.getTag();
                        selectedKeys.add(view.avatarView);
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // array is non-null here because the missing-file branch has already returned; it stays
        // empty only if a put threw before the object was added.
        if (array.length() == 0) {
            return null;
        } else {
            return array.toString();
        }
    }

    /**
     * size is the record id. Only items is searched, and only its first match is dropped from the
     * three lists, so an entry held in sentItems or receivedItems but not shown stays there.
     * Message 3 is sent to the handler afterwards even when nothing matched.
     */
    void deleteRecord(long size) {
        ContentValues values = new ContentValues();
        values.put("d1_l8", Integer.valueOf(1));
        com.dranelio.provider.HistoryManager.getInstance().updateRecordById(getActivity(), values, size);

        // Removing through the list rather than the iterator works here only because the loop
        // breaks right after the removal.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            FileEntry entry = (FileEntry) iterator.next();
            if (entry.size == size) {
                items.remove(entry);
                sentItems.remove(entry);
                receivedItems.remove(entry);
                break;
            }
        }
        handler.sendEmptyMessage(3);
    }

    /**
     * Unknown, null or empty categories keep the generic file icon. Video and audio share the play
     * icon, and the four message-like categories share the import icon.
     */
    private int getIconResId(String category) {
        int iconResId = R.drawable.ic_file;
        if (!TextUtils.isEmpty(category)) {
            if ("app".equals(category)) {
                iconResId = R.drawable.ic_app;
            } else if ("image".equals(category)) {
                iconResId = R.drawable.ic_image;
            } else if ("video".equals(category)) {
                iconResId = R.drawable.ic_play;
            } else if ("audio".equals(category)) {
                iconResId = R.drawable.ic_play;
            } else if ("phonecall".equals(category)) {
                iconResId = R.drawable.ic_import;
            } else if ("name_card".equals(category)) {
                iconResId = R.drawable.ic_import;
            } else if ("vcard".equals(category)) {
                iconResId = R.drawable.ic_import;
            } else if ("sms".equals(category)) {
                iconResId = R.drawable.ic_import;
            }
        }
        return iconResId;
    }

    /**
     * The button is disabled and HistoryEnableRunnable is posted 200 ms later, so a quick second
     * tap does not toggle again. Leaving selection mode resets the count to 0, clears the
     * adapter's checks and posts a refresh after 300 ms. Entering it shows the count already
     * checked in the adapter and posts HistoryHideSearchRunnable after 300 ms. Before the adapter
     * exists, only the button lock happens.
     */
    final void toggleMultiSelect() {
        multiSelectButton.setEnabled(false);
        multiSelectButton.postDelayed(new HistoryEnableRunnable(this), 200);

        if (adapter != null) {
            if (adapter.isSelectionMode()) {
                EventTracker.trackClick(getActivity(), "history_multidelete_false");
                multiSelectButton.setText(R.string.history_multiselect);
                adapter.setSelectionMode(false);
                updateSelectCount(0);
                adapter.clearSelection();
                handler.postDelayed(new RefreshRunnable(this), 300);
            } else {
                EventTracker.trackClick(getActivity(), "history_multidelete_true");
                multiSelectButton.setText(R.string.action_done);
                adapter.setSelectionMode(true);
                updateSelectCount(adapter.countChecked());
                handler.postDelayed(new HistoryHideSearchRunnable(this), 300);
            }

        }
    }

    /**
     * A null tag, present before the first updateSelectCount, counts as "none", so the first press
     * selects everything.
     */
    final void toggleSelectAll() {
        if (selectAllButton.getTag() == null || "none".equals(selectAllButton.getTag())) {
            adapter.selectAll();
            updateSelectCount(adapter.getCount());
        } else {
            adapter.clearSelection();
            updateSelectCount(0);
        }
    }

    /**
     * The row with id sort_by_size acts as the received choice and sort_by_name as the sent
     * choice; whichever matches the filter button's current text is marked selected. The popup is
     * created once and reused with this new content each time, and its vertical offset lifts it by
     * the anchor's height plus 20 px so it overlaps the anchor.
     */
    void showPopupMenu(View anchor) {
        View view = LayoutInflater.from(this.appContext).inflate(
                R.layout.item_popup, null);

        TextView rev = (TextView) view.findViewById(R.id.sort_by_size);
        rev.setOnClickListener(new HistoryReceiveClickListener(this, rev));
        TextView send = (TextView) view.findViewById(R.id.sort_by_name);
        send.setOnClickListener(new SendClickListener(this, send));
        if (filterButton.getText().equals(rev.getText())) {
            rev.setSelected(true);
            rev.setPressed(true);
        } else {
            send.setSelected(true);
            send.setPressed(true);
        }

        if (popupWindow == null) {
            popupWindow = PopupWindowFactory.showPopupWindow(appContext, view,
                    anchor, -2, -2, 0, -anchor.getHeight() - 20);
        }
        popupWindow.setContentView(view);
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - 20);
    }

    /**
     * The title is set on every call, but rows are rebuilt only when the tag changes: items is
     * refilled from sentItems for "send" and from receivedItems for any other tag. refreshList
     * runs first, so the adapter exists when selection mode is checked; a tab change then leaves
     * selection mode so checks never carry across tabs.
     */
    void switchTab(String tag, CharSequence title) {
        filterButton.setText(title);
        if (!tag.equals(filterButton.getTag())) {
            filterButton.setTag(tag);

            this.items.clear();
            if ("send".equals(tag)) {
                this.items.addAll(this.sentItems);
            } else {
                this.items.addAll(this.receivedItems);
            }

            refreshList();

            if (adapter.isSelectionMode()) {
                multiSelectButton.setText(R.string.history_multiselect);
                adapter.setSelectionMode(false);
                updateSelectCount(0);
                adapter.clearSelection();
                handler.postDelayed(new RefreshRunnable(this), 300);
            }
        }
    }

    /**
     * Consumes a tap on an entry that has no action yet: a hidden one, or one still on its way.
     */
    boolean handleEntryClick(FileEntry entry) {
        // The priorities checked here are the same ones that make handleItemClick return early.
        return isHiddenItem(entry) || entry.priority == 0 || entry.priority == 1 || entry.priority == 4;
    }

    /**
     * An entry is hidden only when type is 1 and priority is 101 together; either value alone
     * leaves it shown.
     */
    private boolean isHiddenItem(FileEntry fileentry) {
        return fileentry.type == 1 && fileentry.priority == 101;
    }

    /**
     * Runs from onCreate, before onCreateView, so it looks views up directly in rootView.
     */
    private void initViews() {
        displayMode = AppUtils.getScreenWidth(getActivity());

        listView = (MyListView) rootView
                .findViewById(R.id.activity_history_listview);
        listView.setOnItemClickListener(itemClickListener);
        filterButton = (TextView) rootView
                .findViewById(R.id.activity_histroy_filter_button);
        filterButton.setText(R.string.filemanager_categories_received);
        filterButton.setTag("receive");
        filterButton.setOnClickListener(new HistoryClickListener(this));

        // The bottom bar and its two buttons are looked up in the activity's layout rather than
        // rootView, so the activity's content must already be set when onCreate runs.
        bottomBar = (RelativeLayout) activity
                .findViewById(R.id.activity_history_layout_bottom);

        selectAllButton = (TextView) activity
                .findViewById(R.id.activity_history_button_select_all);
        selectAllButton.setOnClickListener(new HistoryRefreshClickListener(this));

        deleteButton = (TextView) activity
                .findViewById(R.id.activity_history_button_delete);
        deleteButton.setOnClickListener(new HistoryDeleteClickListener(this));

        headerLayout = (RelativeLayout) rootView
                .findViewById(R.id.activity_histroy_header);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // header stop at the header.
        headerLayout.setOnClickListener(null);

        multiSelectButton = (TextView) rootView
                .findViewById(R.id.activity_history_button_multi_select);
        this.multiSelectButton.setOnClickListener(new HistoryToggleClickListener(this));

        emptyView = (TextView) rootView
                .findViewById(R.id.activity_history_empty);

        // Thumbnails are square, with both sides taken from the same dimension resource.
        iconLoader = new HistoryIconAndAvatarLoader(this.getActivity());
        int i = getResources().getDimensionPixelOffset(
                R.dimen.search_fav_des_thumb);
        iconLoader.setThumbSize(i, i);
        avatarLoader = new HistoryRemoteAvatarLoader(this.getActivity(),
                R.drawable.ic_avatar_lfx);
        // userVisible, inherited from the base fragment, decides between loading now and the
        // hidden callback.
        if (userVisible) {
            loadData();
        } else {
            onHidden();
        }

    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Returns the live list rather than a copy; buildItemJson clears and refills it.
     */
    public List getSelectedFiles() {
        return this.selectedKeys;
    }

    /**
     * Reports 0 outside selection mode, even if the adapter still holds checks.
     */
    public int getSelectedCount() {
        return adapter != null && adapter.isSelectionMode() ? adapter
                .countChecked() : 0;
    }

    public boolean isMultiSelecting() {
        return adapter != null && adapter.isSelectionMode();
    }

    /**
     * Created lazily by the three import helpers and reused on later imports.
     */
    ProgressDialog contactDialog;
    ProgressDialog smsDialog;
    ProgressDialog cardDialog;

    /**
     * Built at construction, before onCreate, so posts made during onCreate already have a target.
     */
    Handler handler = new MessageHandler(this);

    /**
     * Dispatch order matters: name_card, vcard and phonecall are checked first, then a vcs
     * category or a path ending .vcs or .VCS. So an sms entry whose path ends .vcs opens as a
     * calendar file, while mixed-case endings such as .Vcs are not matched.
     */
    void openEntry(FileEntry fileentry) {
        if (fileentry.mimeType.equals("name_card")) {
            EventTracker.trackClick(getActivity(),"history_open_namecard");
            this.exportContact(fileentry.thumbnail, fileentry.size);
        } else if (fileentry.mimeType.equals("vcard")) {
            EventTracker.trackClick(getActivity(),"history_open_vcard");
            this.openVcard(fileentry.thumbnail);
        } else if (fileentry.mimeType.equals("phonecall")) {
            EventTracker.trackClick(getActivity(),"history_open_phonecall");
            this.exportCardAndDelete(fileentry.thumbnail, fileentry.size);
        } else if (fileentry.mimeType.equals("vcs")
                || fileentry.thumbnail.endsWith(".vcs")
                || fileentry.thumbnail.endsWith(".VCS")) {
            EventTracker.trackClick(getActivity(),"history_open_vcalendar");
            this.openCalendarFile(fileentry.thumbnail);
        } else if (fileentry.mimeType.equals("sms")) {
            EventTracker.trackClick(getActivity(),"history_open_sms");
            this.exportSmsAndDelete(fileentry.thumbnail, fileentry.size);
        } else if (fileentry.mimeType.equals("app")) {
            EventTracker.trackClick(getActivity(),"history_open_app");
            // If the installed version is at least the received APK's, the package named by icon is
            // launched; otherwise the APK is installed.
            if (AppUtils.isInstalledVersionUpToDate(getActivity(), fileentry.thumbnail)) {
                AppUtils.launchApp(getActivity(), fileentry.icon);
            } else {
                AppUtils.installApp(getActivity(), fileentry.thumbnail, fileentry.icon, this.handler, true);
            }
        } else if ("folder".equals(fileentry.mimeType)) {
            EventTracker.trackClick(getActivity(),"history_open_category");
            openFolder(fileentry.thumbnail);
        } else {
            // The extension, with any dot removed, names the tracking event; if getExtension gives
            // ".pdf", the event is history_open_pdf.
            String category = FileUtil.getExtension(fileentry.thumbnail).replace(".", "");
            EventTracker.trackClick(getActivity(),"history_open_"+category);
            FileUtil.openFile(getActivity(), new File(fileentry.thumbnail));
        }
    }

    /**
     * Hands the folder path to the hosting activity's filterFriends; the cast requires the host to
     * be ConnectMainActivity.
     */
    private void openFolder(String folder) {
        ((ConnectMainActivity) getActivity()).filterFriends(folder);
    }

    private int deleteFromStorage(FileEntry entry) {
        // result stays -1 when no delete runs or when the folder delete throws.
        int result = -1;
        // The media rows are matched on the exact path, bound as an argument, so no quote reaches
        // the query text and no character in the path acts as a wildcard.
        // On API 14 and up the media row is removed through the Files table and execution falls
        // through to delete the file itself. Below 14, audio, image and video return the count of
        // media rows deleted without reaching the file code. Other types fall through to the file
        // delete.
        if (Build.VERSION.SDK_INT >= 14) {
            getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data = ?", new String[]{entry.thumbnail});
        } else if ("audio".equals(entry.mimeType)) {
            return getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{entry.thumbnail});
        } else if ("image".equals(entry.mimeType)) {
            return getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{entry.thumbnail});
        } else if ("video".equals(entry.mimeType)) {
            return getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{entry.thumbnail});
        }
        // For a directory, result becomes 1 once deleteRecursively returns without an IOException.
        // A plain file takes the value FileUtil.deleteFile returns.
        File file = new File(entry.thumbnail);
        if (file.isDirectory()) {
            try {
                FileUtil.deleteRecursively(file);
                result = 1;
            } catch (IOException e) {
            }
        } else {
            result = FileUtil.deleteFile(getActivity(), file);
        }
        return result;
    }

    /**
     * Set as a field initializer, so the listener exists before initViews attaches it during
     * onCreate.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);


    /**
     * Null and hidden entries are ignored. When ConnectionStateHolder reports a connection, the
     * entry is sent; otherwise it is opened, except for the message-like categories with type 1
     * and any priority-3 entry, the same set that gets the delete-only dialog in handleItemClick.
     */
    @Override
    public void onItemAction(FileEntry entry) {
        if (entry == null || isHiddenItem(entry)) return;
        if (ConnectionStateHolder.state == DialogState.STATE_CONNECTED) {
            sendItem(entry);
        } else if (!(("name_card".equals(entry.mimeType)
                || "sms".equals(entry.mimeType)
                || "phonecall".equals(entry.mimeType)
                || "vcard".equals(entry.mimeType))
                && entry.type == 1
                || entry.priority == 3)) {
            openEntry(entry);
        }
    }
}
