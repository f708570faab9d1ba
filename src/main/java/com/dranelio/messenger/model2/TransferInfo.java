/*
 * Plain holder for a transfer's id, title, category, type, url, extra JSON and file path. Its
 * visible, loaded and thumbnail fields are never changed by code here after construction, so they
 * stay true, false and null.
 */
package com.dranelio.messenger.model2;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class TransferInfo {
	private String title;
	private String id;
	private JSONObject extra;
	private String category;
	private String type;
	private String url;
	private boolean visible;
	private boolean loaded;
	private Bitmap thumbnail;
	private String filePath;

	/**
	 * Leaves every string, the extra and the thumbnail null.
	 */
	public TransferInfo() {
		visible = true;
		loaded = false;
	}

	/**
	 * Category and extra can be set only here, since they have no setters.
	 */
	public TransferInfo(String id, String title, String category, String url, String type, JSONObject extra) {
		visible = true;
		loaded = false;
		this.id = id;
		this.title = title;
		this.category = category;
		this.url = url;
		this.type = type;
		this.extra = extra;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}

	public JSONObject getExtra() {
		return extra;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTitle() {
		return title;
	}
}
