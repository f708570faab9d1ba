/*
 * Shows the transfer history list under a send/receive header with speed and size counters, and
 * opens or imports an entry when it is tapped. TransferList delivers whole lists through
 * onListChanged and single changes through onItemChanged. Each list replaces historyItems, builds
 * or refreshes the adapter in refreshList, and recounts active entries in updateTaskCount.
 * updateTaskCount reports that count to the host activity and slides the header whenever the count
 * moves between zero and non-zero. A tap passes onItemClick's guards, then openItem picks a viewer
 * intent, an importer with a progress dialog, an app install, a folder filter or a plain file open
 * by mimeType.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.backup.CallLogImporter;
import com.dranelio.backup.SmsTransfer;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.download.TransferListener;
import com.dranelio.messenger.history.HistoryAdapter;
import com.dranelio.messenger.history.ItemActionListener;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.messenger.sticky.listview.StickyListHeadersListView;
import com.dranelio.messenger.view.HistoryIconAndAvatarLoader;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.messenger.view.runingtext.RiseNumberTextView;
import com.dranelio.provider.HistoryManager;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.util2.SoundPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressFragment extends BaseFragment 
	implements TransferListener, ItemActionListener {

	private List sharedItems;
    private Context appContext;
    private View rootView;
    /**
     * Despite its name, holds the value AppUtils.getScreenWidth returns, stored once in initViews.
     */
    int taskCount;
    
    public StickyListHeadersListView historyList;
    private HistoryAdapter historyAdapter;
    private TextView emptyView;

    ImageView backButton;

    LinearLayout sendPanel;
    LinearLayout receivePanel;
    TextView sendLabel;
    TextView sendStatusView;
    TextView speedUnitView;
    TextView receiveLabel;
    TextView receiveStatusView;
    TextView sizeUnitView;

    RiseNumberTextView speedNumberView;
    TextView speedLabelView;
    RiseNumberTextView sizeNumberView;
    TextView sizeLabelView;

    /**
     * Shared by the adapter, the TransferList callbacks and removeHistoryItem; per
     * Collections.synchronizedList, iterating it needs a manual lock on the list itself.
     */
    public List historyItems = Collections.synchronizedList(new ArrayList());
    private HistoryIconAndAvatarLoader localAvatarLoader;
    private HistoryRemoteAvatarLoader remoteAvatarLoader;

    /**
     * A single-thread executor; onDestroy shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * True between onPause and onResume; while true, onListChanged leaves the messenger progress
     * visible.
     */
    private boolean paused = false;
    /**
     * Tracks whether the header is in its expanded state, so updateTaskCount animates only when
     * the active count crosses zero.
     */
    boolean progressShown = false;

    /**
     * Each import dialog is created on first use and reused, so a second import of the same kind
     * does not stack another dialog.
     */
    ProgressDialog contactDialog;
    ProgressDialog vcardDialog;
    ProgressDialog smsDialog;

    /**
     * Handed to the SMS and call log importers and to AppUtils.installApp, and used here for list
     * refresh and status text, so all of them post to one handler.
     */
    Handler uiHandler = new ProgressHandler(this);

    /**
     * Takes the entry's size value as the record id; callers pass entry.size. Marks the stored
     * record with "d1_l8" = 1, then drops the matching in-memory entry.
     */
    void removeHistoryItem(long paramLong) {
        ContentValues vlaue = new ContentValues();
        vlaue.put("d1_l8", Integer.valueOf(1));
        HistoryManager.getInstance().updateRecordById(getActivity(), vlaue,
                paramLong);
        // Locked because the iteration must not run while a TransferList callback or the adapter
        // touches the list.
        synchronized (historyItems) {
            for (Iterator iterator = historyItems.iterator(); iterator
                    .hasNext();) {
                FileEntry fe = (FileEntry) iterator.next();
                // Only the first entry whose size equals the id is removed; if none matches, the
                // list is unchanged but the refresh message is still sent.
                if (fe.size == paramLong) {
                    historyItems.remove(fe);
                    // Leaving the loop right after removing keeps the iterator from being advanced
                    // over a modified list, which would throw ConcurrentModificationException.
                    break;
                }
            }
            // Sends message 3 to ProgressHandler from inside the lock, whether or not an entry was
            // removed.
            uiHandler.sendEmptyMessage(3);
        }
    }

    // 导入联系人
    private void importContact(String filePath, long id) {
        // Non-cancelable, so the user cannot dismiss it while the import thread runs.
        if (contactDialog == null) {
            contactDialog = new ProgressDialog(this.getActivity());
            contactDialog.setCancelable(false);
            contactDialog.setMessage(this.getActivity().getString(
                    R.string.import_people));
        }
        // Shows the dialog only if it is not already up and the activity is still alive; the
        // thread below starts either way.
        if ((!contactDialog.isShowing()) && (getActivity() != null)
                && (!getActivity().isFinishing())) {
            Logger.info("progress", "contactProDialog show!");
            contactDialog.show();
        }
        // ThumbnailThread gets this fragment, the file path and the record id.
        new ThumbnailThread(this, filePath, id).start();
    }

    // 打开vCalendar文件
    private void openVcalendar(String paramString) {
        // Both null and "" count as empty and end with the not-found toast.
        if (TextUtils.isEmpty(paramString)) {
            Logger.error("progress",
                    "file not exits----importVcalendar-------");
            Toast.makeText(this.getActivity(), R.string.itemNoExist, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(new File(paramString));
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setDataAndType(uri, "text/x-vcalendar");
        // Tries two explicit activities in one calendar importer package in turn. startActivity
        // throws when a component is not installed, and the catch moves to the next one. If both
        // fail, the user sees the install hint.
        try {
            localIntent.setComponent(new ComponentName(
                    "com.mediatek.calendarimporter",
                    "com.mediatek.calendarimporter.ShowCalendarActivity"));
            startActivity(localIntent);
            return;
        } catch (Exception localException) {
            try {
                localIntent.setComponent(new ComponentName(
                        "com.mediatek.calendarimporter",
                        "com.mediatek.calendarimporter.ShowPreviewActivity"));
                startActivity(localIntent);
                return;
            } catch (Exception localException1) {
                Toast.makeText(this.getActivity(), R.string.installImportVcal, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 导入短信
    private void shareSms(String filePath, long paramLong) {
        if (smsDialog == null) {
            smsDialog = new ProgressDialog(this.getActivity());
            smsDialog.setMessage(this.getActivity().getString(
                    R.string.import_sms));
            smsDialog.setCancelable(false);
        }
        if ((!smsDialog.isShowing()) && (getActivity() != null)
                && (!getActivity().isFinishing())) {
            smsDialog.show();
        }
        // The importer reports back through uiHandler. The history entry is removed right after
        // the import starts, not after it ends.
        SmsTransfer localSmsTransfer = new SmsTransfer(getActivity(),
                this.uiHandler);
        localSmsTransfer.startImport(filePath);
        removeHistoryItem(paramLong);
    }

    // 打开历史会话项
    private void openItem(FileEntry entry) {
        // Dispatches on mimeType in this order, using thumbnail as the file path and size as the
        // record id. For example, an entry with mimeType "sms" reaches shareSms before any
        // extension check.
        if (entry.mimeType.equals("name_card")) {
            EventTracker.trackClick(this.getActivity(), "history_open_namecard");
            importContact(entry.thumbnail, entry.size);
        } else if (entry.mimeType.equals("vcard")) {
            EventTracker.trackClick(this.getActivity(), "history_open_vcard");
            openVcard(entry.thumbnail);
        } else if (entry.mimeType.equals("phonecall")) {
            EventTracker.trackClick(this.getActivity(), "history_open_phonecall");
            shareVcard(entry.thumbnail, entry.size);
        } else if ((entry.mimeType.equals("vcs")) || (entry.thumbnail.endsWith(".vcs")) || (entry.thumbnail.endsWith(".VCS"))) {
            EventTracker.trackClick(this.getActivity(), "history_open_vcalendar");
            openVcalendar(entry.thumbnail);
        } else if (entry.mimeType.equals("sms")) {
            EventTracker.trackClick(this.getActivity(), "history_open_sms");
            shareSms(entry.thumbnail, entry.size);
        } else if (entry.mimeType.equals("app")) {
            EventTracker.trackClick(this.getActivity(), "history_open_app");
            AppUtils.installApp(this.getActivity(), entry.thumbnail,
                    entry.icon, this.uiHandler, true);
        } else if ("folder".equals(entry.mimeType)) {
            EventTracker.trackClick(this.getActivity(), "history_open_category");
            openFolder(entry.thumbnail);
        } else {
            // Builds the event name from the file extension with dots removed, so any file type
            // reaches its own history_open_ event.
            String str = FileUtil.getExtension(entry.thumbnail).replace(".", "");
            EventTracker.trackClick(this.getActivity(), "history_open_" + str);
            FileUtil.openFile(this.getActivity(), new File(entry.thumbnail));
        }
    }

    // 查看Vacard文件
    private void openVcard(String paramString) {
        // Tries three known ImportVCardActivity class names in the contacts package, then an
        // implicit intent, each step catching the failure of the step before; the toast shows only
        // when all four fail.
        Uri localUri = Uri.fromFile(new File(paramString));
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setDataAndType(localUri, "text/x-vcard");
        try {
            localIntent.setComponent(new ComponentName(
                    "com.android.contacts",
                    "com.android.contacts.vcard.ImportVCardActivity"));
            this.startActivity(localIntent);
            return;
        } catch (Exception localException) {
            try {
                localIntent.setComponent(new ComponentName(
                        "com.android.contacts",
                        "com.android.contacts.ImportVCardActivity"));
                startActivity(localIntent);
                return;
            } catch (Exception localException1) {
                try {
                    localIntent
                            .setComponent(new ComponentName(
                                    "com.android.contacts",
                                    "com.android.contacts.common.vcard.ImportVCardActivity"));
                    startActivity(localIntent);
                    return;
                } catch (Exception localException2) {
                    try {
                        // Clearing the component lets the system pick any app that handles
                        // text/x-vcard.
                        localIntent.setComponent(null);
                        startActivity(localIntent);
                        return;
                    } catch (Exception localException3) {
                        Toast.makeText(this.getActivity(), R.string.no_app,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    // 导入通话记录
    private void shareVcard(String filePath, long paramLong) {
        // Despite its name, imports a call log through CallLogImporter; openItem routes
        // "phonecall" entries here.
        if (vcardDialog == null) {
            vcardDialog = new ProgressDialog(getActivity());
            vcardDialog.setMessage(this.getActivity().getString(
                    R.string.import_call_log));
            vcardDialog.setCancelable(false);
        }
        if ((!vcardDialog.isShowing())
                && (getActivity() != null) && (!getActivity().isFinishing())) {
            vcardDialog.show();
        }
        CallLogImporter localCallLogImporter = new CallLogImporter(
                getActivity(), uiHandler);
        localCallLogImporter.startImport(filePath);
        removeHistoryItem(paramLong);
    }

    private void openFolder(String folderPath) {
        // Throws ClassCastException unless the host is a ConnectMainActivity.
        ConnectMainActivity act = (ConnectMainActivity) getActivity();
        act.filterFriends(folderPath);
    }

    /**
     * Entries with type 1 and priority 101 are ignored by onItemClick.
     */
    private boolean isPendingReceive(FileEntry entry) {
        return entry.type == 1
                && entry.priority == 101;
    }

    private void initViews() {
        // Runs from onCreate, before onCreateView, so every lookup below goes through the freshly
        // inflated rootView.
        taskCount = AppUtils.getScreenWidth(this.getActivity());
        historyList = (StickyListHeadersListView) rootView
                .findViewById(R.id.historyList_view);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ProgressCancelListener(this));
        sendLabel = (TextView) rootView.findViewById(R.id.send_label);
        receiveLabel = (TextView) rootView.findViewById(R.id.receive_label);
        sendPanel = (LinearLayout) rootView.findViewById(R.id.sent_panel);
        receivePanel = (LinearLayout) rootView.findViewById(R.id.receive_panel);
        receivePanel.clearAnimation();
        sendStatusView = (TextView) rootView.findViewById(R.id.sent_status);
        speedUnitView = (TextView) rootView.findViewById(R.id.speed_unit);
        // The unit strings are filled once with "KB/S" and "MB"; updateTaskCount later copies
        // sizeUnitView's text into sizeLabelView.
        speedUnitView.setText(String.format(
                getString(R.string.history_speed_unit), "KB/S"));
        receiveStatusView = (TextView) rootView.findViewById(R.id.rec_status);
        sizeUnitView = (TextView) rootView.findViewById(R.id.size_unit);
        sizeUnitView.setText(String.format(
                getString(R.string.history_size_unit), "MB"));

        speedNumberView = (RiseNumberTextView) rootView
                .findViewById(R.id.speed_number);
        speedLabelView = (TextView) rootView.findViewById(R.id.speed_label);
        sizeNumberView = (RiseNumberTextView) rootView
                .findViewById(R.id.size_number);
        sizeLabelView = (TextView) rootView.findViewById(R.id.size_label);
        emptyView = (TextView) rootView.findViewById(R.id.empty_tip);
        // Local thumbnails are decoded at the square contact icon width taken from resources.
        localAvatarLoader = new HistoryIconAndAvatarLoader(getActivity());
        int bounds = getResources().getDimensionPixelOffset(
                R.dimen.contact_icon_color_width);
        localAvatarLoader.setThumbSize(bounds, bounds);
        remoteAvatarLoader = new HistoryRemoteAvatarLoader(getActivity(),
                R.drawable.contact_avatar_default);
        // userVisible comes from BaseFragment; the data loads now only if the page is already
        // visible.
        if (userVisible) {
            loadData();
        } else {
            onHidden();
        }
    }

    /**
     * Entries with priority 2 or 3 do not count; every other entry is active. Example: priorities
     * 2, 3, 0, 5 give 2 active tasks.
     */
    private void updateTaskCount() {
        Activity act = getActivity();
        // Skipped while the activity is missing or finishing, since it is cast and called below.
        if (act == null || act.isFinishing()) {
            return;
        }

        int activeTasks = 0;
        for (FileEntry fe : (List<FileEntry>) historyItems) {
            if (fe.priority == 2
                    || fe.priority == 3) {
                continue;
            }
            activeTasks++;
        }
        ConnectMainActivity cm = (ConnectMainActivity) act;
        cm.onSelectedCountChanged("history_tasks", activeTasks);
        // Expands the header only on the change from no active tasks to some; later calls with
        // tasks still active do nothing here.
        if (activeTasks > 0) {
            if (!progressShown) {
                progressShown = true;
                animateHeader(progressShown);
            }
        } else if (progressShown) {
            // This branch runs once when the last active task ends. It plays the sound, resets
            // both counters to "00.00" and collapses the header.
            SoundPlayer.getInstance().playSound(getActivity(),
                    R.raw.history_task_complete);
            speedNumberView.setText("00.00");
            speedLabelView.setText(String.format(
                    getString(R.string.history_speed_label), "KB/S"));
            sizeNumberView.setText("00.00");
            sizeLabelView.setText(sizeUnitView.getText());
            progressShown = false;
            animateHeader(progressShown);
            // After 700 ms, about the length of the 500 ms header animation plus margin,
            // ProgressUpdateRunnable runs on uiHandler.
            uiHandler.postDelayed(new ProgressUpdateRunnable(this), 700L);
        }
    }

    /**
     * Must run on the UI thread because it binds and notifies the ListView; onListChanged calls it
     * directly.
     */
    final void refreshList() {
        if (historyAdapter == null) {
            // Items that finished before the adapter was registered got no onAdded, so, as there,
            // they show their final state once bound.
            for (FileEntry fe : (List<FileEntry>) historyItems) {
                if (fe.priority == 2) {
                    fe.pinned = true;
                }
            }
            historyAdapter = new HistoryAdapter(getActivity(), historyItems,
                    historyList, localAvatarLoader, remoteAvatarLoader, this);
            historyList.setAdapter(historyAdapter);
            // The adapter is registered with MessageQueueManager only once, when it is created;
            // onDestroy removes it.
            MessageQueueManager.getInstance().addObserver(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        // Switches between the list and the empty tip by the adapter's count, so an empty list
        // shows the tip.
        if (historyAdapter.getCount() == 0) {
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    // 只统计优先级为 2 的条目
    final float computeSpeed() {
        // Both sums are long, and the formula below uses only integer division until the final
        // float divide.
        long time = 0L;
        long size = 0L;
        for (FileEntry fe : (List<FileEntry>) historyItems) {
            if (fe.priority != 2) {
                continue;
            }
            // The byte count per entry is speed minus totalBytes, and createTime is added to the
            // time sum.
            size += (fe.speed - fe.totalBytes);
            time += fe.createTime;
        }
        // Returns 0 when either sum is zero, which also keeps the division below from getting a
        // zero divisor.
        if (size == 0 || time == 0) {
            return 0;
        }
        // Scaling by 10 first and dividing by 10f last keeps one decimal place. Example: time
        // 5000, size 2000: 50000/2000 = 25, then 25000/1024 = 24, then 24/10 = 2.4.
        return ((10 * time) / size * 1000 / 1024) / ((float) 10.0);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Callable from any thread; the text change runs wherever uiHandler's looper runs.
     */
    public void postStatus(float progress, String speed, String localName,
                           String remoteName) {
        uiHandler.post(new ProgressTextRunnable(this, progress, speed,
                localName, remoteName));
    }

    @Override
    public void onItemChanged(FileEntry fe) {
        updateTaskCount();
        Logger.info("progress", "oneItemFinished------");
    }

    @Override
    public void onListChanged(List query, boolean hasSendItem) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // When both the old and the new list are empty, nothing changes and the view is left as it
        // is.
        if (historyItems.size() <= 0 && query.size() <= 0) {
            return;
        }

        // The messenger progress is hidden only for a non-empty list with no send item while the
        // fragment is resumed.
        if (!hasSendItem && query.size() > 0 && !paused) {
            ConnectMainActivity act = (ConnectMainActivity) getActivity();
            act.messengerManager.hideProgress();
        }

        Logger.info("progress", "list size is = " + query.size()
                + ",hasSendItem = " + hasSendItem);
        // The clear and addAll are two separate locked calls, not one atomic swap.
        historyItems.clear();

        historyItems.addAll(query);
        refreshList();

        // For an empty list the task count is not recounted, so the header and the activity's
        // count keep their last state.
        if (query.size() > 0) {
            updateTaskCount();
        }
        Logger.info("progress", "oneListadded------");
    }

    /**
     * true slides the panels into the expanded layout, false reverses it. Offsets come from the
     * segment_gap and segment_labels_gap dimensions.
     */
    public void animateHeader(boolean animate) {
        int translationYStart = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.segment_gap);
        int translationYEnd = appContext.getResources()
                .getDimensionPixelOffset(R.dimen.segment_labels_gap);
        float sendTranslateY = ViewHelper.getTranslationY(sendPanel);
        float receiveTranslateY = ViewHelper.getTranslationY(receivePanel);
        // If both panels already sit at the same translation, expanding just hides the receive
        // panel and label without animation.
        if (animate && sendTranslateY == receiveTranslateY) {
            receivePanel.setVisibility(View.INVISIBLE);
            receivePanel.clearAnimation();
            receiveLabel.setVisibility(View.INVISIBLE);
            return;
        }

        ObjectAnimator sentPanelAnimation;
        ObjectAnimator receivePanelAnimation;
        ObjectAnimator sentLabelAnimation;
        ObjectAnimator receiveLabelAnimation;
        // Expanding moves the send panel and label down into place and pushes the receive panel
        // and label up by the same gaps.
        if (animate) {
            sentPanelAnimation = ObjectAnimator.ofFloat(sendPanel,
                    "translationY", new float[] { translationYStart, 0.0F });
            receivePanelAnimation = ObjectAnimator.ofFloat(receivePanel,
                    "translationY", new float[] { 0.0F, -translationYStart });
            sentLabelAnimation = ObjectAnimator.ofFloat(sendLabel,
                    "translationY", new float[] { translationYEnd, 0.0F });
            receiveLabelAnimation = ObjectAnimator.ofFloat(receiveLabel,
                    "translationY", new float[] { 0.0F, -translationYEnd });
        } else {
            // Collapsing first makes the receive panel and label visible. It then animates the
            // receive label in and the send label out, the reverse of the variable names.
            receivePanel.setVisibility(View.VISIBLE);
            sentPanelAnimation = ObjectAnimator.ofFloat(sendPanel,
                    "translationY", new float[] { 0.0F, -translationYStart });
            receivePanelAnimation = ObjectAnimator
                    .ofFloat(receivePanel, "translationY", new float[] {
                            translationYStart, 0.0F });
            receiveLabel.setVisibility(View.VISIBLE);
            sentLabelAnimation = ObjectAnimator.ofFloat(receiveLabel,
                    "translationY", new float[] { translationYEnd, 0.0F });

            receiveLabelAnimation = ObjectAnimator.ofFloat(sendLabel,
                    "translationY", new float[] { 0.0F, -translationYEnd });
        }

        // All four moves play together over 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[] { sentPanelAnimation,
                receivePanelAnimation, sentLabelAnimation,
                receiveLabelAnimation });
        animatorSet.setDuration(500L);
        animatorSet.start();
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onItemClick(FileEntry fe) {
        if (fe == null) {
            return;
        }

        // The guards run in order: null, pending receive, type 1 entries of the five listed kinds,
        // then priority 3; only an entry that passes all of them is opened.
        if (isPendingReceive(fe)) {
            return;
        }

        // 接收到的名片、短信、通话记录、vCard 和应用不在此打开
        if (("name_card".equals(fe.mimeType) || "sms".equals(fe.mimeType)
                || "phonecall".equals(fe.mimeType)
                || "vcard".equals(fe.mimeType) || "app".equals(fe.mimeType))
                && fe.type == 1) {
            return;
        }

        if (fe.priority == 3) {
            return;
        }
        openItem(fe);
    }

    @Override
    public void initLoader() {
    }

    /**
     * Despite its name, cancels every transfer in DownloadManager, the same call onDestroy makes.
     */
    public void unregisterListener() {
        DownloadManager.getInstance().init(getActivity()).cancelAll();
    }

    /**
     * The null checks let this run before initViews has created the loaders; onPause calls it.
     */
    public void pauseLoaders() {
        if (this.localAvatarLoader != null) {
            this.localAvatarLoader.pauseWork();
        }
        if (this.remoteAvatarLoader != null) {
            this.remoteAvatarLoader.pause();
        }
    }

    public void resumeLoaders() {
        if (this.localAvatarLoader != null) {
            this.localAvatarLoader.resumeWork();
        }
        if (this.remoteAvatarLoader != null) {
            this.remoteAvatarLoader.resume();
        }
    }

    /**
     * Uses the same active rule as updateTaskCount, returning true at the first entry whose
     * priority is neither 2 nor 3.
     */
    public boolean hasActiveTasks() {
        for (Iterator it = historyItems.iterator(); it.hasNext();) {
            FileEntry entry = (FileEntry) it.next();
            if (entry.priority == 2 || entry.priority == 3) {
                continue;
            }
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = DranelioApplication.getInstance();
        LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        // The pager only supplies layout parameters; false keeps the view unattached so
        // onCreateView can return it.
        rootView = layoutInflater.inflate(R.layout.history_list, (ViewGroup) getActivity()
                .findViewById(R.id.pager), false);
        initViews();
        // Registers this fragment as the single TransferList listener, which is how onListChanged
        // and onItemChanged are reached.
        TransferList.getInstance().setListener(this);
        MessageQueueManager.getInstance().start(getActivity());
        this.sharedItems = DranelioApplication.getInstance().items;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup group, Bundle bundle) {
    	// The same rootView is returned on every call. If it still has a parent from an earlier
    	// attach, that parent's children are cleared first, because a view with a parent cannot be
    	// added again.
    	ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeAllViewsInLayout();  
        }
        Logger.info("progress", "history on create view");
        return rootView;
    }
    
    @Override
    public void onDestroy() {
    	// The loaders must exist here, since initViews in onCreate creates them.
    	localAvatarLoader.handleLowMemory();
    	remoteAvatarLoader.release();
        Logger.info("progress", "history ui onDestroy");
        // Clearing the listener keeps the TransferList singleton from calling back into this
        // destroyed fragment.
        TransferList.getInstance().setListener(null);
        DownloadManager.getInstance().init(getActivity()).cancelAll();
        if (historyAdapter != null) {
            MessageQueueManager.getInstance().removeObserver(historyAdapter);
        }
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Analytics.onPageEnd("HistoryFragment");
        pauseLoaders();
    	// Set after the loaders pause; onListChanged reads it.
    	paused = true;
    	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Analytics.onPageStart("HistoryFragment");
    	resumeLoaders();
    	// Cleared after the loaders resume, so onListChanged may hide the messenger progress
    	// again.
    	paused = false;
    }
}
