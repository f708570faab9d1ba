/*
 * Sorts transfer entries into sent and received groups by mime type, writes each group's header
 * string resource into the entry's state field, and rebuilds one combined list in a fixed group
 * order. Rebuilding runs on the caller's thread, while listener notices are posted to the main
 * thread as ListUpdateTask and ItemUpdateTask. The group lists keep their entries between loads,
 * so each onListLoaded appends to them and only clearAll empties them. One shared instance comes
 * from getInstance.
 */
package com.dranelio.messenger.download;

import android.os.Handler;
import android.os.Looper;

import com.dranelio.R;
import com.dranelio.util2.FileEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransferList {
	/**
	 * Handed to the listener by reference, not copied; the synchronized wrapper covers single
	 * calls, not iteration.
	 */
	List allItems = Collections.synchronizedList(new ArrayList());
	List receivedApps = new ArrayList();
	List sentApps = new ArrayList();
	List receivedImages = new ArrayList();
	List sentImages = new ArrayList();
	List receivedAudio = new ArrayList();
	List sentAudio = new ArrayList();
	List receivedVideos = new ArrayList();
	List sentVideos = new ArrayList();
	List receivedOthers = new ArrayList();
	List sentOthers = new ArrayList();
	TransferListener listener;
	/**
	 * Listener callbacks run on the main thread, whichever thread first calls getInstance.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static TransferList getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Returns true if any entry had type 1. A null list changes nothing and returns false, while
	 * an empty list still rebuilds the combined list from the existing groups.
	 */
	private boolean rebuildLists(List<FileEntry> RecordList) {
		boolean leading = false;
		if (RecordList != null) {
			for (FileEntry item : RecordList) {
				// classifyItem runs before the ||, so every entry is sorted even after the flag
				// turns true.
				leading = classifyItem(item) || leading;
			}
			// The combined order is apps, images, audio, videos, others, each with sent before
			// received.
			allItems.clear();
			allItems.addAll(sentApps);
			allItems.addAll(receivedApps);
			allItems.addAll(sentImages);
			allItems.addAll(receivedImages);
			allItems.addAll(sentAudio);
			allItems.addAll(receivedAudio);
			allItems.addAll(sentVideos);
			allItems.addAll(receivedVideos);
			allItems.addAll(sentOthers);
			allItems.addAll(receivedOthers);
		}
		return leading;
	}

	// Sorts the item into its group and sets its header title; returns true for items of type 1.
	private boolean classifyItem(FileEntry item) {
		boolean isSent = true;
		// Any type other than 1 counts as received; a null or unknown mime type goes to others.
		if (item.type == 1) {
			if ("app".equals(item.mimeType)) {
				item.state = R.string.header_title_sent_apps;
				sentApps.add(item);
			} else if ("image".equals(item.mimeType)) {
				item.state = R.string.header_title_sent_images;
				sentImages.add(item);
			} else if ("audio".equals(item.mimeType)) {
				item.state = R.string.header_title_sent_audios;
				sentAudio.add(item);
			} else if ("video".equals(item.mimeType)) {
				item.state = R.string.header_title_sent_videos;
				sentVideos.add(item);
			} else {
				item.state = R.string.header_title_sent_others;
				sentOthers.add(item);
			}
		} else {
			isSent = false;
			if ("app".equals(item.mimeType)) {
				item.state = R.string.header_title_received_apps;
				receivedApps.add(item);
			} else if ("image".equals(item.mimeType)) {
				item.state = R.string.header_title_received_images;
				receivedImages.add(item);
			} else if ("audio".equals(item.mimeType)) {
				item.state = R.string.header_title_received_audios;
				receivedAudio.add(item);
			} else if ("video".equals(item.mimeType)) {
				item.state = R.string.header_title_received_videos;
				receivedVideos.add(item);
			} else {
				item.state = R.string.header_title_received_others;
				receivedOthers.add(item);
			}
		}
		return isSent;
	}

	public void onListLoaded(int status, List<FileEntry> RecordList) {
		// The flag from rebuildLists reaches the listener as its reload argument.
		boolean modified = rebuildLists(RecordList);
		handler.post(new ListUpdateTask(this,modified));
	}

	public void onItemUpdated(FileEntry item) {
		handler.post(new ItemUpdateTask(this,item));
	}

	public void setListener(TransferListener mListener) {
		this.listener = mListener;
	}

	public void clearAll() {
		allItems.clear();
		receivedApps.clear();
		sentApps.clear();
		receivedImages.clear();
		sentImages.clear();
		receivedAudio.clear();
		sentAudio.clear();
		receivedVideos.clear();
		sentVideos.clear();
		receivedOthers.clear();
		sentOthers.clear();
		// Reports the now empty combined list to the listener, with a false flag.
		this.onListLoaded(0, new ArrayList<FileEntry>());
	}
	TransferList() {
	}

}
