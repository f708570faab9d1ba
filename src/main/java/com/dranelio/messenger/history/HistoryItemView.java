/*
 * Binds one FileEntry to an inflated transfer_record row. findViews builds the row and tags its
 * root with this object so the adapter can reuse it, and refresh writes progress, texts, colors,
 * visibility and icons from the entry's type and priority. Type 1 entries, grouped under sent
 * headers by TransferList, show an avatar area; type 0 rows hide it, and a finished type 0 row
 * offers the action button instead of the done icon. animateToButton plays the 300 ms switch from
 * the progress bar to that final widget, and the pinned flag decides whether a finished entry is
 * drawn final at once. Button taps go through ItemClickHandler to the ItemActionListener.
 */
package com.dranelio.messenger.history;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.R;
import com.dranelio.messenger.view.HistoryIconAndAvatarLoader;
import com.dranelio.messenger.view.HistoryProgressLayout;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.FileTypes;
import com.dranelio.util2.Logger;

public class HistoryItemView implements View.OnClickListener {
    private TextView titleView;
    private TextView sizeView;
    ImageView doneIcon;
    public ImageView icon;
    FileEntry info;
    Button actionButton;
    HistoryProgressLayout progressLayout;
    FrameLayout container;
    private ImageView thumbnail;
    private Context context;
    ItemActionListener clickListener;
    HistoryRemoteAvatarLoader remoteLoader;
    HistoryIconAndAvatarLoader iconLoader;

    public HistoryItemView(FileEntry info, Context context, HistoryRemoteAvatarLoader loader, HistoryIconAndAvatarLoader itemLoader) {
        this.info = info;
        this.context = context;
        this.remoteLoader = loader;
        this.iconLoader = itemLoader;
        // Views are inflated only when both an entry and a context are given, yet refresh runs
        // regardless and reads the entry and the views, so both must be non-null.
        if (info != null && context != null) {
            findViews();
        }
        refresh();
    }


    private View itemView;

    public void findViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.transfer_record, null);
        // HistoryAdapter.getView reads this tag back to reuse the row.
        itemView.setTag(this);
        progressLayout = (HistoryProgressLayout) itemView
                .findViewById(R.id.content_layout);
        actionButton = (Button) itemView.findViewById(R.id.image_action_btn);
        thumbnail = (ImageView) itemView.findViewById(R.id.connect_listview_item_image);
        container = (FrameLayout) itemView.findViewById(R.id.record_down_right);
        titleView = (TextView) itemView.findViewById(R.id.connect_listview_item_title);
        sizeView = (TextView) itemView.findViewById(R.id.connect_listview_item_state);
        icon = (ImageView) itemView.findViewById(R.id.transer_record_img_icon);
        doneIcon = (ImageView) itemView.findViewById(R.id.transfer_record_state_img);


    }

    public void setInfo(FileEntry fileInfo) {
        // A null entry keeps the current one but still redraws the row.
        if (fileInfo != null) {
            this.info = fileInfo;
        }
        refresh();
    }

    public void setActionListener(ItemActionListener listener) {
        this.clickListener = listener;
    }

    public void refresh() {
        // Order matters: updateProgress writes the done/total text first, and updateViews
        // overwrites it only for the statuses it knows. A type 0 row at priority 4 or a type 1 row
        // at priority 1 therefore keeps the done/total text.
        updateProgress();
        updateViews();
        onRecycle();
        Logger.info("rece_adp", "-----mInfo-------" + info.thumbnail);

    }

    public void updateViews() {
        // A new click handler is set on each refresh; it reads the entry when tapped.
        int textId = AppUtils.getFileActionRes(info.mimeType);
        actionButton.setText(textId);
        actionButton.setOnClickListener(new ItemClickHandler(this));
        // Priority 1 and 4 are in progress: the bar shows rating and both end widgets are hidden.
        if (info.priority == 1 || info.priority == 4) {
            progressLayout.setProgress(info.rating);
            doneIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else if (info.priority == 2) {
            // A finished entry seen for the first time only gets pinned and keeps its widgets, so
            // animateToButton, called right after by ItemStatusUpdater, can play; later binds draw
            // the final state directly.
            if (info.pinned) {
                // Type 0 ends on the action button and other types on the done icon, the same
                // result the animation listeners leave.
                if (info.type == 0) {
                    doneIcon.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    doneIcon.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                }
                progressLayout.setProgress(0);
            } else {
                info.pinned = true;
            }
        } else {
            doneIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            progressLayout.setProgress(0);
        }
        // Priority 0 dims both texts; for priority 3 the size text is later turned red.
        if (info.priority == 0) {
            titleView.setTextColor(context.getResources().getColor(R.color.transfer_record_name_title_text_color2));
            sizeView.setTextColor(context.getResources().getColor(R.color.transfer_record_name_title_text_color2));
        } else {
            sizeView.setTextColor(context.getResources().getColor(R.color.transfer_record_appsize_title_text_color));
            titleView.setTextColor(context.getResources().getColor(R.color.transfer_name_title_text_color));
        }

        // Type 0 texts: 0 shows the cancel string, 1 shows lastModified over createTime as byte
        // sizes, 2 shows the createTime size, and 3 shows a red failure text, with retryCount 201
        // choosing a different string.
        if (info.type == 0) {
            if (info.priority == 0) {
                sizeView.setText(R.string.connect_recevice_list_cancel);
            } else if (info.priority == 1) {
                sizeView.setText((Formatter.formatFileSize(context, info.lastModified)) + "/"
                        + Formatter.formatFileSize(context, info.createTime));
            } else if (info.priority == 2) {
                sizeView.setText(Formatter.formatFileSize(context, info.createTime));
            } else if (info.priority == 3) {
                sizeView.setTextColor(Color.RED);
                if (info.retryCount == 201) {
                    sizeView.setText(R.string.notify_background);
                } else {
                    sizeView.setText(R.string.connect_infile_write_unsuccessful);
                }
            }
            container.setVisibility(View.GONE);
        } else if (info.type == 1) {
            if (info.priority == 101) {
                sizeView.setText(R.string.connect_recevice_list_post);
            } else if (info.priority == 0) {
                sizeView.setText(R.string.connect_recevice_list_cancel);
                Logger.info("send", "STATUS_WAITING");
            } else if (info.priority == 4) {
                sizeView.setText((Formatter.formatFileSize(context, info.lastModified)) + "/"
                        + Formatter.formatFileSize(context, info.createTime));
            } else if (info.priority == 2) {
                Logger.info("send", "STATUS_FINISH");
                sizeView.setText(Formatter.formatFileSize(context, info.createTime));
            } else if (info.priority == 3) {
                Logger.info("send", "STATUS_FAILURE");
                sizeView.setTextColor(Color.RED);
                sizeView.setText(R.string.connect_infile_write_unsuccessful);
            }
            container.setVisibility(View.VISIBLE);
            remoteLoader.loadAvatar(thumbnail, AppPrefs.getDeviceId(context));
        }

        // Finished or type 1 entries load an image from thumbnail; others get a folder icon or an
        // icon chosen by the thumbnail's extension.
        if (info.priority == 2 || info.type == 1) {
            iconLoader.loadImage(icon, info.thumbnail);
        } else {
            if ("folder".equals(info.mimeType)) {
                icon.setImageResource(R.drawable.file_icon_folder);
            } else {
                final int iconResId = FileTypes.getIconResForExtension(info.thumbnail);
                icon.setImageResource(iconResId);
            }
        }
        titleView.setText(info.url);
    }

    /**
     * Visibility is set before starting so the alpha animations can show; after 300 ms the
     * listeners remove the progress view.
     */
    public void animateToButton() {
        if (info.type == 0) {
            doneIcon.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            ObjectAnimator alphaFadeInProgress = ObjectAnimator.ofFloat(progressLayout.getProgressView(), "alpha", 1.0f, 0.0f);
            ObjectAnimator alphaFadeInButton = ObjectAnimator.ofFloat(actionButton, "alpha", 0.0f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(actionButton, "scaleY", 0.0f, 1.0f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(actionButton, "scaleX", 0.0f, 1.0f);
            AnimatorSet buttonAnim = new AnimatorSet();
            buttonAnim.playTogether(alphaFadeInProgress, alphaFadeInButton, scaleY, scaleX);
            buttonAnim.setDuration(300);
            buttonAnim.addListener(new ProgressResetListener(this));
            buttonAnim.start();
        } else {
            doneIcon.setVisibility(View.VISIBLE);
            ObjectAnimator alphaFadeInProgress = ObjectAnimator.ofFloat(progressLayout.getProgressView(), "alpha", 1.0f, 0.0f);
            ObjectAnimator alphaFadeInButton = ObjectAnimator.ofFloat(doneIcon, "alpha", 0.0f, 1.0f);
            AnimatorSet buttonAnim = new AnimatorSet();
            buttonAnim.playTogether(alphaFadeInProgress, alphaFadeInButton);
            buttonAnim.setDuration(300);
            buttonAnim.addListener(new ButtonRevealListener(this));
            buttonAnim.start();
        }
    }

    /**
     * This is also the whole redraw ItemProgressTask does when an entry is removed.
     */
    public void updateProgress() {
        progressLayout.setProgress(info.rating);
        sizeView.setText((Formatter.formatFileSize(context, info.lastModified)) + "/"
                + Formatter.formatFileSize(context, info.createTime));
        Logger.info("history_item", "-------set progress------" + info.rating);
    }

    public void onRecycle() {
    }

    @Override
    public void onClick(View v) {

    }

    public FileEntry getInfo() {
        return info;
    }

    /**
     * Returns null if findViews never ran.
     */
    public View getView() {
        return itemView;
    }
}
