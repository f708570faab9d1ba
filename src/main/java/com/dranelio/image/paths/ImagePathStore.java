package com.dranelio.image.paths;

import android.database.Cursor;
import android.text.TextUtils;

import com.dranelio.image.util.ItemAdapter;
import com.dranelio.messenger.model.ImagePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePathStore {
	public static List paths;

	public static final ItemAdapter pathAdapter = new PathAdapter();

	public static void loadFromCursor(Cursor cursor) {
		if (paths == null) {
			paths = new ArrayList();
		}
		paths.clear();
		if (cursor == null){
			return;
		}
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			paths.add(cursor.getString(1));
		}
	}

	public static void setSinglePath(String path){
		// Kept mutable, the other loaders clear and refill this list
		paths = new ArrayList(Arrays.asList(path));
	}
	
	/**
	 * Wraps the messages path as a list that can be adapted
	 * for use in an ImageViewer.
	 */
	public static void setFromMessages(List messages) {
		if (paths == null) {
			paths = new ArrayList();
		}
		paths.clear();
		ImagePayload message;
		for (int i = 0; i < messages.size(); i++) {
			message = (ImagePayload) messages.get(i);
			if (!TextUtils.isEmpty(message.filePath)) {
				paths.add(message.filePath);
			}
		}
	}
}
