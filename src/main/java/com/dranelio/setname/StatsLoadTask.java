/*
 * Gathers the profile screen's statistics: loadStats, called from doInBackground, queries the
 * history and user tables into a Long[3] of transfer count, byte total and other-user count. As a
 * side effect it fills the per-type count fields and per-group byte fields, and it leaves a
 * friend-list cursor open in cur. onPostExecute writes all of this into the activity's counters
 * and charts, turns the cursor into UserEntry friends, closes it and refreshes the grid.
 */
package com.dranelio.setname;

import android.database.Cursor;

import com.dranelio.DranelioApplication;
import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;

import java.text.DecimalFormat;

class StatsLoadTask extends ImageThreadFactory {
	final NameSetActivity activity;
	/**
	 * Friend-list cursor opened by loadStats and closed by onPostExecute; it is the only query
	 * that stays open after loadStats returns.
	 */
	Cursor cur;
	StatsLoadTask(NameSetActivity activity) {
		this.activity = activity;
	}

	/**
	 * Unit chosen by the most recent formatSize call; onPostExecute reads it right after
	 * formatting the byte total.
	 */
	String unit = "MB";
	long typeOneCount = 0;
	long typeZeroCount = 0;

	long appBytes = 0;
	long imageBytes = 0;
	long audioBytes = 0;
	long videoBytes = 0;
	long otherBytes = 0;

	@Override
	protected Object doInBackground(Object[] paramVarArgs) {
		return loadStats(paramVarArgs);
	}

	/**
	 * Scales by powers of 1024 and formats with "#.0": 1536 becomes "1.5" with unit KB, and 0
	 * becomes "0" with unit MB.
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
	protected void onPostExecute(Object result) {
		Long[] ret = (Long[]) result;
		super.onPostExecute(result);

		double totalValue = ret[0].longValue();
		activity.totalValueText.setFormat("0");
		activity.totalValueText.setValue(totalValue);

		double stoVal = 0.0;
		try {
			DecimalFormat df = new DecimalFormat("#.0");
			// The formatted string is parsed back into a number, and a parse failure leaves 0.0.
			// formatSize must run before pageTitle is set, because that is when unit is updated.
			stoVal = df.parse(formatSize(ret[1].longValue())).doubleValue();
		} catch (Exception ex) {
			
		}

		activity.firstValueText.setValue(stoVal);
		activity.pageTitle.setText(unit);
		double nicknameSiz = ret[2].longValue();
		activity.secondValueText.setFormat("0");
		activity.secondValueText.setValue(nicknameSiz);
		
		activity.drawCountChart((int)typeOneCount, (int)typeZeroCount);
		// The storage label joins number and unit, so 1.5 and "KB" give "1.5KB".
		activity.drawStorageChart(appBytes, imageBytes, audioBytes, videoBytes, otherBytes, stoVal + unit);

		if (cur != null) {
			int total = cur.getCount();
			for (int i = 0; i < total; ++i) {
				if (cur.moveToPosition(i)) {
					String deviceKey = cur.getString(1);
					// Rows that carry this device's key are skipped, so the user never appears in
					// their own friend list.
					if (!AppPrefs.getDeviceId(activity).equals(deviceKey)) {
						UserEntry entry = new UserEntry(activity);
						// Column indices follow the projection built in loadStats: 1 is _key, 2
						// nick_name, 3 device_type and 4 connect_times, which is only logged.
						String userName = cur.getString(2);
						int devicetype = cur.getInt(3);
						long connects = cur.getLong(4);
						
						entry.key = deviceKey;
						entry.nickName = userName;
						entry.deviceType = devicetype;
						Logger.info("name_set", "connect_times = " + connects);
						this.activity.friends.add(entry);
					}
				}
			}
			cur.close();
		}
		
		activity.updateFriendGrid();
		setFinished(true);
	}

	protected Long[] loadStats(Object... params) {
		Long[] ret = new Long[3];
		long total = 0;
		// This local cur shadows the field; only the last query below is assigned to this.cur.
		Cursor cur = HistoryManager.getInstance().queryRecordsWithLimit(
				activity.getApplicationContext(), "history",
				new String[] { "count(d3)", "d3" }, null, null,
				"d3", null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				long value = cur.getLong(0);
				int type = cur.getInt(1);
				// Rows of any type other than 0 or 1 are read but counted in neither total.
				if (type == 0) {
					typeZeroCount = value;
				} else if (type == 1) {
					typeOneCount = value;
				}
			}
			cur.close();
		}
		total = typeZeroCount + typeOneCount;

		ret[0] = total;
		cur = HistoryManager.getInstance().queryRecordsWithLimit(
				activity.getApplicationContext(),
				"history", new String[] { "sum(t1_s1)",
						"c1_g4" }, null, null, "c1_g4", null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				long value = cur.getLong(0);
				String group = cur.getString(1);
				if ("app".equals(group)) {
					appBytes = value;
				} else if ("image".equals(group)) {
					imageBytes = value;
				} else if ("audio".equals(group)) {
					audioBytes = value;
				} else if ("video".equals(group)) {
					videoBytes = value;
				} else {
					// Any other group, including a null one, adds to otherBytes, while each named
					// group overwrites its own field.
					otherBytes += value;
				}
			}
			cur.close();
		}
		total = appBytes + imageBytes + audioBytes + videoBytes + otherBytes;
		ret[1] = total;

		cur = HistoryManager
				.getInstance()
				.queryRecords(DranelioApplication.getInstance(),
						"user", null, "deleted=0", null,
						null);
		Logger.info("name_set", "cur is " + cur);
		if (cur != null) {
			int count = cur.getCount();
			while (cur.moveToNext()) {
				String key = cur.getString(cur.getColumnIndex("_key"));
				String deviceKey = AppPrefs.getDeviceId(activity);
				// A row with this device's key is subtracted once, so 4 undeleted rows that
				// include this device report 3.
				if (deviceKey.equals(key)) {
					count--;
					break;
				}
			}
			total = count;
			ret[2] = total;
			cur.close();
		} else {
			ret[2] = 0L;
		}
		this.cur = HistoryManager.getInstance().queryRecordsWithLimit(
				activity.getApplicationContext(),
				"user",
				new String[] { "_id",
						"_key", "nick_name",
						"device_type", "connect_times" },
				"deleted=0", null, null, null, "connect_date desc");
		return ret;
	}
}
