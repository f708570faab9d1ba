/*
 * Loads the transfer count, byte total and other-user count from the history and user tables into
 * stats inside run. It then posts UpdateUiRunnable to handler, so that updateUi writes the values
 * into whichever of the four text views are non-null. When checkLimit is set and the byte total is
 * in the GB range, updateUi compares it with a 5 GB step stored in AppPrefs and may open a dialog
 * whose button stores a new level through DialogActionClickListener.
 */
package com.dranelio.setname;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.text.DecimalFormat;

/**
 * 数据统计读取器
 */
public class StatsLoader implements Runnable {

    Handler handler;
    /**
     * Three slots: history row count, summed bytes, and undeleted user rows excluding this device.
     */
    long[] stats;
    Context context;
    TextView historyCountView;
    TextView sizeView;
    TextView unitView;
    TextView userCountView;
    /**
     * Set only as a side effect of formatSize; updateUi calls formatSize before reading it.
     */
    private String unit;
    boolean checkLimit = false;
    int tierLevel;

    public StatsLoader(Context context, Handler handler, TextView historyCountView, TextView sizeView, TextView unitView, TextView userCountView, boolean checkLimit) {
        stats = new long[3];
        this.context = context;
        this.handler = handler;
        this.historyCountView = historyCountView;
        this.sizeView = sizeView;
        this.unitView = unitView;
        this.userCountView = userCountView;
        this.checkLimit = checkLimit;
    }

    final void updateUi() {
        long totalCount = stats[0];
        double stoVal = 0.0;
        long nicknameSiz = stats[2];
        if (historyCountView != null) {
            historyCountView.setText("" + totalCount);
        }

        try {
            DecimalFormat df = new DecimalFormat("#.0");
            stoVal = df.parse(formatSize(stats[1])).doubleValue();
        } catch (Exception ex) {
        }
        if (sizeView != null) {
            sizeView.setText("" + stoVal);
        }
        if (unitView != null) {
            unitView.setText(unit);
        }
        // show the dialog once the total passes the next 5 GB step
        if (unit.equals("GB") && checkLimit) {
            tierLevel = AppPrefs.getRateTraffic(context);
            // Example: with a stored level of 0, a total of 6.3 GB opens the dialog with 6. Once 6
            // is stored the next threshold is 10, so 8.2 GB stays silent and 10.4 GB asks again.
            if(tierLevel > 0) {
                if (stoVal > tierFloor()) {
                    showUpgradeDialog((int) Math.floor(stoVal));
                }
            }else {
                if (stoVal > 5) {
                    showUpgradeDialog((int) Math.floor(stoVal));
                }
            }
        }
        if (userCountView != null) {
            userCountView.setText("" + nicknameSiz);
        }
    }


    /**
     * 弹出提示框，显示已传输的GB数
     */
    private void showUpgradeDialog(final int stoVal) {
        // The dialog body is the five_gb_traffic layout; its submit button passes the whole GB
        // count on so that it can become the new stored level.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.five_gb_traffic, true)
                .build();

        dialog
                .getCustomView()
                .findViewById(R.id.submit)
                .setOnClickListener(new DialogActionClickListener(this, dialog, stoVal));
        TextView description = (TextView) dialog.getCustomView().findViewById(R.id.five_gb_description);
        // The string resource gets the whole GB count as its single format argument.
        description.setText(String.format(context.getResources().getString(R.string.five_gb_description), stoVal));
        dialog.show();
    }

    /**
     * Returns the smallest multiple of 5 strictly above tierLevel: 5 gives 10, 7 gives 10 and 0
     * gives 5.
     */
    private int tierFloor() {
        int nextTierLevel = 0;
        while (tierLevel - nextTierLevel * 5 >= 0) {
            nextTierLevel++;
        }
        return nextTierLevel * 5;
    }

    /**
     * Same scaling as StatsLoadTask.formatSize: 3221225472 bytes give "3.0" with unit GB.
     */
    public String formatSize(long b) {
        String sz = "0";
        DecimalFormat df = new DecimalFormat("#.0");
        if (b == 0) {
            sz = "0";
            unit = "MB";
        } else if (b < 1024) {
            sz = df.format((double) b);
            unit = "B";
        } else if (b < (1024 * 1024)) {
            sz = df.format((double) b / 1024);
            unit = "KB";
        } else if (b < (1024 * 1024 * 1024)) {
            sz = df.format((double) b / (1024 * 1024));
            unit = "MB";
        } else {
            sz = df.format((double) b / (1024 * 1024 * 1024));
            unit = "GB";
        }
        return sz;
    }

    @Override
    public void run() {
        // Looper.prepare throws if the thread already has a Looper, so run must execute on a
        // thread that has none, such as a new Thread.
        Looper.prepare();
        Long total = null;
        Cursor cur = HistoryManager.getInstance().queryRecords(context.getApplicationContext(), "history", new String[]{"count(_id)"}, null, null, null);
        if (cur != null) {
            // A null or empty result leaves the slot at its initial 0.
            if (!cur.isClosed() && cur.moveToFirst()) {
                total = cur.getLong(0);
                stats[0] = total.longValue();
            }
            cur.close();
        }

        cur = HistoryManager.getInstance().queryRecords(context.getApplicationContext(), "history", new String[]{"sum(t1_s1)"}, null, null, null);
        if (cur != null) {
            if (!cur.isClosed() && cur.moveToFirst()) {
                total = cur.getLong(0);
                stats[1] = total.longValue();
            }
            cur.close();
        }
        cur = HistoryManager.getInstance().queryRecords(context.getApplicationContext(), "user", null, "deleted=0", null, null);
        if (cur != null) {
            // Starts from all undeleted user rows and drops one if this device's own key is among
            // them.
            int count = cur.getCount();
            while (cur.moveToNext()) {
                String key = cur.getString(cur.getColumnIndex("_key"));
                String deviceKey = AppPrefs.getDeviceId(context);
                if (deviceKey.equals(key)) {
                    count--;
                    break;
                }
            }
            total = Long.valueOf((long) count);
            stats[2] = total.longValue();
            cur.close();
        } else {
            stats[2] = 0;
        }
        // updateUi then runs on the handler's thread rather than on the thread executing run.
        this.handler.post(new UpdateUiRunnable(this));
    }
}
