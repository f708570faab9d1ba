/*
 * Binds one FileEntry to a history row and keeps the checkbox and the action button in step with
 * it. The row reads several entry fields in its own way. md5 is shown as a date header, speed
 * minus totalBytes is shown as a duration, and createTime is shown as a formatted size. version
 * picks the device icon. Selection mode swaps the action button and the checkbox with a short
 * fade-and-scale. The action button reports clicks to the listener through ActionClickListener.
 */
package com.dranelio.messenger.download;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.R;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.view.HistoryIconAndAvatarLoader;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.Logger;

public class HistoryItemView implements View.OnClickListener {

    private ImageView thumbnail;
    private TextView titleView;
    private TextView subtitleView;
    public ImageView avatarView;
    private TextView timeView;
    private TextView sizeView;
    private CheckBox checkBox;
    private TextView dateHeader;
    private Button actionButton;

    private Context context;
    private View rootView;

    FileEntry info;
    HistoryRemoteAvatarLoader remoteLoader;
    HistoryIconAndAvatarLoader iconLoader;
    ItemActionCallback listener;

    public HistoryItemView(FileEntry info, Context context,
            HistoryRemoteAvatarLoader remoteLoader,
            HistoryIconAndAvatarLoader iconLoader) {
        this.info = info;
        this.context = context;
        this.remoteLoader = remoteLoader;
        this.iconLoader = iconLoader;

        // Views are inflated only when both the entry and the context are present, yet refreshItem
        // runs regardless.
        if (info != null && context != null) {
            inflateViews();
        }

        refreshItem();
    }

    private String formatDuration(long durationMs) {
        // Up to one minute shows seconds truncated to tenths, e.g. 12345 ms gives 10*12345/1000 =
        // 123, then 12.3. Longer spans give minutes and seconds, e.g. 125000 ms gives 2 and 5.
        if (durationMs <= 60000) {
            return String.format(context.getString(R.string.file_size),
                    10 * durationMs / 1000 / 10.0f);

        }
        return String.format(context.getString(R.string.file_minute_second),
                durationMs / 1000 / 60, durationMs / 1000 % 60);
    }

    private String formatDate(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }

        // The stored date string is compared as text against today and yesterday formatted with
        // the same pattern; yesterday is now minus exactly 24 hours.
        String today = DateFormat.format(AppUtils.dateFormatPattern,
                System.currentTimeMillis()).toString();
        String yesterday = DateFormat.format(AppUtils.dateFormatPattern,
                System.currentTimeMillis() - 24 * 60 * 60 * 1000).toString();

        if (datetime.equals(today)) {
            datetime = context.getString(R.string.today);

        } else if (datetime.equals(yesterday)) {
            datetime = context.getString(R.string.yesterday);

        }

        return datetime;
    }

    public void inflateViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.history_item,
                null);
        rootView.setTag(this);
        timeView = (TextView) rootView
                .findViewById(R.id.history_item_text_time);
        actionButton = (Button) rootView
                .findViewById(R.id.history_item_button_action);
        thumbnail = (ImageView) rootView.findViewById(R.id.history_item_imagev);
        titleView = (TextView) rootView
                .findViewById(R.id.history_item_text_filename);
        subtitleView = (TextView) rootView
                .findViewById(R.id.history_item_text_username);
        sizeView = (TextView) rootView
                .findViewById(R.id.history_item_text_sizename);
        avatarView = (ImageView) rootView
                .findViewById(R.id.history_item_imagev_user);
        checkBox = (CheckBox) rootView.findViewById(R.id.history_item_chkbox);
        dateHeader = (TextView) rootView.findViewById(R.id.nav_item_header);

        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The first row always shows its header. Later rows hide it when their md5 equals the previous
     * row's.
     */
    public void bindDateHeader(int position, String lastHeader) {
        // Bind date header

        if (position == 0) {
            // 首录
            dateHeader.setVisibility(View.VISIBLE);
            dateHeader.setText(formatDate(info.md5));

        } else if (info.md5.equals(lastHeader)) {
            // 当前记录与上一条日期标题为同一日,就不显示该日期标题
            dateHeader.setVisibility(View.GONE);

        } else {
            dateHeader.setVisibility(View.VISIBLE);
            dateHeader.setText(formatDate(info.md5));
        }

        dateHeader.setOnClickListener(null);
    }

    public void crossFadeViews(final View toHide, View toShow) {
        // Animates only if something would change, meaning the view to hide is visible or the one
        // to show is not.
        if (toHide.getVisibility() == View.VISIBLE
                || toShow.getVisibility() != View.VISIBLE) {
            // 透明度 , 垂直缩放 , 水平缩放
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(toHide, "alpha",
                    1.0f, 0.0f);
            ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(toHide, "scaleX",
                    1.0f, 0.0f);
            ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(toHide, "scaleY",
                    1.0f, 0.0f);
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(toShow, "alpha",
                    0.0f, 1.0f);
            ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(toShow, "scaleX",
                    0.0f, 1.0f);
            ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(toShow, "scaleY",
                    0.0f, 1.0f);

            // The view to show is made visible before the animation starts, since it begins at
            // alpha and scale 0.
            toShow.setVisibility(View.VISIBLE);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(alphaOut, scaleXOut, scaleYOut, alphaIn,
                    scaleXIn, scaleYIn);
            animSet.setDuration(200);
            animSet.setInterpolator(new AccelerateInterpolator());
            animSet.addListener(new HideAnimationListener(this, toHide));
            animSet.start();
        }
    }

    /**
     * A null entry keeps the current one, but the row is still redrawn.
     */
    public void setInfo(FileEntry fileEntry) {
        if (fileEntry != null) {
            info = fileEntry;
        }
        refreshItem();
    }

    public void setListener(ItemActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Selection mode shows the checkbox in place of the action button, and leaving it reverses the
     * swap.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            crossFadeViews(actionButton, checkBox);
        } else {
            crossFadeViews(checkBox, actionButton);
        }
    }

    public void refreshActionText() {
        // The caption opens the entry by its type. Being connected overrides it, and for a type-1
        // app entry a newer apk switches it to the update label.
        int text = AppUtils.getFileActionRes(info.mimeType);
        if (ConnectionStateHolder.state == DialogState.STATE_CONNECTED) {
            text = R.string.download_transfer_lan;
        } else if (info.type == 1 && "app".equals(info.mimeType)) {
            // app with update version tip
            if (AppUtils.isApkNewer(context, info.thumbnail)) {
                text = R.string.download_apk_update;
            }
        }
        actionButton.setText(text);
    }

    /**
     * Writes the model flag and the checkbox together so the adapter's countChecked matches what
     * is shown.
     */
    public void setChecked(boolean checked) {
        info.selected = checked;
        checkBox.setChecked(checked);
    }

    public void toggleChecked() {
        setChecked(!checkBox.isChecked());
    }

    public void syncChecked() {
        setChecked(info.selected);
    }

    /**
     * Fields are bound first, then the checkbox is synced from the entry's selected flag.
     */
    public void refreshItem() {

        bindViews();
        syncChecked();
        Logger.info("rece_adp", "-----mInfo-------" + info.thumbnail);

    }

    public void bindViews() {
        actionButton.setEnabled(true);
        // A new ActionClickListener on each bind sends clicks to whatever listener and entry the
        // row holds at click time.
        actionButton.setOnClickListener(new ActionClickListener(this));

        timeView.setTextColor(context.getResources().getColor(
                R.color.dark_default_action));
        timeView.setText(formatDuration(info.speed - info.totalBytes));

        sizeView.setTextColor(context.getResources().getColor(
                R.color.dark_default_action));
        sizeView.setText(Formatter.formatFileSize(context, info.createTime));

        subtitleView.setTextColor(context.getResources().getColor(
                R.color.dark_high_priority));
        subtitleView.setText(info.url);

        iconLoader.loadImage(avatarView, info.thumbnail);
        // Type 0 titles the row with the sender from path and picks the icon from version. Two
        // fixed strings give the mobile icon, "PC" or the app's productId gives the PC icon, and
        // anything else loads a remote avatar. Other type values leave title and thumbnail as they
        // were.
        if (info.type == 0) {
            // username
            titleView.setText(String.format(
                    context.getString(R.string.format_filefrom), info.path));
            // device
            if ("000000000000000".equals(info.version)) {
                thumbnail.setImageResource(R.drawable.display_icon_mobile);
            } else if ("000000000000001".equals(info.version)) {
                thumbnail.setImageResource(R.drawable.display_icon_mobile);
            } else if (info.version.startsWith("PC")
                    || AppUtils.productId.equals(info.version)) {
                thumbnail.setImageResource(R.drawable.display_icon_pc);
            } else {
                remoteLoader.loadAvatar(thumbnail, info.version);
            }

        } else if (info.type == 1) {
            titleView.setText(String.format(context
                    .getString(R.string.format_webshare), info.title));

            // Type 1 shows this device's own avatar.
            remoteLoader.loadAvatar(thumbnail, AppPrefs.getDeviceId(context));
        }

        refreshActionText();
    }

    public View getRootView() {
        return rootView;

    }

    @Override
    public void onClick(View view) {
    }

}
